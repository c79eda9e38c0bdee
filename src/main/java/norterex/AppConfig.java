package norterex;

import java.io.File;

/**
 * The settings directory. By default it is ".name" under the user's home; the system property
 * "norterex.settings" or the environment variable NORTEREX_SETTINGS points it elsewhere.
 */
public final class AppConfig {
  private static File directory;

  public static void init(String name) {
    String path = System.getProperty("norterex.settings", System.getenv("NORTEREX_SETTINGS"));
    directory = path != null ? new File(path) : new File(System.getProperty("user.home"), "." + name);
    directory.mkdirs();
  }

  public static File getDirectory() {
    return directory;
  }
}
