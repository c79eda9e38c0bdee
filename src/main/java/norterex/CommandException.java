package norterex;

/**
 * A command or its arguments that cannot be used, with the message for the user.
 */
public class CommandException extends Exception {
  public CommandException(String displayMessage) {
    super(displayMessage);
  }

  public String getDisplayMessage() {
    return getMessage();
  }
}
