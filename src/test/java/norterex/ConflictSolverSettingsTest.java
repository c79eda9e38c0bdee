/*
 * Tests the settings that pick a conflict solver per repository: saving and loading, including the
 * older single-solver keys; choosing the first solver whose pattern matches a path; and running an
 * external solver on a real merge conflict. The norterex.settings property and AppConfig.init
 * point the settings file at the temporary directory. The solver helper builds an external solver
 * from a repository pattern, a command and its arguments.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.syntevo.shared.gui.PathNormalizer;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.MergeResult;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConflictSolverSettingsTest {
  @Test
  void settingsAreWrittenAndReadBackWithTheLegacyKeys(@TempDir Path dir) throws Exception {
    System.setProperty("norterex.settings", dir.toString());
    AppConfig.init("test");
    // New settings already hold one solver, which is not external; the test puts its external one
    // in front of it, so two are read back.
    ConflictSolverSettings settings = new ConflictSolverSettings();
    settings.getSolvers().add(0, solver("/work/*", "meld", "${mergedFile} ${baseFile}"));
    ConfigWriter.save(settings, ConflictSolverSettings.getFile());

    List solvers = ConflictSolverSettings.load().getSolvers();
    assertEquals(2, solvers.size());
    ConflictSolver first = (ConflictSolver)solvers.get(0);
    assertEquals("/work/*", first.getRepositories());
    assertTrue(first.isExternal());
    assertEquals("meld", first.getFileStarter().getCommand());
    assertEquals("${mergedFile} ${baseFile}", first.getFileStarter().getArguments());
    assertFalse(((ConflictSolver)solvers.get(1)).isExternal());

    // An older file with useExternalConflictSolver and a fileStarter loads as an external solver,
    // which findSolver returns for any repository.
    Files.writeString(ConflictSolverSettings.getFile().toPath(), "{\"useExternalConflictSolver\": true, \"fileStarter\":"
      + " {\"class\": \"norterex.FileStarter\", \"command\": \"kdiff3\", \"arguments\": \"${mergedFile}\"}}");
    ConflictSolver legacy = ConflictSolverSettings.load().findSolver("/any/repository");
    assertTrue(legacy.isExternal());
    assertEquals("kdiff3", legacy.getFileStarter().getCommand());
    // The flag without a file starter loads as a non-external solver, and an empty object loads no
    // solvers at all.
    Files.writeString(ConflictSolverSettings.getFile().toPath(), "{\"useExternalConflictSolver\": true}");
    assertFalse(((ConflictSolver)ConflictSolverSettings.load().getSolvers().get(0)).isExternal());
    Files.writeString(ConflictSolverSettings.getFile().toPath(), "{}");
    assertTrue(ConflictSolverSettings.load().getSolvers().isEmpty());
  }

  @Test
  void theFirstSolverWhosePatternMatchesTheNormalizedPathDecides(@TempDir Path dir) {
    ConflictSolverSettings settings = new ConflictSolverSettings();
    // The default list yields a non-external solver even for a relative path.
    assertFalse(settings.findSolver("relative/repository").isExternal());
    settings.getSolvers().clear();
    // The pattern is built from the normalized form of the temporary path, because findSolver
    // compares against normalized paths.
    ConflictSolver work = solver(PathNormalizer.normalize(dir.toString()) + "/*", "a", "${mergedFile}");
    settings.getSolvers().add(work);
    // The second solver's list includes "*", so it catches paths that the first pattern does not
    // match.
    settings.getSolvers().add(solver(" /other/*, *", "b", "${mergedFile}"));
    // "x/.." is normalized away before matching, so the path falls under the first pattern.
    assertSame(work, settings.findSolver(dir + "/x/../repository"));
    assertSame(settings.getSolvers().get(1), settings.findSolver("/elsewhere"));
    settings.getSolvers().remove(1);
    // With only the work solver left, an unmatched path gets a non-external solver that is not
    // added to the list, as the size check shows.
    assertFalse(settings.findSolver("/elsewhere").isExternal());
    assertEquals(1, settings.getSolvers().size());
  }

  @Test
  void anExternalSolverResolvesAConflict(@TempDir Path dir) throws Exception {
    // main and other both change a.txt from "base", so merging other into main conflicts.
    Path work = dir.resolve("repository");
    Git git = Git.init().setDirectory(work.toFile()).setInitialBranch("main").call();
    commit(git, "base\n");
    git.checkout().setCreateBranch(true).setName("other").call();
    commit(git, "theirs\n");
    git.checkout().setName("main").call();
    commit(git, "ours\n");
    assertEquals(MergeResult.MergeStatus.CONFLICTING, git.merge().include(git.getRepository().resolve("other")).call().getMergeStatus());
    Path script = dir.resolve("solver.sh");
    // The script concatenates its first three arguments into the fourth; called with base, left,
    // right and merged, it writes the three versions in that order.
    Files.writeString(script, "#!/bin/sh\ncat \"$1\" \"$2\" \"$3\" > \"$4\"\n");
    script.toFile().setExecutable(true);

    Display display = new Display();
    try {
      Shell shell = new Shell(display);
      Repository repository = new Repository(git.getRepository());
      List done = new ArrayList();
      // The error handler records messages in done, the same list the "resolved" callbacks add to,
      // so one wait covers either outcome.
      ErrorHandler errors = new ErrorHandler() {
        @Override
        public void handle(String title, String message, UiContext context) {
          done.add(message);
        }
      };
      ConflictSolverSettings settings = new ConflictSolverSettings();
      // The "true" command exits without touching the file, so the run ends in an error saying
      // that a.txt did not change instead of in the resolved callback.
      settings.getSolvers().add(0, solver("*", "true", ""));
      settings.findSolver(work.toString()).runExternal(repository, "a.txt", () -> done.add("resolved"), () -> shell, errors);
      IssueSearchTest.waitFor(display, () -> !done.isEmpty());
      assertTrue(((String)done.remove(0)).contains("did not change a.txt"));

      System.setProperty("norterex.settings", dir.toString());
      AppConfig.init("test");
      // With no external solver in the settings file yet, resolve opens the built-in view, which
      // is closed again at once.
      ConflictResolution resolution = new ConflictResolution(repository, "a.txt", new LayoutStore());
      resolution.resolve(() -> shell, null).getShell().dispose();
      // Once an external solver is saved to the file, resolve starts the script and returns null
      // instead of a view.
      settings.getSolvers().set(0, solver("*", script.toString(), "${baseFile} ${leftFile} ${rightFile} ${mergedFile}"));
      ConfigWriter.save(settings, ConflictSolverSettings.getFile());
      assertNull(resolution.resolve(() -> shell, () -> done.add("resolved")));
      IssueSearchTest.waitFor(display, () -> !done.isEmpty());
      assertEquals(List.of("resolved"), done);
      // The merged file holds base, ours and theirs in argument order, and the conflict no longer
      // shows in the status.
      assertEquals("base\nours\ntheirs\n", Files.readString(work.resolve("a.txt")));
      assertTrue(git.status().call().getConflicting().isEmpty());
    }
    finally {
      display.dispose();
    }
  }

  private static void commit(Git git, String text) throws Exception {
    Files.writeString(git.getRepository().getWorkTree().toPath().resolve("a.txt"), text);
    git.add().addFilepattern("a.txt").call();
    git.commit().setMessage(text).setAuthor("Tester", "tester@example.com").setCommitter("Tester", "tester@example.com").call();
  }

  /**
   * Builds an external solver with the given repository patterns, command and arguments.
   */
  private static ConflictSolver solver(String repositories, String command, String arguments) {
    ConflictSolver solver = new ConflictSolver();
    solver.setRepositories(repositories);
    solver.setExternal(true);
    solver.getFileStarter().setCommandAndArguments(command, arguments);
    return solver;
  }
}
