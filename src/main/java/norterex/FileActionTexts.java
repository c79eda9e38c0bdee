package norterex;

/**
 * The texts of the file actions.
 */
public final class FileActionTexts {
  public static String saveName() {
    return "&Save";
  }

  public static String saveDescription() {
    return "Writes the merged text to the file";
  }

  public static String saveTooltip() {
    return "Save";
  }
}
