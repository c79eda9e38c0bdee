package norterex;

/**
 * A Git operation that failed; the message says what, the details (if any) what to do about it.
 */
public class GitException extends RuntimeException {
  private final String details;

  public GitException(String message) {
    this(message, (String) null);
  }

  public GitException(String message, String details) {
    super(message);
    this.details = details;
  }

  public GitException(String message, Throwable cause) {
    super(message + ": " + cause.getMessage(), cause);
    this.details = null;
  }

  public String getDetails() {
    return details;
  }
}
