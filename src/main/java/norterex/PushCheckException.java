package norterex;

/**
 * The repository could not be read while the push conditions were worked out.
 */
public final class PushCheckException extends Exception {
  public PushCheckException(Throwable cause) {
    super(cause.getMessage(), cause);
  }
}
