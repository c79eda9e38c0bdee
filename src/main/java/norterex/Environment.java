package norterex;

import java.io.File;

public final class Environment {
  /**
   * The installation directory is the working directory unless the system property
   * "norterex.install" names another.
   */
  public static UpdaterContext getUpdaterContext() {
    return new UpdaterContext(new File(System.getProperty("norterex.install", System.getProperty("user.dir"))));
  }
}
