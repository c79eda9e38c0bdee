/*
 * Builds a modal, resizable dialog over a list of OptionsPages and returns once it is open,
 * running no event loop. open lays out a title list (only for several pages), a StackLayout area
 * holding every page's control, a red message label and three buttons. show puts one page on top
 * and keeps the list selection and the current index in step. OK applies the pages in order and
 * disposes the shell only when all of them succeed.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * A dialog of OptionsPages: the list of their titles (left out for a single page) beside the chosen
 * page. OK applies every page and closes; an input that is refused is told under the pages, and
 * the dialog stays open.
 */
final class OptionsDialog {
  private final WindowOwner owner;
  private final String title;
  /**
   * Raw list of OptionsPage; the same index is used in controls and in the names list.
   */
  private final List pages;
  private Shell shell;
  private StackLayout stack;
  private Control[] controls;
  private org.eclipse.swt.widgets.List names;
  private Label message;
  /**
   * Index of the page on top, the one that Restore Defaults resets.
   */
  private int current;

  OptionsDialog(WindowOwner owner, String title, List pages) {
    this.owner = owner;
    this.title = title;
    this.pages = pages;
  }

  void open() {
    shell = new Shell(owner.getShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE);
    shell.setText(title);
    shell.setLayout(new GridLayout(2, false));
    if (pages.size() > 1) {
      names = new org.eclipse.swt.widgets.List(shell, SWT.SINGLE | SWT.BORDER);
      names.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
      for (Object page : pages) {
        names.add(((OptionsPage)page).getTitle());
      }
      names.addListener(SWT.Selection, e -> show(names.getSelectionIndex()));
    }
    Composite pageArea = new Composite(shell, SWT.NONE);
    // With no title list, the page area spans both grid columns.
    pageArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, names == null ? 2 : 1, 1));
    stack = new StackLayout();
    pageArea.setLayout(stack);
    controls = new Control[pages.size()];
    for (int i = 0; i < controls.length; i++) {
      controls[i] = ((OptionsPage)pages.get(i)).create(pageArea);
    }

    message = new Label(shell, SWT.WRAP);
    message.setForeground(shell.getDisplay().getSystemColor(SWT.COLOR_RED));
    message.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
    Composite buttons = new Composite(shell, SWT.NONE);
    buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, 2, 1));
    buttons.setLayout(new GridLayout(3, false));
    addButton(buttons, "Restore &Defaults", () -> ((OptionsPage)pages.get(current)).restoreDefaults());
    Button ok = addButton(buttons, "OK", this::applyAndClose);
    addButton(buttons, "Cancel", shell::dispose);
    shell.setDefaultButton(ok);

    show(0);
    shell.pack();
    shell.open();
  }

  private void applyAndClose() {
    for (int i = 0; i < pages.size(); i++) {
      try {
        // On false, the page has already told the user why. A ValidationException brings text that
        // this dialog shows instead. In both cases the loop stops, and pages before i stay
        // applied.
        if (!((OptionsPage)pages.get(i)).apply()) {
          show(i);
          return;
        }
      }
      catch (ValidationException e) {
        show(i);
        message.setText(e.getMessage());
        // Lays the shell out again so the wrapping message label fits its new text.
        shell.layout(true, true);
        return;
      }
    }
    shell.dispose();
  }

  private void show(int index) {
    current = index;
    if (names != null) {
      names.setSelection(index);
    }
    stack.topControl = controls[index];
    controls[index].getParent().layout();
    // Switching pages clears any earlier error text, including the first show(0) in open.
    message.setText("");
  }

  static Button addButton(Composite parent, String text, Runnable action) {
    Button button = new Button(parent, SWT.PUSH);
    button.setText(text);
    button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
    button.addListener(SWT.Selection, e -> action.run());
    return button;
  }
}
