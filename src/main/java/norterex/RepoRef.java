package norterex;

import java.io.File;

/**
 * Names a repository by its .git directory.
 */
public interface RepoRef {
  File file();
}
