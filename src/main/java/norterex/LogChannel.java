package norterex;

import org.apache.logging.log4j.Logger;

/**
 * A named logging channel: the program's logger under the name the JIRA client and the review
 * service use.
 */
public final class LogChannel extends AppLogger {
  LogChannel(Logger logger) {
    super(logger);
  }
}
