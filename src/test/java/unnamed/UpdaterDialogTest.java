/*
 * Runs UpdaterDialog on a zip package and checks whether its files reach an installation folder.
 * ProductInfo is set once for the class. Each test queues its button press with asyncExec before
 * calling run, so the press happens inside the dialog's event loop. Buttons are found in the first
 * shell by a depth-first search over its children.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import norterex.ProductInfo;
import norterex.UpdaterContext;

class UpdaterDialogTest {
  @TempDir
  Path dir;

  @BeforeAll
  static void product() {
    ProductInfo.init("NorteRex", "NorteRex", "", "", "", "");
  }

  @Test
  void updateUnpacksThePackageIntoTheInstallation() throws Exception {
    File zip = dir.resolve("update.zip").toFile();
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
      // The package holds one entry, lib/norterex.jar, containing "new".
      out.putNextEntry(new ZipEntry("lib/norterex.jar"));
      out.write("new".getBytes());
    }
    File install = Files.createDirectory(dir.resolve("install")).toFile();

    Display display = new Display();
    display.asyncExec(() -> press(display, "Update"));
    new UpdaterDialog(new UpdaterContext(install)).run(new String[]{zip.getPath()});

    assertEquals("new", Files.readString(install.toPath().resolve("lib/norterex.jar")));
    // After Update, run leaves the display disposed.
    assertEquals(true, display.isDisposed());
  }

  @Test
  void unreadablePackageOffersNoUpdateAndChangesNothing() throws Exception {
    File broken = Files.writeString(dir.resolve("broken.zip"), "no zip").toFile();
    File install = Files.createDirectory(dir.resolve("install")).toFile();

    Display display = new Display();
    boolean[] updateEnabled = new boolean[1];
    display.asyncExec(() -> {
      // Reads whether Update is enabled before pressing Cancel, in the same queued runnable, while
      // the dialog is open.
      updateEnabled[0] = find(display.getShells()[0], "Update").isEnabled();
      press(display, "Cancel");
    });
    new UpdaterDialog(new UpdaterContext(install)).run(new String[]{broken.getPath()});
    // This test disposes the display itself after the dialog returns.
    display.dispose();

    assertFalse(updateEnabled[0]);
    // The installation folder stays empty.
    assertEquals(0, install.list().length);
  }

  private static void press(Display display, String text) {
    find(display.getShells()[0], text).notifyListeners(SWT.Selection, new Event());
  }

  /**
   * Returns the first Button with the exact text in depth-first order, or null; a nested Composite
   * that holds a match is searched twice, once to test and once to return.
   */
  private static Button find(Composite parent, String text) {
    for (Control child : parent.getChildren()) {
      if (child instanceof Button && text.equals(((Button)child).getText())) {
        return (Button)child;
      }
      if (child instanceof Composite && find((Composite)child, text) != null) {
        return find((Composite)child, text);
      }
    }
    return null;
  }
}
