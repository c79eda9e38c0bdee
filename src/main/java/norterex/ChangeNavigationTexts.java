/*
 * Supplies fixed texts for the previous- and next-change actions: menu names with mnemonics,
 * descriptions and tooltips.
 */
package norterex;

/**
 * The texts of the change navigation actions.
 */
public final class ChangeNavigationTexts {
  public static String previousChangeName() {
    // The ampersand marks P as the menu mnemonic and is not shown.
    return "&Previous Change";
  }

  public static String previousChangeDescription() {
    return "Goes to the previous merged line that differs from the left or the right text";
  }

  public static String previousChangeTooltip() {
    return "Previous change";
  }

  public static String nextChangeName() {
    return "&Next Change";
  }

  public static String nextChangeDescription() {
    return "Goes to the next merged line that differs from the left or the right text";
  }

  public static String nextChangeTooltip() {
    return "Next change";
  }
}
