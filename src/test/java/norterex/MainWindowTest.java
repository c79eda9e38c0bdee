/*
 * Checks that MainWindow.refresh declines while a TaskRunner task is still running and succeeds
 * once it ends. A latch holds the submitted task open, so refresh returns false and the shared
 * tracker stays busy. Counting the latch down lets the task finish, after which refresh returns
 * true and the status label shows the branch.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;

import org.eclipse.jgit.api.Git;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainWindowTest {
  @Test
  void refreshWaitsForRunningTasksAndThenRefreshesTheView(@TempDir Path dir) throws Exception {
    Git.init().setDirectory(dir.toFile()).setInitialBranch("main").call().close();
    OperationTracker tracker = new OperationTracker();
    TaskRunner tasks = new TaskRunner(tracker);
    Display display = new Display();
    try {
      MainWindow window = new MainWindow(display, Repository.open(dir.toFile()), tracker, tasks);
      CountDownLatch release = new CountDownLatch(1);
      tasks.submit(() -> {
        try {
          release.await();
        }
        catch (InterruptedException ignored) {
        }
      });

      // The first refresh returns false while the task still waits on the latch.
      assertFalse(window.refresh());
      assertTrue(tracker.isBusy());

      release.countDown();
      // Polls the tracker without dispatching UI events until the task has finished.
      while (tracker.isBusy()) {
        Thread.sleep(10);
      }
      assertTrue(window.refresh());
      // Drains the pending UI events so the status label, the shell's last child, shows the
      // refreshed text.
      while (display.readAndDispatch()) {
      }
      Control[] children = window.getShell().getChildren();
      assertEquals("Branch: main    Ready", ((Label)children[children.length - 1]).getText());
    }
    finally {
      display.dispose();
    }
  }
}
