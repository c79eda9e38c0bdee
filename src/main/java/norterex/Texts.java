package norterex;

/**
 * The texts shown to the user.
 */
public final class Texts {
  public static String of(String text) {
    return text;
  }
}
