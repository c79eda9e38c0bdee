package norterex;

/**
 * The product's identity, set once at startup.
 */
public final class ProductInfo {
  private static String name;

  public static void init(String name, String shortName, String supportMail, String salesMail, String vendor, String vendorShort) {
    ProductInfo.name = name;
  }

  public static String getName() {
    return name;
  }
}
