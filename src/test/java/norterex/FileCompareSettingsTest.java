/*
 * Tests the per-file compare settings: the tool list saved and reloaded, including older JSON
 * keys; choosing the entry whose patterns match a file name; running external tools with their
 * placeholders filled; and the checks of the options page. The entry helper builds an external
 * compare entry from a pattern, a command and its arguments. collect gathers a window's text
 * fields and radio buttons, walking nested composites, so the page test can fill them by index.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileCompareSettingsTest {
  @Test
  void settingsAreWrittenAndReadBackWithTheLegacyKeys(@TempDir Path dir) throws Exception {
    System.setProperty("norterex.settings", dir.toString());
    AppConfig.init("test");
    DiffToolSettings settings = new DiffToolSettings();
    // One compare entry and one viewer entry are saved, so the reload checks that both modes
    // survive.
    settings.getTools().add(entry("*.txt", "diff", "${leftFile} ${rightFile}"));
    FileCompareSettings viewer = entry("*.png", "eog", "${file}");
    viewer.setExternalViewer();
    settings.getTools().add(viewer);
    ConfigWriter.save(settings, DiffToolSettings.getFile());

    List tools = DiffToolSettings.load().getTools();
    assertEquals(2, tools.size());
    FileCompareSettings first = (FileCompareSettings)tools.get(0);
    assertEquals("*.txt", first.getFilePattern());
    assertTrue(first.isExternalCompare());
    assertEquals("diff", first.getExternalFileCompare().getCommand());
    assertEquals("${leftFile} ${rightFile}", first.getExternalFileCompare().getArguments());
    assertTrue(((FileCompareSettings)tools.get(1)).isExternalViewer());

    // Older keys: useExternalCompare true loads as an external compare, and compareType 1 with a
    // tool lacking a command loads as no tool.
    Files.writeString(DiffToolSettings.getFile().toPath(), "{\"diffTools\": ["
      + "{\"class\": \"norterex.FileCompareSettings\", \"filePattern\": \"*.a\", \"useExternalCompare\": true,"
      + " \"externalFileCompare\": {\"class\": \"norterex.ExternalCompareTool\", \"command\": \"x\"}},"
      + "{\"class\": \"norterex.FileCompareSettings\", \"filePattern\": \"*.b\", \"compareType\": 1,"
      + " \"externalFileCompare\": {\"class\": \"norterex.ExternalCompareTool\"}}]}");
    tools = DiffToolSettings.load().getTools();
    assertTrue(((FileCompareSettings)tools.get(0)).isExternalCompare());
    assertTrue(((FileCompareSettings)tools.get(1)).isNone());
  }

  @Test
  void theFirstEntryWhoseCommaSeparatedPatternsMatchDecides() {
    DiffToolSettings settings = new DiffToolSettings();
    // The parts are split at commas and matched without regard to case: "*.JPG" matches
    // "photo.jpg", and the blank part matches neither "a.txt" nor "a.png.txt".
    FileCompareSettings images = entry(" *.png, ,*.JPG ", "eog", "${file}");
    settings.getTools().add(images);
    settings.getTools().add(entry("*", "diff", ""));
    assertSame(images, settings.findSettings("photo.jpg"));
    assertSame(images, settings.findSettings("a.png"));
    // A pattern has to match the whole name, so "*.png" does not match "a.png.txt".
    assertFalse(images.matchesFilePattern("a.png.txt"));
    assertSame(settings.getTools().get(1), settings.findSettings("a.txt"));
    settings.getTools().remove(1);
    // With no matching entry left, findSettings returns null.
    assertNull(settings.findSettings("a.txt"));
  }

  @Test
  void dualCompareRunsTheToolWithThePlaceholdersFilled(@TempDir Path dir) throws Exception {
    Path out = dir.resolve("out");
    Path script = dir.resolve("tool.sh");
    // The script prints each argument on its own line to a temporary file and then renames it, so
    // once the output file exists it is complete.
    Files.writeString(script, "#!/bin/sh\nprintf '%s\\n' \"$@\" > " + out + ".tmp && mv " + out + ".tmp " + out + "\n");
    script.toFile().setExecutable(true);
    // The title "left title" contains a space but is expected back as a single argument.
    FileCompareSettings settings = entry("*", script.toString(), "-L ${leftTitle} ${leftFile} ${rightFile}");
    List errors = new ArrayList();
    ErrorHandler handler = new ErrorHandler() {
      @Override
      public void handle(String title, String message, UiContext context) {
        errors.add(message);
      }
    };
    // The returned runnable starts the tool, and the loop below polls for up to about five seconds
    // (500 tries of 10 ms) for its output.
    FileCompareSettings.createDualFileCompare(settings, new File(dir.toFile(), "a.txt"), "UTF-8", "left title",
                                              new File("b.txt"), "UTF-8", "b", handler, () -> null).run();
    for (int i = 0; i < 500 && !Files.exists(out); i++) {
      Thread.sleep(10);
    }
    // The left file is passed as given, and the relative right file "b.txt" is turned into its
    // absolute path.
    assertEquals(List.of("-L", "left title", dir.resolve("a.txt").toString(), new File("b.txt").getAbsolutePath()), Files.readAllLines(out));
    assertTrue(errors.isEmpty());

    // A command that does not exist leads to exactly one error reported through the handler.
    FileCompareSettings missing = entry("*", dir.resolve("no-such-tool").toString(), "${file}");
    FileCompareSettings.createSingleFileCompare(missing, new File("a.txt"), handler, () -> null).run();
    assertEquals(1, errors.size());
  }

  @Test
  void theOptionsPageRefusesAnEmptyPatternAndPlaceholdersItsModeLacks() throws Exception {
    // Fields and buttons are addressed by their index in collect's order: text 0 holds the
    // pattern, texts 3 and 4 the command and arguments, and radio 2 selects viewer mode.
    Display display = new Display();
    Shell shell = new Shell(display);
    try {
      List saved = new ArrayList();
      ExternalFileCompareOptionsPage page = new ExternalFileCompareOptionsPage("Diff Tools", "Edit", () -> shell);
      page.init(entry("*.txt", "diff", "${leftFile} ${rightFile}"), saved::add);
      page.create(shell);
      List texts = new ArrayList();
      List radios = new ArrayList();
      collect(shell, texts, radios);
      ((Text)texts.get(0)).setText("  ");
      // A pattern made only of spaces is refused with the pattern-required message.
      ValidationException refused = assertThrows(ValidationException.class, page::apply);
      assertEquals(FileCompareTexts.getFilePatternRequiredMessage(), refused.getMessage());

      ((Text)texts.get(0)).setText("*.txt");
      ((Button)radios.get(1)).setSelection(false);
      ((Button)radios.get(2)).setSelection(true);
      ((Text)texts.get(3)).setText("viewer");
      ((Text)texts.get(4)).setText("${leftFile}");
      // Viewer mode does not accept ${leftFile}; the message names it, and nothing is passed to
      // the save callback.
      assertTrue(assertThrows(ValidationException.class, page::apply).getMessage().contains("${leftFile}"));
      assertTrue(saved.isEmpty());

      ((Text)texts.get(4)).setText("${file}");
      // With ${file}, apply succeeds and hands the edited entry, now a viewer, to the save
      // callback.
      assertTrue(page.apply());
      assertTrue(((FileCompareSettings)saved.get(0)).isExternalViewer());
      assertEquals("viewer", ((FileCompareSettings)saved.get(0)).getExternalFileCompare().getCommand());
    }
    finally {
      display.dispose();
    }
  }

  /**
   * Entries built here are external compares, as the first entry read back in the save test shows.
   */
  private static FileCompareSettings entry(String pattern, String command, String arguments) {
    ExternalCompareTool tool = new ExternalCompareTool();
    tool.setCommandAndArguments(command, arguments);
    FileCompareSettings settings = FileCompareSettings.create(tool, true);
    settings.setFilePattern(pattern);
    return settings;
  }

  /**
   * Walks the widget tree depth first, keeping the order in which getChildren lists each
   * composite's children.
   */
  private static void collect(Composite parent, List texts, List radios) {
    for (Control child : parent.getChildren()) {
      if (child instanceof Text) {
        texts.add(child);
      }
      else if (child instanceof Button && (child.getStyle() & SWT.RADIO) != 0) {
        radios.add(child);
      }
      else if (child instanceof Composite) {
        collect((Composite)child, texts, radios);
      }
    }
  }
}
