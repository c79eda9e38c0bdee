/*
 * Hands out the program's named loggers as LogChannels.get supplies them.
 */
package norterex;

public final class AppLogging {
  public static AppLogger getLogger(String name) {
    return LogChannels.get(name);
  }
}
