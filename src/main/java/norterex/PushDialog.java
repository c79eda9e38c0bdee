/*
 * Builds the push dialog for the current branch and wires three parties to it. A
 * JiraPacketResolver starts on the commits to push and on the window's message. A
 * PushConditionChecker calls accept with its result. The Push button hands push to
 * resolver.runResolved. The dialog is both the Progress and the ResultListener these report to,
 * and setStatus moves each update to the GUI thread. The static push performs the JGit push and
 * collects what the remote answered into the options' messages.
 */
package norterex;

import java.util.Collections;
import java.util.LinkedHashMap;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.transport.PushResult;
import org.eclipse.jgit.transport.RefSpec;
import org.eclipse.jgit.transport.RemoteRefUpdate;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Pushes the current branch to its upstream, or without one to the remote's branch of the same name.
 * The push conditions come from a PushConditionChecker
 * started when the dialog opens. With the repository's JIRA settings, the issues of the commits to
 * push and of the message are resolved (JiraPacketResolver): the push asks for their versions first.
 */
final class PushDialog implements Progress, ResultListener {
  private final MainWindow window;
  private final SessionProvider sessions;
  private Shell shell;
  private PushOptionsPanel panel;
  private Label status;
  private Button push;
  private PushConditionResult result;
  private JiraPacketResolver resolver;

  PushDialog(MainWindow window, SessionProvider sessions) {
    this.window = window;
    this.sessions = sessions;
  }

  void open() {
    Repository repo = window.getRepository();
    BranchName branch = repo.head();
    UpstreamInfo upstream = branch != null ? Tracking.of(repo, repo.jgitRepo().getConfig()).findPushTarget(branch) : null;

    shell = new Shell(window.getShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE);
    shell.setText("Push");
    shell.setLayout(new GridLayout(1, false));
    new Label(shell, SWT.NONE).setText(branch == null ? "HEAD is detached."
                                       : upstream == null ? "Branch " + branch + " has no upstream."
                                       : "Push " + branch + " to " + upstream.branch() + ".");
    panel = new PushOptionsPanel(shell);
    status = new Label(shell, SWT.WRAP);
    status.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

    Composite buttons = new Composite(shell, SWT.NONE);
    buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
    buttons.setLayout(new GridLayout(2, true));
    push = new Button(buttons, SWT.PUSH);
    push.setText("Push");
    // The button stays disabled until accept reports that a push is needed.
    push.setEnabled(false);
    // resolver is read at click time, after open has assigned it further down.
    push.addListener(SWT.Selection, e -> resolver.runResolved(() -> push(repo, branch, upstream), this));
    Button close = new Button(buttons, SWT.PUSH);
    close.setText("Close");
    close.addListener(SWT.Selection, e -> shell.dispose());

    // The widgets exist before the resolver and checker start, since their callbacks (accept,
    // setStatus) touch them.
    shell.setSize(520, 220);
    shell.open();

    // A JiraServer is created only when the repository's config has JIRA settings; otherwise the
    // resolver gets null.
    JiraServer server = JiraSettingsFinder.find(repo.jgitRepo().getConfig()) != null ? new JiraServer(() -> shell) : null;
    resolver = new JiraPacketResolver(sessions, server, window.getTasks(), this);
    // The window's message is keyed by the repository file.
    resolver.putMessages(Collections.singletonMap(repo.file(), window.getMessage()));
    if (branch != null) {
      // With a detached HEAD, no requests are resolved from commits.
      resolver.resolve(JiraPacketResolver.requestsFor(Collections.singleton(repo), branch), this);
    }
    SessionKey key = new SessionKey(repo.jgitRepo().getDirectory());
    // The checker reports both its progress and its result to this dialog.
    PushConditionChecker.create(BranchName.DEFAULT, key, sessions, window.getTasks()).check(this, this);
  }

  @Override
  public void accept(PushConditionResult result) {
    // The result is stored even after the shell closes; the widgets are updated only while it
    // exists, and Push is enabled exactly when a push is needed.
    this.result = result;
    if (!shell.isDisposed()) {
      panel.show(result);
      push.setEnabled(result.needsPush());
    }
  }

  @Override
  public void setStatus(String text) {
    // asyncExec moves the update to the GUI thread, so callers on the task runner can use it. The
    // disposed check skips a dialog that has already closed.
    window.getShell().getDisplay().asyncExec(() -> {
      if (!status.isDisposed()) {
        status.setText(text);
        shell.layout(true, true);
      }
    });
  }

  private void push(Repository repo, BranchName branch, UpstreamInfo upstream) {
    // The options carry a fresh message map, the checker's force verdict and the user's override;
    // the static push reads these.
    PushOptions options = new PushOptions(new LinkedHashMap(), result.needsForce(), panel.forceOverride, true);
    // The button is disabled so another click can't start a second push while this one runs.
    push.setEnabled(false);
    setStatus("Pushing...");
    window.getTasks().submit(() -> {
      String report;
      try {
        PushOptionsBranchUpdates updates = push(repo, branch, upstream, options);
        // The resolver receives the updated branches only when the remote accepted at least one.
        if (!updates.entries().isEmpty()) {
          resolver.updateBranches(repo, updates);
        }
        // Rejected refs and server messages follow on their own lines, such as "Updated
        // [<branch>]." followed by "<ref>: REJECTED_NONFASTFORWARD".
        report = updates.entries().isEmpty() ? "The remote updated nothing:" : "Updated " + updates.entries().keySet() + ".";
        for (Object message : options.messages.values()) {
          report += "\n" + message;
        }
      }
      catch (GitAPIException e) {
        // Only GitAPIException is caught here, and its message becomes the status text.
        report = "The push failed: " + e.getMessage();
      }
      setStatus(report);
    });
  }

  /**
   * Pushes the branch to the upstream (or push target), forced when the user chose so or, without a choice, when a
   * force is needed. What the remote says of each ref goes into options.messages.
   */
  static PushOptionsBranchUpdates push(Repository repo, BranchName branch, UpstreamInfo upstream, PushOptions options)
    throws GitAPIException {
    // The user's choice wins when set; otherwise the checker's verdict decides. For example, when
    // a force is needed but the box was unchecked, forceOverride is false and no force is used.
    boolean force = options.forceOverride != null ? options.forceOverride : options.force;
    // Maps the local branch's full name onto the upstream's merge ref, as in
    // refs/heads/topic:refs/heads/topic; setForceUpdate marks the spec as forced.
    RefSpec spec = new RefSpec(branch.fullName() + ":" + upstream.mergeRef()).setForceUpdate(force);
    PushOptionsBranchUpdates updates = new PushOptionsBranchUpdates();
    for (PushResult pushResult : new Git(repo.jgitRepo()).push().setRemote(upstream.remote()).setRefSpecs(spec).call()) {
      for (RemoteRefUpdate update : pushResult.getRemoteUpdates()) {
        RemoteRefUpdate.Status status = update.getStatus();
        // Only a plain OK status counts as an update, recorded under the local branch with the new
        // id. Every other status, such as up to date or rejected, becomes a message keyed by the
        // remote ref name.
        if (status == RemoteRefUpdate.Status.OK) {
          updates.add(new LocalBranchName(branch.toString()), IdUtils.fromJgit(update.getNewObjectId()));
        }
        else {
          options.messages.put(RefSpecName.exact(update.getRemoteName()), update.getRemoteName() + ": " + status
                                                                           + (update.getMessage() != null ? " (" + update.getMessage() + ")" : ""));
        }
      }
      // The server's own messages are kept only when verbose is set, keyed by the remote URI.
      if (options.verbose && pushResult.getMessages().length() > 0) {
        options.messages.put(RefSpecName.exact(pushResult.getURI().toString()), pushResult.getMessages().trim());
      }
    }
    return updates;
  }
}
