package norterex;

/**
 * A ref could not be read.
 */
public final class RefException extends RuntimeException {
  public RefException(Throwable cause) {
    super(cause.getMessage(), cause);
  }
}
