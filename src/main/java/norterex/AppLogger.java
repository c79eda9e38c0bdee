/*
 * Wraps a log4j Logger and forwards each message unchanged, at the level the method names.
 */
package norterex;

import org.apache.logging.log4j.Logger;

/**
 * A named logger of the program, written through log4j.
 */
public class AppLogger {
  private final Logger logger;

  /**
   * Package-private, so code outside norterex can't construct one directly.
   */
  AppLogger(Logger logger) {
    this.logger = logger;
  }

  public void debug(String message) {
    logger.debug(message);
  }

  public void info(String message) {
    logger.info(message);
  }

  public void warn(String message) {
    logger.warn(message);
  }

  public void error(String message) {
    logger.error(message);
  }

  public void error(String message, Throwable e) {
    logger.error(message, e);
  }
}
