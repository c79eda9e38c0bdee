/*
 * Returns fixed English strings for the merge view's four layout actions and two block actions.
 * Each action has a name carrying an '&' mnemonic marker and a description. Every action but
 * layoutAll also has a short tooltip.
 */
package norterex;

/**
 * The texts of the merge view's layout and block actions. The left side is ours, the right side theirs.
 */
public final class MergeViewTexts {
  public static String layoutAllName() {
    return "&Left, Merged and Right";
  }

  public static String layoutAllDescription() {
    return "Shows the left, the merged and the right text side by side";
  }

  public static String layoutLeftMergeName() {
    return "Left and &Merged";
  }

  public static String layoutLeftMergeDescription() {
    return "Shows the left and the merged text";
  }

  public static String layoutLeftMergeTooltip() {
    return "Left and merged";
  }

  public static String layoutRightMergeName() {
    return "Merged and &Right";
  }

  public static String layoutRightMergeDescription() {
    return "Shows the merged and the right text";
  }

  public static String layoutRightMergeTooltip() {
    return "Merged and right";
  }

  public static String layoutLeftRightAboveMergeName() {
    return "Left and Right A&bove Merged";
  }

  public static String layoutLeftRightAboveMergeDescription() {
    return "Shows the left and the right text above the merged text";
  }

  public static String layoutLeftRightAboveMergeTooltip() {
    return "Left and right above merged";
  }

  /**
   * The moveToRight texts take the left block, and the moveToLeft texts take the right one. The
   * left side is ours, so "Take Left Block" keeps our side of the current conflict block.
   */
  public static String moveToRightName() {
    return "Take &Left Block";
  }

  public static String moveToRightDescription() {
    return "Replaces the current conflict block with its left side";
  }

  public static String moveToRightTooltip() {
    return "Take the left block";
  }

  public static String moveToLeftName() {
    return "Take &Right Block";
  }

  public static String moveToLeftDescription() {
    return "Replaces the current conflict block with its right side";
  }

  public static String moveToLeftTooltip() {
    return "Take the right block";
  }
}
