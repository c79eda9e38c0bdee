package norterex;

/**
 * An input that cannot be applied, with the message for the user.
 */
public class ValidationException extends Exception {
  public ValidationException(String message) {
    super(message);
  }
}
