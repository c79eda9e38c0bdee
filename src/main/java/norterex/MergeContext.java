package norterex;

/**
 * Immutable bundle of the services one merge view needs. The constructor rejects every null, and
 * the fields are final, so none of the getter checks can fail.
 */
public final class MergeContext {

  private final ConflictMarkerSyntax dialogHost;
  private final ConflictSolverCallback solverCallback;
  private final MergeFileAccess fileAccess;
  private final MergeEvents eventBus;
  private final MergeSettings settings;
  private final LayoutStore layoutStore;
  private final MergeStatusBar statusBar;

  private final ConflictActions actions;

  public MergeContext(ConflictMarkerSyntax dialogHost,
                      ConflictSolverCallback solverCallback,
                      MergeFileAccess fileAccess,
                      ConflictActions actions,
                      MergeEvents eventBus,
                      MergeSettings settings,
                      LayoutStore layoutStore,
                      MergeStatusBar statusBar) {
    // Each message gives the zero-based parameter position, not the order of the fields. For
    // example, actions is the fourth parameter and so is reported as "3".
    if (dialogHost == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    if (solverCallback == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    if (fileAccess == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    if (actions == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    if (eventBus == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    if (settings == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
    if (layoutStore == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
    if (statusBar == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));

    this.dialogHost = dialogHost;
    this.solverCallback = solverCallback;
    this.fileAccess = fileAccess;
    this.actions = actions;
    this.eventBus = eventBus;
    this.settings = settings;
    this.layoutStore = layoutStore;
    this.statusBar = statusBar;
  }

  /**
   * All getters return the instance given to the constructor, never a replacement.
   */
  public ConflictMarkerSyntax getDialogHost() {
      ConflictMarkerSyntax dialogHost = this.dialogHost;
      if (dialogHost == null) throw new IllegalStateException(String.format("@NotNull method must not return null"));
      return dialogHost;
  }

  public ConflictSolverCallback getSolverCallback() {
      ConflictSolverCallback solverCallback = this.solverCallback;
      if (solverCallback == null) throw new IllegalStateException(String.format("@NotNull method must not return null"));
      return solverCallback;
  }

  public MergeFileAccess getFileAccess() {
      MergeFileAccess fileAccess = this.fileAccess;
      if (fileAccess == null) throw new IllegalStateException(String.format("@NotNull method must not return null"));
      return fileAccess;
  }

  public ConflictActions getActions() {
      ConflictActions actions = this.actions;
      if (actions == null) throw new IllegalStateException(String.format("@NotNull method must not return null"));
      return actions;
  }

  public MergeEvents getEventBus() {
      MergeEvents eventBus = this.eventBus;
      if (eventBus == null) throw new IllegalStateException(String.format("@NotNull method must not return null"));
      return eventBus;
  }

  public MergeSettings getSettings() {
      MergeSettings settings = this.settings;
      if (settings == null) throw new IllegalStateException(String.format("@NotNull method must not return null"));
      return settings;
  }

  public LayoutStore getLayoutStore() {
      LayoutStore layoutStore = this.layoutStore;
      if (layoutStore == null) throw new IllegalStateException(String.format("@NotNull method must not return null"));
      return layoutStore;
  }

  public MergeStatusBar getStatusBar() {
      MergeStatusBar statusBar = this.statusBar;
      if (statusBar == null) throw new IllegalStateException(String.format("@NotNull method must not return null"));
      return statusBar;
  }
}
