package norterex;

/**
 * The role of a dialog button: one that acts, or the one that cancels the dialog.
 */
public enum ButtonKind {
  ACTION, CANCEL
}
