/*
 * Builds one repository's window, whose menu items lead to file compare, Preferences, JIRA issue
 * search, push, conflict resolution and pull request actions. A daemon thread polls the current
 * branch each second, but not while the OperationTracker reports activity. The tracker's
 * background task then posts showStatus to the UI thread. The branch field is the state the
 * polling thread and the UI thread share. Closing the shell stops the poller and any issue search.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The main window on one repository: a menu bar, the message area and a status line with the
 * current branch and whether the program is busy. The repository state is refreshed in the
 * background whenever the OperationTracker allows it.
 */
public final class MainWindow implements UiContext {
  private final Display display;
  private final Repository repository;
  private final OperationTracker tracker;
  private final TaskRunner tasks;
  private final Shell shell;
  private final Text message;
  private final Label status;
  /**
   * The thread is a daemon, so polling never keeps the program alive; the Dispose listener below
   * also shuts it down.
   */
  private final ScheduledExecutorService refresher = Executors.newSingleThreadScheduledExecutor(task -> {
    Thread thread = new Thread(task, "norterex-refresh");
    thread.setDaemon(true);
    return thread;
  });
  /**
   * Written on the refresher thread and read in showStatus on the UI thread, so it is volatile.
   */
  private volatile String branch = "";
  /**
   * Created on first use and then reused for the window's lifetime.
   */
  private IssueSearch issueSearch;
  private final ReviewSession pullRequests;

  public MainWindow(Display display, Repository repository, OperationTracker tracker, TaskRunner tasks) {
    this.display = display;
    this.repository = repository;
    this.tracker = tracker;
    this.tasks = tasks;

    shell = new Shell(display);
    shell.setText(repository.jgitRepo().getWorkTree().getAbsolutePath() + " - " + ProductInfo.getName());
    shell.setImage(Images.getApplicationImage());
    shell.setLayout(new GridLayout(1, false));

    Menu bar = new Menu(shell, SWT.BAR);
    shell.setMenuBar(bar);
    Menu file = addMenu(bar, "&File");
    addItem(file, "&Compare Files...", this::compareFiles);
    addItem(file, "&Preferences...", this::openPreferences);
    addItem(file, "E&xit", shell::close);
    Menu messageMenu = addMenu(bar, "&Message");
    addItem(messageMenu, "Select JIRA &Issues...", this::selectJiraIssues);
    // All Push dialogs of this window share one SessionProvider.
    SessionProvider sessions = new SessionProvider();
    addItem(addMenu(bar, "&Remote"), "&Push...", () -> new PushDialog(this, sessions).open());
    addItem(addMenu(bar, "M&erge"), "Resolve &Conflicts...", () -> new ResolveConflictsDialog(this).open());

    new Label(shell, SWT.NONE).setText("Message:");
    message = new Text(shell, SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
    message.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    new Label(shell, SWT.NONE).setText("Pull requests:");
    PullRequestView view = new PullRequestView(this, shell);
    pullRequests = view;
    Menu pullRequestMenu = addMenu(bar, "&Pull Requests");
    addItem(pullRequestMenu, "&Create...", view::create);
    addItem(pullRequestMenu, "Comment on C&ommit...", view::commentOnCommit);
    Menu review = addMenu(pullRequestMenu, "&Review");
    // One Review item is added for each ReviewEventType constant, labelled with the constant's
    // name.
    for (ReviewEventType type : ReviewEventType.values()) {
      addItem(review, type.name(), () -> view.review(type));
    }
    addItem(pullRequestMenu, "&Update...", view::update);
    addItem(pullRequestMenu, "&Merge...", view::merge);
    addItem(pullRequestMenu, "Remo&ve...", view::remove);
    addItem(pullRequestMenu, "&Synchronize...", view::synchronize);
    addItem(pullRequestMenu, "&Forget Review Remote...", view::forgetRemote);
    addItem(pullRequestMenu, "&Dump Review Database", view::dump);
    status = new Label(shell, SWT.NONE);
    status.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

    // The tracker's background task may run off the UI thread, so the status update is posted to
    // the display.
    tracker.addBackgroundTask(() -> runInGui(this::showStatus));
    shell.addListener(SWT.Dispose, e -> refresher.shutdownNow());
    shell.setSize(700, 500);
  }

  public void open() {
    // The first read happens on the UI thread before the shell shows, so the status starts with a
    // branch.
    refresh();
    showStatus();
    shell.open();
    // Fixed delay means a slow refresh pushes the next one back; refreshes never overlap.
    refresher.scheduleWithFixedDelay(this::refresh, 1, 1, TimeUnit.SECONDS);
  }

  public boolean isDisposed() {
    return shell.isDisposed();
  }

  public Shell getShell() {
    return shell;
  }

  public Repository getRepository() {
    return repository;
  }

  public TaskRunner getTasks() {
    return tasks;
  }

  public String getMessage() {
    return message.getText();
  }

  /**
   * Reads the repository state unless the tracker reports activity; the finished background
   * operation then runs the view refresh. Returns false when refused.
   */
  boolean refresh() {
    // While some operation is active, only the status line is redrawn, so it shows Busy.
    if (tracker.describeActivity() != null) {
      runInGui(this::showStatus);
      return false;
    }
    try {
      branch = repository.jgitRepo().getBranch();
    }
    catch (IOException e) {
      // A read error shows as the branch text in the status line.
      branch = e.getMessage();
    }
    finally {
      // The finally block reports the operation as finished even when getBranch throws.
      tracker.finishBackgroundOperation();
    }
    return true;
  }

  /**
   * Shows the issues of the repository's JIRA settings (git config jira.url and jira.projects, a
   * comma separated list of project keys); the chosen ones go into the message.
   */
  private void selectJiraIssues() {
    JiraSettings settings = JiraSettingsFinder.find(repository.jgitRepo().getConfig());
    // The holder holds null when jira.projects names no key, so a URL without projects also counts
    // as no settings.
    JiraProject project = settings != null ? (JiraProject)JiraSettingsStore.of(settings).get() : null;
    if (project == null) {
      showInformation("JIRA", "This repository has no JIRA settings: set them with\n"
                              + "git config jira.url <server URL> and git config jira.projects <KEY1,KEY2>.");
      return;
    }
    if (issueSearch == null) {
      issueSearch = IssueSearch.create(project.getUrl(), project.getProjectKeys(), new PluginContext(), this);
      // The search is stopped when the window is disposed.
      shell.addListener(SWT.Dispose, e -> issueSearch.stop());
    }
    // Text.insert puts the formatted issues at the caret, replacing any selected text.
    issueSearch.show(issues -> message.insert(IssueSearch.formatIssues(issues)));
  }

  /**
   * Asks for two files and compares them as the first Diff Tools entry whose pattern matches the
   * first file's name says: with the external diff tool, or with the external viewer on each file.
   */
  private void compareFiles() {
    File left = chooseFile("Compare Files: First File");
    // The second file is asked for only when a first was chosen; cancelling either dialog ends the
    // compare.
    File right = left == null ? null : chooseFile("Compare Files: Second File");
    if (right == null) {
      return;
    }
    ErrorHandler errors = new ErrorHandler();
    FileCompareSettings settings;
    try {
      // Broken Diff Tools settings are reported, and nothing is compared.
      settings = DiffToolSettings.load().findSettings(left.getName());
    }
    catch (ConfigException e) {
      errors.handle("Compare Files", e.getMessage(), this);
      return;
    }
    // With no matching entry, or one set to none, the built-in compare is tried; it answers false
    // for files it cannot take.
    if (settings == null || settings.isNone()) {
      try {
        if (!ConflictSolverController.compare(shell, left, right)) {
          showInformation("Compare Files", "No external diff tool is set for " + left.getName() + " (File > Preferences..., Diff Tools).\n"
                                           + "The built-in file compare takes text files only.");
        }
      }
      catch (IOException e) {
        errors.handle("Compare Files", e.getMessage(), this);
      }
    }
    else if (settings.isExternalCompare()) {
      // Both files are passed to the tool with the platform's default charset.
      String encoding = Charset.defaultCharset().name();
      FileCompareSettings.createDualFileCompare(settings, left, encoding, left.getName(), right, encoding, right.getName(), errors, this).run();
    }
    else {
      // The external viewer opens separately on each file.
      FileCompareSettings.createSingleFileCompare(settings, left, errors, this).run();
      FileCompareSettings.createSingleFileCompare(settings, right, errors, this).run();
    }
  }

  private File chooseFile(String title) {
    FileDialog dialog = new FileDialog(shell, SWT.OPEN);
    dialog.setText(title);
    String path = dialog.open();
    return path == null ? null : new File(path);
  }

  /**
   * The Preferences dialog with its pages; each page's settings are stored when OK is pressed.
   */
  private void openPreferences() {
    ErrorHandler errors = new ErrorHandler();
    try {
      List pages = new ArrayList();
      // If either settings file fails to load, the error is reported and no dialog opens.
      pages.add(initPage(new DiffToolsPage(this), DiffToolSettings.load(), DiffToolSettings.getFile(), errors));
      pages.add(initPage(new ConflictSolversPage(this), ConflictSolverSettings.load(), ConflictSolverSettings.getFile(), errors));
      new OptionsDialog(this, "Preferences", pages).open();
    }
    catch (ConfigException e) {
      errors.handle("Preferences", e.getMessage(), this);
    }
  }

  /**
   * The page shows the settings, which are stored into the file when the page is applied.
   */
  private OptionsPage initPage(OptionsPage page, Persistable settings, File file, ErrorHandler errors) {
    page.init(settings, saved -> {
      try {
        // Each page writes only its own file, so a failed save of one page leaves the other file
        // as it was.
        ConfigWriter.save((Persistable)saved, file);
      }
      catch (ConfigException e) {
        errors.handle("Preferences", e.getMessage(), this);
      }
    });
    return page;
  }

  private void showInformation(String title, String text) {
    MessageDialogs.open(shell, SWT.ICON_INFORMATION, title, text);
  }

  private void showStatus() {
    // A posted update can run after the window closed, so the label is checked first.
    if (!status.isDisposed()) {
      String state = pullRequests.getState();
      // For example: "Branch: main    Ready", plus four spaces and the pull request state when
      // that state is not empty.
      status.setText("Branch: " + branch + "    " + (tracker.isBusy() ? "Busy" : "Ready") + (state.isEmpty() ? "" : "    " + state));
    }
  }

  private void runInGui(Runnable runnable) {
    // Posting to a disposed display would throw, which can happen when the poller or tracker fires
    // during shutdown.
    if (!display.isDisposed()) {
      display.asyncExec(runnable);
    }
  }

  /**
   * Returns the drop-down of a new cascade item; besides the menu bar, it also nests submenus such
   * as Review.
   */
  static Menu addMenu(Menu bar, String text) {
    MenuItem item = new MenuItem(bar, SWT.CASCADE);
    item.setText(text);
    Menu menu = new Menu(item);
    item.setMenu(menu);
    return menu;
  }

  static void addItem(Menu menu, String text, Runnable action) {
    MenuItem item = new MenuItem(menu, SWT.PUSH);
    item.setText(text);
    item.addListener(SWT.Selection, e -> action.run());
  }
}
