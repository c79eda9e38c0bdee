/*
 * Makes a LogChannel over the log4j logger with the given name.
 */
package norterex;

import org.apache.logging.log4j.LogManager;

public final class LogChannels {
  public static LogChannel get(String name) {
    return new LogChannel(LogManager.getLogger(name));
  }
}
