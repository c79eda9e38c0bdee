package norterex;

import org.apache.logging.log4j.LogManager;

public final class AppLogging {
  public static AppLogger getLogger(String name) {
    return new AppLogger(LogManager.getLogger(name));
  }
}
