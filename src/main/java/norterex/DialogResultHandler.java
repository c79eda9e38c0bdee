package norterex;

import org.eclipse.swt.SWT;

/**
 * Receives a dialog's result code when it closes; SWT.OK confirms.
 */
abstract class DialogResultHandler {
  protected abstract void onConfirm();

  public void handleResult(int result) {
    if (result == SWT.OK) {
      onConfirm();
    }
  }
}
