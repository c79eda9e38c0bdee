/*
 * Built once with eight services and handed around so a merge view gets each dependency from one
 * place. Most services are typed by what they do: conflict marker syntax, solver callbacks, file
 * access, events, settings, layout storage and the status bar. The ConflictActions instance
 * carries the menu bar and action registry.
 */
package norterex;

/**
 * Immutable bundle of the services one merge view needs. The constructor rejects every null, and
 * the fields are final, so no getter returns null.
 */
public final class MergeContext {

  private final ConflictMarkerSyntax markerSyntax;
  private final ConflictSolverCallback solverCallback;
  private final MergeFileAccess fileAccess;
  private final MergeEvents eventBus;
  private final MergeSettings settings;
  private final LayoutStore layoutStore;
  private final MergeStatusBar statusBar;

  /**
   * The actions are stored here so code that receives this context reaches the same
   * ConflictActions menu bar and registry.
   */
  private final ConflictActions actions;

  public MergeContext(ConflictMarkerSyntax markerSyntax,
                      ConflictSolverCallback solverCallback,
                      MergeFileAccess fileAccess,
                      ConflictActions actions,
                      MergeEvents eventBus,
                      MergeSettings settings,
                      LayoutStore layoutStore,
                      MergeStatusBar statusBar) {
    // The numbers in the messages are parameter positions, not field positions. For example,
    // actions is argument 3 because it is the fourth parameter, even though its field is declared
    // last. All checks run before any field is assigned.
    if (markerSyntax == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    if (solverCallback == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    if (fileAccess == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    if (actions == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    if (eventBus == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    if (settings == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
    if (layoutStore == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
    if (statusBar == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));

    this.markerSyntax = markerSyntax;
    this.solverCallback = solverCallback;
    this.fileAccess = fileAccess;
    this.actions = actions;
    this.eventBus = eventBus;
    this.settings = settings;
    this.layoutStore = layoutStore;
    this.statusBar = statusBar;
  }

  public ConflictMarkerSyntax getMarkerSyntax() {
    return this.markerSyntax;
  }

  public ConflictSolverCallback getSolverCallback() {
    return this.solverCallback;
  }

  public MergeFileAccess getFileAccess() {
    return this.fileAccess;
  }

  public ConflictActions getActions() {
    return this.actions;
  }

  public MergeEvents getEventBus() {
    return this.eventBus;
  }

  public MergeSettings getSettings() {
    return this.settings;
  }

  public LayoutStore getLayoutStore() {
    return this.layoutStore;
  }

  public MergeStatusBar getStatusBar() {
    return this.statusBar;
  }
}
