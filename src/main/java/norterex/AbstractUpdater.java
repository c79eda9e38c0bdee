package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * The generic updater: shows what an update package will change, and on Update installs it and ends
 * the program. Subclasses say where it goes, how it is applied and how the program ends.
 */
public abstract class AbstractUpdater {
  private final UpdaterContext context;

  protected AbstractUpdater(UpdaterContext context) {
    this.context = context;
  }

  protected abstract File getTargetFile(UpdateInfo updates);

  protected abstract void applyUpdate(UpdateInfo updates);

  protected abstract void exitApplication();

  @NotNull
  public abstract Image getImage();

  /**
   * args[0] names the update package. A missing or unreadable one is reported in the dialog, which
   * then offers no update.
   */
  public void run(String[] args) {
    UpdateInfo updates = null;
    String text;
    try {
      if (args.length == 0) {
        throw new IOException("No update package given.");
      }
      updates = new UpdateInfo(new File(args[0]), context);
      text = "Update " + ProductInfo.getName() + " from\n" + updates.getPackageFile().getAbsolutePath() + "\ninto\n"
             + getTargetFile(updates).getAbsolutePath() + "\n(" + updates.getFiles().size() + " files)";
    }
    catch (IOException e) {
      text = "The update package can't be read:\n" + e;
      System.err.println(text);
    }

    Display display = Display.getCurrent() != null ? Display.getCurrent() : new Display();
    Shell shell = new Shell(display, SWT.DIALOG_TRIM);
    shell.setText(ProductInfo.getName() + " Updater");
    shell.setImage(getImage());
    shell.setLayout(new GridLayout(1, false));
    new Label(shell, SWT.WRAP).setText(text);

    Composite buttons = new Composite(shell, SWT.NONE);
    buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
    buttons.setLayout(new GridLayout(2, true));
    Button update = new Button(buttons, SWT.PUSH);
    update.setText("Update");
    update.setEnabled(updates != null);
    Button cancel = new Button(buttons, SWT.PUSH);
    cancel.setText("Cancel");

    final UpdateInfo info = updates;
    update.addListener(SWT.Selection, e -> {
      applyUpdate(info);
      exitApplication();
    });
    cancel.addListener(SWT.Selection, e -> shell.dispose());

    shell.setDefaultButton(updates != null ? update : cancel);
    shell.pack();
    shell.open();
    while (!shell.isDisposed()) {
      if (!display.readAndDispatch()) {
        display.sleep();
      }
    }
  }
}
