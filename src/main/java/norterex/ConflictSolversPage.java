/*
 * Lists the conflict solvers in search order with their repositories and solver columns; the list
 * base class adds, edits, removes and moves entries, taking the stored list from getEntries and a
 * new ConflictSolver from createEntry, and edits each in a ConflictSolverOptionsPage.
 */
package norterex;

/**
 * The Preferences page of the Conflict Solvers: the solvers in search order, added and edited with
 * ConflictSolverOptionsPage, removed and moved.
 */
final class ConflictSolversPage extends ListOptionsPage<ConflictSolverSettings> {
  ConflictSolversPage(UiContext context) {
    super(ConflictLabels.getConflictSolversLabel(),
          "When conflicts are resolved, this list is searched from top to bottom for the first solver whose pattern matches the repository's path. If none matches, the built-in conflict solver is used.",
          context, "Repositories", "Solver");
  }

  @Override
  protected PersistableList getEntries(ConflictSolverSettings settings) {
    return settings.getSolvers();
  }

  @Override
  protected Object createEntry() {
    return new ConflictSolver();
  }

  @Override
  protected OptionsPage createEditor(boolean add, UiContext context) {
    return new ConflictSolverOptionsPage(getTitle(), add ? "Add Conflict Solver" : "Edit Conflict Solver", context);
  }

  @Override
  protected String[] getRow(Object entry) {
    // External solvers show command and arguments, others the built-in solver's name.
    ConflictSolver solver = (ConflictSolver)entry;
    FileStarter starter = solver.getFileStarter();
    return new String[] {
      solver.getRepositories(),
      solver.isExternal() ? starter.getCommand() + " " + starter.getArguments() : ConflictLabels.getBuiltInSolverName()};
  }

  @Override
  protected void restoreDefaults() {
    // Shows a freshly constructed settings object; nothing is stored until applied.
    updateControls(new ConflictSolverSettings());
  }
}
