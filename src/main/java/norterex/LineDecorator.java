package norterex;

/**
 * Marks the rows of a text view from the text's lines.
 */
public interface LineDecorator {
  void decorate(TextLines lines, LineRows rows);

  /**
   * Forgets what earlier passes learned.
   */
  void reset();
}
