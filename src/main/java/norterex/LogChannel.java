package norterex;

import org.apache.logging.log4j.Logger;

/**
 * A named logging channel, written through log4j.
 */
public final class LogChannel {
  private final Logger logger;

  LogChannel(Logger logger) {
    this.logger = logger;
  }

  public void error(String message) {
    logger.error(message);
  }

  public void warn(String message) {
    logger.warn(message);
  }

  public void info(String message) {
    logger.info(message);
  }
}
