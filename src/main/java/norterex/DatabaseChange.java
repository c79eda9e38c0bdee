package norterex;

import java.io.File;

/**
 * A change of a watched database file.
 */
public final class DatabaseChange {
  private final File file;

  DatabaseChange(File file) {
    this.file = file;
  }

  public File getFile() {
    return file;
  }
}
