/*
 * Shows pull requests in an SWT table and runs the menu's actions against
 * PullRequestReviewService. Each action collects input in a modal dialog on the GUI thread, then
 * hands the service call to run. run executes it on the window's task runner, turns exceptions
 * into messages and calls reload. reload builds the rows and the pending-review flag off the GUI
 * thread, then swaps requests and the table items together through inGui, so a table index always
 * matches the same position in requests. The watcher also triggers reload on any change to the
 * review database.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * The pull requests of the main window's repository, as PullRequestReviewService keeps them, with
 * the actions of the Pull Requests menu. The service's work runs on the task runner; the list is
 * read anew after each action and whenever the review database changes, also by another process.
 */
final class PullRequestView implements ReviewSession {
  private final MainWindow window;
  private final Display display;
  private final GitRepository repository;
  private final RepositoryController controller;
  private final PullRequestReviewService service;
  private final ReviewDatabaseWatcher watcher = new ReviewDatabaseWatcher();
  private final Table table;
  /**
   * Only reload replaces this list, on the GUI thread, and it is never edited. Its order matches
   * the table rows, which selected and commentOnCommit rely on to map a selection index to a pull
   * request.
   */
  private List<PullRequest> requests = new ArrayList<PullRequest>();
  /**
   * It is volatile because reload writes it on the task runner, while isPendingReview and getState
   * read it from other threads.
   */
  private volatile boolean pendingReview;

  PullRequestView(MainWindow window, Composite parent) {
    this.window = window;
    this.display = parent.getDisplay();
    repository = new GitRepository(window.getRepository().jgitRepo());
    controller = new RepositoryController(repository);
    service = new PullRequestReviewService(controller);
    table = new Table(parent, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
    table.setHeaderVisible(true);
    table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    for (String column : new String[] {"Id", "Source", "Target", "Author", "State", "Reviews", "Description"}) {
      TableColumn tableColumn = new TableColumn(table, SWT.LEFT);
      tableColumn.setText(column);
      tableColumn.setWidth(column.equals("Reviews") || column.equals("Description") ? 140 : 80);
    }
    // The watcher follows the repository's git directory, and each change reloads the list.
    // Disposing the table stops the watcher, so no reload runs for a closed view.
    watcher.watch(repository.jgitRepo().getDirectory());
    watcher.addListener(change -> reload());
    table.addListener(SWT.Dispose, e -> watcher.stop());
    // This is the first load; until it finishes, the table is empty and requests is an empty list.
    reload();
  }

  @Override
  public Control getControl() {
    return table;
  }

  /**
   * True while an open pull request has no review event of the current user on its head commit.
   */
  @Override
  public boolean isPendingReview() {
    return pendingReview;
  }

  @Override
  public String getState() {
    return pendingReview ? "Review pending" : "";
  }

  void create() {
    Shell dialog = dialog("Create Pull Request");
    List<String> branches = localBranches();
    Combo source = combo(dialog, "Source branch:", branches, null);
    BranchName head = repository.head();
    // The target defaults to the checked-out branch. With a detached HEAD (null) or a name not in
    // the list, combo falls back to the first branch.
    Combo target = combo(dialog, "Target branch:", branches, head != null ? head.toString() : null);
    Text description = text(dialog, "Description:", "");
    // The widget texts are read inside the OK handler, on the GUI thread and before the dialog is
    // disposed; only plain values go into the task-runner lambda.
    open(dialog, () -> {
      GitRef sourceRef = GitRef.localBranch(source.getText());
      GitRef targetRef = GitRef.localBranch(target.getText());
      String text = description.getText();
      // The commit walk runs on the task runner as part of the action, so a failing walk is
      // reported by run like any service error.
      run("Create Pull Request", () -> service.createPullRequest(null, sourceRef, targetRef, text, commits(sourceRef, targetRef)));
    });
  }

  void commentOnCommit() {
    // Unlike selected(), this accepts an empty selection: the commit field then starts at HEAD
    // instead of the pull request's source branch.
    PullRequest selected = table.getSelectionIndex() >= 0 ? requests.get(table.getSelectionIndex()) : null;
    Shell dialog = dialog("Comment on Commit");
    Text commit = text(dialog, "Commit:", selected != null ? selected.getSourceRef().getName() : Constants.HEAD);
    Text comment = text(dialog, "Comment:", "");
    open(dialog, () -> {
      String name = commit.getText();
      String text = comment.getText();
      // resolve and user throw GitException for an unknown name or a missing Git user; run shows
      // that as a message.
      run("Comment on Commit", () -> service.addComment(resolve(name), null, null, text, user()));
    });
  }

  void review(ReviewEventType type) {
    PullRequest selected = selected();
    if (selected != null) {
      run("Review", () -> service.addReviewComment(selected, type, ""));
    }
  }

  void update() {
    PullRequest selected = selected();
    if (selected == null) {
      return;
    }
    Shell dialog = dialog("Update Pull Request " + selected.getId().getDisplayId());
    Text description = text(dialog, "Description:", selected.getComment().getData().getText());
    open(dialog, () -> {
      String text = description.getText();
      // When the source branch no longer resolves, null is passed as the commit list instead of
      // walking from a missing ref.
      run("Update Pull Request", () -> service.updateCommitsForRequest(
        selected, text, repository.findCommitId(selected.getSourceRef()) != null ? commits(selected.getSourceRef(), selected.getTargetRef()) : null,
        user()));
    });
  }

  void merge() {
    PullRequest selected = selected();
    if (selected == null) {
      return;
    }
    Shell dialog = dialog("Merge Pull Request " + selected.getId().getDisplayId());
    List<String> modes = new ArrayList<String>();
    for (MergeMode mode : MergeMode.values()) {
      modes.add(mode.name());
    }
    // Every MergeMode is offered by name, with MERGE preselected; valueOf on the combo's text maps
    // the choice back to the enum.
    Combo mode = combo(dialog, "Mode:", modes, MergeMode.MERGE.name());
    // This empty label fills the first column of the two-column grid, so the check box lines up
    // with the fields.
    new Label(dialog, SWT.NONE);
    Button delete = new Button(dialog, SWT.CHECK);
    delete.setText("Delete the source branch " + selected.getSourceRef().getName());
    open(dialog, () -> {
      MergeMode mergeMode = MergeMode.valueOf(mode.getText());
      boolean deleteBranch = delete.getSelection();
      run("Merge Pull Request", () -> {
        // The check runs on the task runner at merge time, so it sees the branch checked out at
        // that moment. The thrown GitException reaches the user through run.
        if (!selected.getTargetRef().equals(repository.head())) {
          throw new GitException("The target branch " + selected.getTargetRef().getName() + " is not checked out.",
                                 "Check it out before merging into it.");
        }
        // The status callback passed here discards its text.
        service.mergePullRequest(selected, user(), mergeMode, "Merge pull request " + selected.getId().getDisplayId() + " from "
                                 + selected.getSourceRef().getName(), selected.getSourceRef(), selected.getTargetRef(), false, null,
                                 deleteBranch, controller, text -> {
                                 }, window::getShell, UserDecision.DEFAULT);
      });
    });
  }

  void remove() {
    PullRequest selected = selected();
    if (selected == null) {
      return;
    }
    MessageBox box = new MessageBox(window.getShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO | SWT.CANCEL);
    box.setText("Remove Pull Request");
    box.setMessage("Remove pull request " + selected.getId().getDisplayId()
                   + ".\nRemove the comments on the commits that only it kept, too?");
    // Yes removes the pull request together with the comments on commits that only it kept, No
    // removes only the pull request, and Cancel removes nothing.
    int answer = box.open();
    if (answer != SWT.CANCEL) {
      run("Remove Pull Request", () -> service.removePullRequest(selected, "Removed from the pull request view", answer == SWT.YES));
    }
  }

  void synchronize() {
    chooseRemote("Synchronize", remote -> {
      // This runs on the task runner as chooseRemote's action; the result goes back to the GUI
      // thread through inGui.
      boolean changed = service.syncPullRequest(remote, text -> {
      });
      inGui(() -> message("Synchronize", changed ? "New comments came from " + remote.getName() + "."
        : "No new comments came from " + remote.getName() + "."));
    });
  }

  void forgetRemote() {
    // Like synchronize, the deletion runs on the task runner through chooseRemote.
    chooseRemote("Forget Review Remote", service::deleteReviewRef);
  }

  void dump() {
    run("Dump Review Database", () -> {
      service.dumpReviewDatabase();
      inGui(() -> message("Dump Review Database", "The review database was written to the log."));
    });
  }

  private void chooseRemote(String title, java.util.function.Consumer<Remote> action) {
    List<String> remotes = new ArrayList<String>();
    // The remotes are read on the GUI thread before any dialog opens; with none, a message takes
    // the dialog's place.
    for (RemoteKey remote : service.getReviewStore().getRemotes()) {
      remotes.add(remote.getName());
    }
    if (remotes.isEmpty()) {
      message(title, "This repository has no remotes.");
      return;
    }
    Shell dialog = dialog(title);
    Combo remote = combo(dialog, "Remote:", remotes, remotes.get(0));
    open(dialog, () -> {
      Remote chosen = new Remote(remote.getText());
      run(title, () -> action.accept(chosen));
    });
  }

  /**
   * Reads the pull requests on the task runner and shows them.
   */
  private void reload() {
    // All reads of the review database and the repository happen here, on the task runner; the GUI
    // thread only receives ready-made strings.
    window.getTasks().submit(() -> {
      List<PullRequest> loaded = service.getReviewData().getPullRequests(true);
      List<String[]> rows = new ArrayList<String[]>();
      boolean pending = false;
      for (PullRequest request : loaded) {
        String reviews = "";
        for (ReviewEvent event : request.getEvents()) {
          // Two events read "<user>: <type>, <user>: <type>"; a request without events shows an
          // empty cell.
          reviews += (reviews.isEmpty() ? "" : ", ") + event.getUser().getName() + ": " + event.getType();
        }
        // Merged takes precedence over open. A request that is not merged and has lost its source
        // branch shows as closed.
        String state = request.isMerged() ? "merged" : request.isOpen() ? "open" : "closed";
        // The flag turns true as soon as one open request has no comment of the current user
        // according to findCurrentUserComment. With no open requests, it stays false.
        pending |= request.isOpen() && service.findCurrentUserComment(request) == null;
        rows.add(new String[] {request.getId().getDisplayId(), request.getSourceRef().getName(), request.getTargetRef().getName(),
          request.getAuthor().getName(), state, reviews, request.getComment().getData().getText()});
      }
      pendingReview = pending;
      inGui(() -> {
        // requests and the table rows are replaced in the same GUI runnable, so selection indexes
        // stay aligned with the list.
        requests = loaded;
        table.removeAll();
        for (String[] row : rows) {
          new TableItem(table, SWT.NONE).setText(row);
        }
      });
    });
  }

  /**
   * Runs the action on the task runner; an error it raises is shown as a message. The list is read
   * anew afterwards.
   */
  private void run(String title, Runnable action) {
    // reload follows the action whether it succeeded or failed with a RuntimeException.
    // GitException is caught first because it carries a details line.
    window.getTasks().submit(() -> {
      try {
        action.run();
      }
      catch (GitException e) {
        inGui(() -> message(title, e.getMessage() + (e.getDetails() != null ? "\n" + e.getDetails() : "")));
      }
      catch (RuntimeException e) {
        // String.valueOf turns a null message into the text "null" instead of failing.
        inGui(() -> message(title, String.valueOf(e.getMessage())));
      }
      reload();
    });
  }

  private void inGui(Runnable runnable) {
    // Both checks matter: a task may end after the display is gone, and the table may be disposed
    // between scheduling the runnable and running it.
    if (!display.isDisposed()) {
      display.asyncExec(() -> {
        if (!table.isDisposed()) {
          runnable.run();
        }
      });
    }
  }

  private void message(String title, String text) {
    MessageDialogs.open(window.getShell(), SWT.ICON_INFORMATION, title, text);
  }

  /**
   * When nothing is selected, this shows a message and returns null, and every caller returns on
   * null.
   */
  private PullRequest selected() {
    int index = table.getSelectionIndex();
    if (index < 0) {
      message("Pull Requests", "Select a pull request first.");
      return null;
    }
    return requests.get(index);
  }

  /**
   * This throws instead of returning null, so it is only called inside run, which turns the
   * GitException into a message.
   */
  private GitUser user() {
    GitUser user = repository.getUser();
    if (user == null) {
      throw new GitException("Git username is not configured.", "Configure 'user.name' and 'user.email'.");
    }
    return user;
  }

  private CommitId resolve(String name) {
    // A name that doesn't resolve throws, like user(), for run to report.
    CommitId id = repository.findCommitId(new GitRef(name));
    if (id == null) {
      throw new GitException("No commit " + name + ".");
    }
    return id;
  }

  /**
   * The commits of source that target lacks.
   */
  private List<CommitId> commits(GitRef source, GitRef target) {
    // The walk starts at source's commit and stops where target's history begins. For example,
    // with source at d over c over b and target at b, the list holds c and d.
    List<CommitId> commits = new ArrayList<CommitId>();
    CommitWalker walker = new CommitWalker(repository);
    walker.markStart(repository.getCommitId(source));
    walker.markUninteresting(repository.getCommitId(target));
    walker.walk(null, commits, null, UserDecision.DEFAULT);
    return commits;
  }

  private List<String> localBranches() {
    List<String> branches = new ArrayList<String>();
    // Only local branches are offered; remote-tracking and other refs are dropped.
    for (GitRef ref : repository.getRefs().keySet()) {
      if (ref.isLocalBranch()) {
        branches.add(ref.getName());
      }
    }
    return branches;
  }

  private Shell dialog(String title) {
    // The dialog is modal to the main window, and the two-column grid puts each label to the left
    // of its field.
    Shell dialog = new Shell(window.getShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE);
    dialog.setText(title);
    dialog.setLayout(new GridLayout(2, false));
    return dialog;
  }

  private static Combo combo(Shell dialog, String label, List<String> items, String selected) {
    new Label(dialog, SWT.NONE).setText(label);
    Combo combo = new Combo(dialog, SWT.READ_ONLY);
    combo.setItems(items.toArray(new String[0]));
    // indexOf gives -1 for null or an unknown item, and Math.max turns that into the first entry.
    combo.select(Math.max(0, items.indexOf(selected)));
    combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    return combo;
  }

  private static Text text(Shell dialog, String label, String initial) {
    new Label(dialog, SWT.NONE).setText(label);
    Text text = new Text(dialog, SWT.BORDER);
    text.setText(initial);
    text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    return text;
  }

  /**
   * Adds OK and Cancel and opens the dialog; OK runs onOk, then closes it.
   */
  private static void open(Shell dialog, Runnable onOk) {
    // This empty label fills the left column, so the buttons sit under the fields.
    new Label(dialog, SWT.NONE);
    Composite buttons = new Composite(dialog, SWT.NONE);
    buttons.setLayout(new GridLayout(2, true));
    buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
    Button ok = new Button(buttons, SWT.PUSH);
    ok.setText("OK");
    // onOk runs before dispose because it reads the dialog's widgets; any work it submits
    // continues after the dialog is gone.
    ok.addListener(SWT.Selection, e -> {
      onOk.run();
      dialog.dispose();
    });
    Button cancel = new Button(buttons, SWT.PUSH);
    cancel.setText("Cancel");
    cancel.addListener(SWT.Selection, e -> dialog.dispose());
    dialog.setDefaultButton(ok);
    dialog.pack();
    // The dialog keeps its packed height and is made at least 420 pixels wide.
    dialog.setSize(Math.max(420, dialog.getSize().x), dialog.getSize().y);
    // Shell.open returns at once; the dialog stays until OK or Cancel disposes it.
    dialog.open();
  }
}
