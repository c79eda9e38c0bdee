/*
 * Returns fixed English strings for the merge window's five menu titles, and for the names,
 * descriptions and tooltips of the previous and next conflict actions. In titles and names, the
 * '&' marks the SWT mnemonic letter, so "Ne&xt Conflict" is reached with X.
 */
package norterex;

/**
 * The merge view's menu titles and conflict navigation texts.
 */
public final class MergeMenuTexts {
  public static String fileMenuTitle() {
    return "&File";
  }

  public static String viewMenuTitle() {
    return "&View";
  }

  public static String toolsMenuTitle() {
    return "&Tools";
  }

  public static String conflictMenuTitle() {
    return "&Conflict";
  }

  public static String windowMenuTitle() {
    return "&Window";
  }

  public static String previousConflictName() {
    return "Pre&vious Conflict";
  }

  public static String previousConflictDescription() {
    return "Goes to the previous conflict block";
  }

  public static String previousConflictTooltip() {
    return "Previous conflict";
  }

  public static String nextConflictName() {
    return "Ne&xt Conflict";
  }

  public static String nextConflictDescription() {
    return "Goes to the next conflict block";
  }

  public static String nextConflictTooltip() {
    return "Next conflict";
  }
}
