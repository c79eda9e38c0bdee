package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A downloaded update package (a zip of program files) and the installation it is meant for.
 */
public final class UpdateInfo {
  private final File packageFile;
  private final UpdaterContext context;
  private final List files = new ArrayList();

  /**
   * Reads the package's file list, so a missing or unreadable package fails here.
   */
  public UpdateInfo(File packageFile, UpdaterContext context) throws IOException {
    this.packageFile = packageFile;
    this.context = context;
    try (ZipFile zip = new ZipFile(packageFile)) {
      for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
        ZipEntry entry = entries.nextElement();
        if (!entry.isDirectory()) {
          files.add(entry.getName());
        }
      }
    }
  }

  public File getPackageFile() {
    return packageFile;
  }

  public UpdaterContext getContext() {
    return context;
  }

  public List getFiles() {
    return files;
  }
}
