/*
 * Starts the program: sets up settings and product info, opens the Git repository at the first
 * argument or the working directory, then runs the SWT event loop until the main window is
 * disposed, after which it shuts down the task runner and disposes the display.
 */
package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.swt.widgets.Display;

/**
 * The main program: settings, one display, and the main window on the repository the first argument
 * names (default: the working directory).
 */
public final class Application {
  private final String[] args;

  public Application(String[] args) {
    this.args = args;
  }

  public void run() {
    AppConfig.init("norterex");
    ProductInfo.init("NorteRex", "NorteRex", "support@vendor.example", "sales@vendor.example", "vendor", "vendor");

    File dir = new File(args.length > 0 ? args[0] : System.getProperty("user.dir")).getAbsoluteFile();
    Repository repository;
    try {
      repository = Repository.open(dir);
    }
    catch (IOException e) {
      System.err.println(dir + " is no Git repository: " + e.getMessage());
      // exit ends the JVM, but the compiler can't know that; the return keeps repository
      // definitely assigned below.
      System.exit(1);
      return;
    }

    OperationTracker tracker = new OperationTracker();
    TaskRunner tasks = new TaskRunner(tracker);
    // The display is made only after the repository opens, so a bad path exits before any window
    // exists.
    Display display = new Display();
    JiraIcons.loadIcons();
    MainWindow window = new MainWindow(display, repository, tracker, tasks);
    window.open();
    while (!window.isDisposed()) {
      if (!display.readAndDispatch()) {
        display.sleep();
      }
    }
    tasks.shutdown();
    display.dispose();
  }
}
