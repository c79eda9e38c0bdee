/*
 * Drives the merge view of ConflictSolverController on a real conflict. Before each test, a
 * repository gets a conflicting merge in notes.txt, the view is opened over it, and its actions
 * are registered in one ActionContext. run executes an action from that context and then drains
 * the SWT event queue. The tests cover taking one side, saving, accepting, and the static line
 * comparison.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.Status;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConflictSolverControllerTest {
  @TempDir
  Path dir;
  private Display display;
  private Git git;
  private ConflictSolverController view;
  private final ActionContext actions = new ActionContext();

  @BeforeEach
  void openConflictInMergeView() throws Exception {
    git = Git.init().setDirectory(dir.toFile()).setInitialBranch("main").call();
    commit("a\ncolor = blue\nb\nsize = small\nc\n");
    git.branchCreate().setName("feature").call();
    commit("a\ncolor = red\nb\nsize = medium\nc\n");
    git.checkout().setName("feature").call();
    // Both branches change the color and size lines of the base differently, so merging feature
    // into main leaves two conflict blocks separated by the unchanged "b" line.
    commit("a\ncolor = green\nb\nsize = large\nc\n");
    git.checkout().setName("main").call();
    git.merge().include(git.getRepository().resolve("feature")).call();

    display = new Display();
    Shell owner = new Shell(display);
    view = new ConflictResolution(new Repository(git.getRepository()), "notes.txt", new LayoutStore()).openMergeView(() -> owner);
    view.fillContext(actions);
  }

  @AfterEach
  void close() {
    display.dispose();
    git.close();
  }

  @Test
  void takingTheLeftBlockAndSavingWritesTheLeftLines() throws Exception {
    // Moving the left side into the merged text resolves the first block as "color = red" and
    // leaves the second block's markers in place.
    run(CompareActions.MOVE_TO_RIGHT);
    String merged = view.getMergedText();
    assertTrue(merged.startsWith("a\ncolor = red\nb\n<<<<<<< HEAD\nsize = medium\n=======\nsize = large\n>>>>>>> "), merged);

    // Saving writes the merged text exactly as shown, markers included, to the work tree file.
    run(ConflictActions.SAVE_ACTION);
    assertEquals(merged, Files.readString(dir.resolve("notes.txt")));
  }

  @Test
  void acceptingStagesTheFile() throws Exception {
    // Taking the right side of all blocks gives feature's version of the file; accepting then
    // stages it, clears the conflict and closes the view.
    run(CompareActions.TAKE_RIGHT_ALL);
    run(CommonActions.ACCEPT_RESOLUTION);

    assertEquals("a\ncolor = green\nb\nsize = large\nc\n", Files.readString(dir.resolve("notes.txt")));
    Status status = git.status().call();
    assertTrue(status.getConflicting().isEmpty());
    // The staged content differs from HEAD, which holds main's red/medium text, so the file counts
    // as changed.
    assertTrue(status.getChanged().contains("notes.txt"));
    assertTrue(view.getShell().isDisposed());
  }

  @Test
  void comparingMarksTheChangedAddedAndRemovedLinesOnTheirSide() {
    TextLines first = new TextLines(new String[] {"a", "b", "c", "gone", "d"});
    TextLines second = new TextLines(new String[] {"a", "B", "c", "d", "new"});
    LineRows firstRows = new LineRows(first.getLineCount());
    LineRows secondRows = new LineRows(second.getLineCount());

    // Three differences are found: "b"/"B" changed, "gone" only in the first text and "new" only
    // in the second. Each side marks its own rows: rows 1 and 3 in the first text, rows 1 and 4 in
    // the second.
    assertEquals(3, ConflictSolverController.markChanges(first, firstRows, second, secondRows));
    assertEquals("01010", changed(firstRows));
    assertEquals("01001", changed(secondRows));
  }

  private static String changed(LineRows rows) {
    String marks = "";
    for (int i = 0; i < rows.getRowCount(); i++) {
      marks += ((LineRow)rows.getRow(i)).isChanged() ? "1" : "0";
    }
    return marks;
  }

  /**
   * Runs the action registered for the id, then dispatches pending events so that work it posts to
   * the display is done before the assertions.
   */
  private void run(ActionId action) {
    actions.get(action).action.execute();
    while (display.readAndDispatch()) {
    }
  }

  /**
   * Writes, stages and commits notes.txt, using the text itself as the commit message.
   */
  private void commit(String text) throws Exception {
    Files.writeString(new File(dir.toFile(), "notes.txt").toPath(), text);
    git.add().addFilepattern("notes.txt").call();
    git.commit().setMessage(text).call();
  }
}
