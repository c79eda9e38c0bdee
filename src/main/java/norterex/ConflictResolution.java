package norterex;

import java.io.IOException;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

/**
 * The program's ConflictSolverCallback for one conflicted file: it opens the file in the merge view,
 * and it accepts a resolution by staging the file, which ends its conflict.
 */
public final class ConflictResolution implements ConflictSolverCallback {
  private final Repository repository;
  private final String path;
  private final LayoutStore layoutStore;

  public ConflictResolution(Repository repository, String path, LayoutStore layoutStore) {
    this.repository = repository;
    this.path = path;
    this.layoutStore = layoutStore;
  }

  /**
   * Resolves the file with the repository's conflict solver (Preferences, Conflict Solvers): the
   * built-in one opens the merge view, which is returned; an external one runs on the file, and
   * once it has changed the merged file, the resolution is accepted and onAccepted runs.
   */
  public ConflictSolverController resolve(UiContext owner, Runnable onAccepted) {
    try {
      ConflictSolver solver = ConflictSolverSettings.load().findSolver(repository.jgitRepo().getWorkTree().getPath());
      if (!solver.isExternal()) {
        return openMergeView(owner);
      }
      solver.runExternal(repository, path, () -> {
        acceptResolution(owner);
        onAccepted.run();
      }, owner, new ErrorHandler());
    }
    catch (ConfigException | IOException e) {
      report(owner, "Could not resolve " + path + ": " + e.getMessage());
    }
    return null;
  }

  /**
   * Opens the merge view on the file; a file that can't be read is reported and no view opens.
   */
  public ConflictSolverController openMergeView(WindowOwner owner) {
    Shell shell = new Shell(owner.getShell().getDisplay());
    MergeContext context = new MergeContext(new ConflictMarkerSyntax(), this, new MergeFileAccess(repository, path), new ConflictActions(),
                                            new MergeEvents(), new MergeSettings(repository.jgitRepo().getConfig()), layoutStore, new MergeStatusBar());
    ConflictSolverController view = new ConflictSolverController(shell, context);
    try {
      view.open();
    }
    catch (IOException e) {
      shell.dispose();
      report(owner, "Could not read " + path + ": " + e.getMessage());
      return null;
    }
    return view;
  }

  /**
   * Called when the merge view is done: accepts the resolution if asked to, then continues.
   */
  @Override
  public void resolveConflict(boolean acceptChanges, Runnable continuation, DialogOwner origin) {
    if (acceptChanges) {
      acceptResolution(origin);
    }
    continuation.run();
  }

  /**
   * Stages the file as it is in the working tree; Git then no longer lists it as conflicting.
   */
  @Override
  public void acceptResolution(DialogOwner origin) {
    try {
      Git.wrap(repository.jgitRepo()).add().addFilepattern(path).call();
    }
    catch (GitAPIException e) {
      report(origin, "Could not mark " + path + " resolved: " + e.getMessage());
    }
  }

  private static void report(DialogOwner origin, String message) {
    MessageDialogs.open(origin.getShell(), SWT.ICON_ERROR, "Resolve Conflicts", message);
  }
}
