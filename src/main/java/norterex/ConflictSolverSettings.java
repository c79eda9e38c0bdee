/*
 * Holds the list of configured conflict solvers and persists it under the key "conflictSolvers".
 * findSolver picks the first solver in list order that matches a normalized repository path. If
 * none matches, it returns a newly built default solver, so callers never get null. readFrom also
 * accepts settings stored under older keys. load reads the settings file into a new instance that
 * starts with one default solver.
 */
package norterex;

import java.io.File;

import com.syntevo.shared.gui.PathNormalizer;

public class ConflictSolverSettings implements Persistable {

  private final PersistableList solvers = new PersistableList();

  PersistableList getSolvers() {
    return this.solvers;
  }

  /**
   * The path is normalized before matching, so differently written forms of the same path select
   * the same solver. The result is never null: with no match, a new default solver is returned
   * that is not added to the list.
   */
  public ConflictSolver findSolver(String repositoryPath) {
    if (repositoryPath == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    String canonicalPath = PathNormalizer.normalize(repositoryPath);

    for (ConflictSolver solver : (Iterable<ConflictSolver>)solvers) {
      if (solver.matches(canonicalPath)) {
        return solver;
      }
    }
    return new ConflictSolver();
  }

  public ConflictSolverSettings() {
    this.solvers.add(new ConflictSolver());
  }

  @Override
  public void writeTo(ConfigWriter w)
  throws ConfigException {
    if (w == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    w.writeList("conflictSolvers", this.solvers);
  }

  @Override
  public void readFrom(ConfigReader r)
  throws ConfigException {
    if (r == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    r.readList("conflictSolvers", this.solvers);
    // If the list read from the configuration is empty, the older keys useExternalConflictSolver
    // and fileStarter are read instead. A converted solver is added only when the boolean key is
    // present, and fileStarter may then be null.
    if (this.solvers.isEmpty()) {
      Boolean useExternalConflictSolver = r.readBoolean("useExternalConflictSolver", null);
      FileStarter fileStarter = (FileStarter)r.readObject("fileStarter", null);
      if (useExternalConflictSolver != null)
        this.solvers.add(ConflictSolver.fromLegacySettings(useExternalConflictSolver, fileStarter));
    }
  }

  /**
   * The conflict solvers as stored in conflict-solvers.json of the settings directory.
   */
  public static ConflictSolverSettings load() throws ConfigException {
    return ConfigReader.load(new ConflictSolverSettings(), getFile());
  }

  /**
   * The settings file is conflict-solvers.json in the application's configuration directory.
   */
  public static File getFile() {
    return new File(AppConfig.getDirectory(), "conflict-solvers.json");
  }
}
