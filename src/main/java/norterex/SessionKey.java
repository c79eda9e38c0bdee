package norterex;

import java.io.File;

/**
 * Names the repository a session opens: its working tree or .git directory.
 */
public class SessionKey {
  private final File directory;

  public SessionKey(File directory) {
    this.directory = directory;
  }

  public File directory() {
    return directory;
  }
}
