package norterex;

import org.eclipse.swt.widgets.Button;

/**
 * An action of a dialog, shown with its label; its button is enabled while the action is.
 */
abstract class DialogAction {
  final String label;
  private Button button;

  DialogAction(String label) {
    this.label = label;
  }

  protected abstract void perform();

  protected boolean isEnabled() {
    return true;
  }

  void bind(Button button) {
    this.button = button;
    refresh();
  }

  public void refresh() {
    if (button != null && !button.isDisposed()) {
      button.setEnabled(isEnabled());
    }
  }

  void run() {
    if (isEnabled()) {
      perform();
    }
  }
}
