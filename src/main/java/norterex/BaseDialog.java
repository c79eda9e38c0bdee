/*
 * Builds a modal dialog on open: a shell under the owner's shell, a title label, a wrapping
 * message, then the subclass's content and buttons, with every button in buttonGroup sized alike.
 * close disposes the shell and hands the result to the close handler; the window's close box and
 * the cancel action both close with SWT.CANCEL. The shell title must be set before open, and the
 * default button before open reaches setDefaultButton on the shell, as createButtons can do.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * A modal dialog over the owner's window: a title and a message, the content, and a button bar. It
 * is built when it opens; closing it gives the result code to the close handler, closing the window
 * is Cancel.
 */
abstract class BaseDialog {
  /**
   * Buttons that get one width, the widest one's.
   */
  final List buttonGroup = new ArrayList();
  private final int style;
  private final String title;
  private final String message;
  private final WindowOwner owner;
  /**
   * Offered to subclasses through getCancelAction; running it closes with SWT.CANCEL.
   */
  private final DialogAction cancelAction = new DialogAction("Cancel") {
    @Override
    protected void perform() {
      close(SWT.CANCEL);
    }
  };
  private String shellTitle = "";
  private Button defaultButton;
  private DialogResultHandler closeHandler;
  private Shell shell;

  BaseDialog(int style, String title, String message, WindowOwner owner) {
    this.style = style;
    this.title = title;
    this.message = message;
    this.owner = owner;
  }

  protected abstract Control createContent(Composite parent);

  protected abstract void createButtons(ButtonBar buttonBar);

  public void setShellTitle(String shellTitle) {
    this.shellTitle = shellTitle;
  }

  public void setCloseHandler(DialogResultHandler closeHandler) {
    this.closeHandler = closeHandler;
  }

  protected DialogAction getCancelAction() {
    return cancelAction;
  }

  protected void setDefaultButton(Button button) {
    defaultButton = button;
  }

  public void open() {
    shell = new Shell(owner.getShell(), style | SWT.APPLICATION_MODAL);
    shell.setText(shellTitle);
    shell.setLayout(new GridLayout(1, false));
    new Label(shell, SWT.NONE).setText(title);
    Label text = new Label(shell, SWT.WRAP);
    text.setText(message);
    GridData textData = new GridData(SWT.FILL, SWT.CENTER, true, false);
    // Fixing the wrap width at 360 pixels makes pack wrap a long message instead of widening the
    // dialog.
    textData.widthHint = 360;
    text.setLayoutData(textData);
    createContent(shell);
    createButtons(new ButtonBar(shell));
    // Two passes: first the widest preferred button width, then that width for each grouped
    // button; each needs a GridData as layout data, as ButtonBar sets.
    int width = 0;
    for (Object button : buttonGroup) {
      width = Math.max(width, ((Button)button).computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
    }
    for (Object button : buttonGroup) {
      ((GridData)((Button)button).getLayoutData()).widthHint = width;
    }
    shell.setDefaultButton(defaultButton);
    // Vetoing the close keeps SWT from disposing the shell itself, so close runs and the handler
    // learns SWT.CANCEL.
    shell.addListener(SWT.Close, e -> {
      e.doit = false;
      close(SWT.CANCEL);
    });
    shell.pack();
    shell.open();
  }

  public void close(int result) {
    // Before open or after an earlier close this returns, so a second close neither fails nor
    // reports again.
    if (shell == null || shell.isDisposed()) {
      return;
    }
    shell.dispose();
    // Taken and cleared before the call, so this handler hears one result only, even if the dialog
    // is opened again.
    DialogResultHandler handler = closeHandler;
    closeHandler = null;
    if (handler != null) {
      handler.handleResult(result);
    }
  }
}
