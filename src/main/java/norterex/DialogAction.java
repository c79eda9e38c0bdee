package norterex;

/**
 * An action of a dialog, shown with its label.
 */
abstract class DialogAction {
  final String label;

  DialogAction(String label) {
    this.label = label;
  }

  protected abstract void perform();
}
