package norterex;

import java.io.File;

/**
 * The session key of a repository named by its .git directory.
 */
public final class FileSessionKey extends SessionKey {
  public FileSessionKey(File file) {
    super(file);
  }
}
