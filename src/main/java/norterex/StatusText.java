package norterex;

/**
 * A text for the status line.
 */
public final class StatusText {
  private final String text;

  private StatusText(String text) {
    this.text = text;
  }

  public static StatusText info(String text) {
    return new StatusText(text);
  }

  @Override
  public String toString() {
    return text;
  }
}
