/*
 * Runs an IssueSearch against a local JIRA server script and pumps SWT events until the search's
 * public fields reach the expected state. Class setup sets an issue limit of 3 and a new temporary
 * settings folder before AppConfig.init, then starts the script on a free port with two issues per
 * page. It reads the server URL from the script's first output line and creates one Display and
 * Shell that both tests share. Teardown disposes the display and ends the process. waitFor drives
 * the event loop so UI-side results can arrive, and errorText reads the message of any child shell
 * titled JIRA.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Searches the JIRA stand-in (stubs/jira, pages of 2 issues) as the main window does, with an
 * issue limit of 3.
 */
class IssueSearchTest {
  static Process stub;
  static String url;
  static Display display;
  static Shell shell;

  @BeforeAll
  static void start() throws Exception {
    System.setProperty("jira.issueLimit", "3");
    System.setProperty("norterex.settings", Files.createTempDirectory("jira").toString());
    AppConfig.init("norterex");
    int port;
    // Port 0 lets the OS choose a free port; leaving the try closes the socket so the script can
    // bind that port.
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    stub = new ProcessBuilder("python3", "stubs/jira/jira_stub.py", "--port", "" + port, "--page-size", "2").start();
    url = new BufferedReader(new InputStreamReader(stub.getInputStream())).readLine().replaceFirst(".* on ", "");
    display = new Display();
    shell = new Shell(display);
  }

  @AfterAll
  static void stop() {
    display.dispose();
    stub.destroy();
  }

  @Test
  void searchesBothProjectsUpToTheLimitAndPastItWhenForced() {
    PluginContext context = new PluginContext();
    // Credentials are stored for the same URL before the search is created, so they are in place
    // when the search starts.
    JiraRepository repository = new JiraRepository(url, false, context.getConfig(), () -> shell);
    repository.setCredentials("alice", "secret");
    IssueSearch search = IssueSearch.create(url, List.of("ABC", "XYZ"), context, () -> shell);
    try {
      // With a limit of 3, the first pass ends with three ABC issues, loaded false and showAll
      // set.
      waitFor(() -> search.pendingIssues != null && !search.loaded && search.showAll);
      assertEquals("ABC-1: Crash when the message is empty\nABC-2: Show the branch in the title\nABC-4: Faster log loading",
                   IssueSearch.formatIssues(search.pendingIssues));

      search.show(issues -> {});
      // A refresh from the view searches past the limit: five issues over ABC and XYZ come back,
      // and showAll is cleared.
      new RefreshListener(search.view).handleEvent(null);
      waitFor(() -> search.pendingIssues.size() == 5 && !search.loaded);
      assertFalse(search.showAll);
      // Index 2 is the last ABC issue and index 3 the first XYZ one, so ABC results are listed
      // before XYZ results.
      JiraIssue abc4 = (JiraIssue)search.pendingIssues.get(2);
      JiraIssue xyz1 = (JiraIssue)search.pendingIssues.get(3);
      assertEquals(IssueStatus.REOPENED, abc4.getStatus());
      assertEquals(1001, ((JiraVersion)abc4.getFixVersions().get(0)).getSequence());
      assertEquals("XYZ-1", xyz1.getKey());
      assertEquals(IssueStatus.OPEN, xyz1.getStatus());
      assertEquals("3.0", ((JiraVersion)xyz1.getFixVersions().get(0)).getName());
      assertEquals(0, ((JiraVersion)xyz1.getFixVersions().get(0)).getSequence());

      // Two query lines, one per project; "Search Again" does not force, so the limit applies
      // again and three results come back with showAll set.
      search.view.queryField.setText("project = ABC AND resolution = Unresolved\nproject = XYZ AND resolution = Unresolved");
      new RefreshAction(search.view, "Search Again").perform();
      waitFor(() -> search.pendingIssues.size() == 3 && search.showAll);
    }
    finally {
      // Stops the search even when an assertion fails, so it is not still running when the next
      // test starts.
      search.stop();
    }
  }

  @Test
  void wrongPasswordShowsAnErrorAndMissingIssueKeepsJiraMessage() throws Exception {
    PluginContext context = new PluginContext();
    JiraRepository repository = new JiraRepository(url, false, context.getConfig(), () -> shell);
    repository.setCredentials("alice", "wrong");
    IssueSearch search = IssueSearch.create(url, List.of("ABC"), context, () -> shell);
    try {
      // A wrong password opens a dialog titled JIRA whose label carries the 401 status, and no
      // issues are stored.
      waitFor(() -> errorText() != null && !search.loaded);
      assertTrue(errorText().contains("401"), errorText());
      assertNull(search.pendingIssues);
    }
    finally {
      search.stop();
    }

    repository.setCredentials("alice", "secret");
    // With the right password restored, a direct fetch of a missing key still throws, and the
    // IOException keeps the server's "Issue Does Not Exist" text.
    JiraClient client = new JiraClient(repository, context.getConnection(), context.getConnectionContext(() -> shell));
    IOException e = assertThrows(IOException.class, () -> client.getIssue("ABC-99"));
    assertTrue(e.getMessage().contains("Issue Does Not Exist"), e.getMessage());
  }

  /**
   * Returns the text of the first control of the first child shell titled JIRA, assuming that
   * control is a Label, or null when no such shell is open.
   */
  static String errorText() {
    for (Shell dialog : shell.getShells()) {
      if (dialog.getText().equals("JIRA")) {
        return ((Label)dialog.getChildren()[0]).getText();
      }
    }
    return null;
  }

  static void waitFor(BooleanSupplier condition) {
    waitFor(display, condition);
  }

  /**
   * Dispatches events until the condition holds or 20 seconds pass, sleeping 10 ms whenever the
   * queue was empty; the other overload passes the shared display, and other test classes call
   * this one with their own display.
   */
  static void waitFor(Display display, BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 20000;
    while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
      if (!display.readAndDispatch()) {
        try {
          Thread.sleep(10);
        }
        catch (InterruptedException ignored) {
        }
      }
    }
    // Checks once more after the loop, so a condition met just at the deadline still passes and a
    // timeout fails the test.
    assertTrue(condition.getAsBoolean());
  }
}
