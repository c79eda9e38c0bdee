/*
 * Drives a real MainWindow and push dialog against a bare Git remote in a temporary folder, while
 * a local JIRA server script takes the issue resolutions. Each test gets a fresh settings folder,
 * a script process on a free port and its own Display. cloneRemote makes the clone and writes the
 * JIRA url and projects into its config. push opens the dialog and clicks Push, and dialog, button
 * and click find and press SWT widgets while pumping events. After the push, a new JiraClient
 * reads issue states back from the server.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Pushes through the push dialog to a bare remote while the JIRA stand-in (stubs/jira) resolves.
 */
class JiraPacketResolverTest {
  @TempDir
  Path dir;

  private Process stub;
  private String url;
  private Display display;
  private MainWindow window;

  @BeforeEach
  void start() throws Exception {
    System.setProperty("norterex.settings", Files.createTempDirectory("jira").toString());
    AppConfig.init("norterex");
    int port;
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    // The script runs with its default page size here.
    stub = new ProcessBuilder("python3", "stubs/jira/jira_stub.py", "--port", "" + port).start();
    url = new BufferedReader(new InputStreamReader(stub.getInputStream())).readLine().replaceFirst(".* on ", "");
    display = new Display();
  }

  @AfterEach
  void stop() {
    display.dispose();
    stub.destroy();
  }

  @Test
  void onlyIssuesOfNewCommitsAndOfTheMessageAreAskedForAndTheChosenOnesResolvedAfterThePush() throws Exception {
    Git local = cloneRemote();
    // ABC-2 is pushed before the dialog opens, so it is not among the new commits and is never
    // offered.
    PushConditionCheckerTest.commit(local, "ABC-2: pushed before");
    local.push().call();
    // "XABC-4" is not read as an ABC key, and the server has no ABC-99, so ABC-1 is the only issue
    // asked for from these commits.
    PushConditionCheckerTest.commit(local, "ABC-1: new work, not XABC-4");
    PushConditionCheckerTest.commit(local, "ABC-99: no such issue");
    // The message field names XYZ-1, which becomes the second issue asked for.
    Shell push = push(local, "XYZ-1: named in the message");

    List<String> asked = new ArrayList<String>();
    Shell abc1 = dialog(push, "Resolve JIRA Issue");
    asked.add(((Label)abc1.getChildren()[0]).getText());
    // The dialog's third child is the version table: two versions, with 1.1 preselected.
    Table versions = (Table)abc1.getChildren()[2];
    assertEquals(2, versions.getItemCount());
    assertEquals("1.1", versions.getSelection()[0].getText());
    // ABC-1 is resolved and XYZ-1 declined; after the push only ABC-1 changes, to RESOLVED with
    // fix version 1.1.
    click(button(abc1, "Resolve"));
    Shell xyz1 = dialog(push, "Resolve JIRA Issue");
    asked.add(((Label)xyz1.getChildren()[0]).getText());
    click(button(xyz1, "Don't Resolve"));
    assertEquals(List.of("Resolve issue ABC-1", "Resolve issue XYZ-1"), asked);
    // "XYZ-" without a number is no key, so only "XYZ-1" is found.
    assertEquals(1, JiraIssueResolver.findIssues("XYZ- is no key, XYZ-1 is", new JiraProject(url, List.of("XYZ")), "m").size());

    // The push dialog's third child is its status label; issue states are checked once it starts
    // with "Updated".
    Label status = (Label)push.getChildren()[2];
    IssueSearchTest.waitFor(display, () -> status.getText().startsWith("Updated"));
    JiraClient client = client();
    JiraIssue issue = client.getIssue("ABC-1");
    assertEquals(IssueStatus.RESOLVED, issue.getStatus());
    assertEquals("1.1", ((JiraVersion)issue.getFixVersions().get(0)).getName());
    assertEquals(IssueStatus.OPEN, client.getIssue("XYZ-1").getStatus());
    // ABC-2 and ABC-4 keep their earlier states, IN_PROGRESS and REOPENED, because neither was
    // offered.
    assertEquals(IssueStatus.IN_PROGRESS, client.getIssue("ABC-2").getStatus());
    assertEquals(IssueStatus.REOPENED, client.getIssue("ABC-4").getStatus());
  }

  @Test
  void aRejectedPushLeavesTheMessagesIssueOpen() throws Exception {
    Git local = cloneRemote();
    PushConditionCheckerTest.commit(local, "first");
    local.push().call();
    // A second clone on the same branch pushes first, so the local clone's next push is not a
    // fast-forward.
    Git other = Git.cloneRepository().setURI(dir.resolve("remote.git").toUri().toString()).setDirectory(dir.resolve("other").toFile())
      .setBranch(local.getRepository().getBranch()).call();
    PushConditionCheckerTest.commit(other, "moved by another clone");
    other.push().call();
    PushConditionCheckerTest.commit(local, "not fetched");
    Shell push = push(local, "Also XYZ-1");
    // XYZ-1 is chosen for resolving, but the remote refuses the push, so the issue stays OPEN.
    click(button(dialog(push, "Resolve JIRA Issue"), "Resolve"));

    Label status = (Label)push.getChildren()[2];
    IssueSearchTest.waitFor(display, () -> status.getText().startsWith("The remote updated nothing"));
    assertEquals(IssueStatus.OPEN, client().getIssue("XYZ-1").getStatus());
  }

  /**
   * Creates a bare remote with main as its initial branch, clones it to "local", and saves the
   * JIRA url and the project list "ABC,XYZ" under the clone's jira config section.
   */
  private Git cloneRemote() throws Exception {
    File remote = dir.resolve("remote.git").toFile();
    Git.init().setBare(true).setInitialBranch("main").setDirectory(remote).call().close();
    Git local = Git.cloneRepository().setURI(remote.toURI().toString()).setDirectory(dir.resolve("local").toFile()).call();
    local.getRepository().getConfig().setString("jira", null, "url", url);
    local.getRepository().getConfig().setString("jira", null, "projects", "ABC,XYZ");
    local.getRepository().getConfig().save();
    return local;
  }

  /**
   * Opens the push dialog of a main window on the clone with the message, and clicks Push.
   */
  private Shell push(Git local, String message) throws Exception {
    TaskRunner tasks = new TaskRunner(new OperationTracker());
    window = new MainWindow(display, Repository.open(local.getRepository().getWorkTree()), new OperationTracker(), tasks);
    // Stores the credentials for the server URL, with the window passed to the repository, before
    // the dialog opens.
    new JiraRepository(url, false, new PluginContext().getConfig(), window).setCredentials("alice", "secret");
    ((Text)window.getShell().getChildren()[1]).setText(message);
    new PushDialog(window, new SessionProvider()).open();
    Shell push = dialog(window.getShell(), "Push");
    Button pushButton = button(push, "Push");
    // The Push button can start disabled; waiting until it is enabled keeps click's assertion from
    // failing.
    IssueSearchTest.waitFor(display, pushButton::isEnabled);
    click(pushButton);
    return push;
  }

  /**
   * Builds a client from a new repository object for the same URL, with a new Connection and
   * ConnectionContext, to read issue states after the push.
   */
  private JiraClient client() {
    return new JiraClient(new JiraRepository(url, false, new PluginContext().getConfig(), window), new Connection(), new ConnectionContext());
  }

  /**
   * Pumps events until the parent has a visible, undisposed child shell with the exact title; the
   * one-element array carries the match out of the lambda, and when several match the last one is
   * kept.
   */
  private static Shell dialog(Shell parent, String title) {
    Shell[] found = new Shell[1];
    IssueSearchTest.waitFor(parent.getDisplay(), () -> {
      for (Shell shell : parent.getShells()) {
        if (!shell.isDisposed() && shell.isVisible() && shell.getText().equals(title)) {
          found[0] = shell;
        }
      }
      return found[0] != null;
    });
    return found[0];
  }

  /**
   * Searches children depth-first for a Button with the exact text and returns null when none
   * matches.
   */
  private static Button button(Composite parent, String text) {
    for (Control child : parent.getChildren()) {
      Button button = child instanceof Button && ((Button)child).getText().equals(text) ? (Button)child
                      : child instanceof Composite ? button((Composite)child, text) : null;
      if (button != null) {
        return button;
      }
    }
    return null;
  }

  /**
   * Asserts the button is enabled, then sends a Selection event straight to its listeners, so the
   * handler runs at once without real mouse input.
   */
  private static void click(Button button) {
    assertTrue(button.isEnabled());
    button.notifyListeners(SWT.Selection, null);
  }
}
