/*
 * Unpacks an update package over the installation directory that the package's context names.
 * apply resolves that directory, then writes each zip entry below it, creating directories as
 * needed and replacing files that are already there.
 */
package norterex;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import lombok.SneakyThrows;

public final class UpdateSupport {
  public static File getTargetFile(UpdateInfo updates) {
    return updates.getContext().getInstallDirectory();
  }

  /**
   * Unpacks the package into the installation directory.
   */
  @SneakyThrows
  public static void apply(UpdateInfo updates) {
    // The canonical form of the install directory is the base that every entry name is resolved
    // against.
    File target = getTargetFile(updates).getCanonicalFile();
    try (ZipFile zip = new ZipFile(updates.getPackageFile())) {
      for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
        ZipEntry entry = entries.nextElement();
        File file = new File(target, entry.getName());
        if (entry.isDirectory()) {
          file.mkdirs();
          continue;
        }
        // A file entry can come before, or without, an entry for its directory, so its parent is
        // created first.
        file.getParentFile().mkdirs();
        try (InputStream in = zip.getInputStream(entry)) {
          // REPLACE_EXISTING lets an entry overwrite the installed file of the same name instead
          // of failing.
          Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }
  }
}
