package norterex;

/**
 * A setting that cannot be written or read.
 */
public class ConfigException extends Exception {
  public ConfigException(String message, Throwable cause) {
    super(message, cause);
  }
}
