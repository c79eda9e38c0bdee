package norterex;

/**
 * The lines of a text, without their line delimiters.
 */
public final class TextLines {
  private final String[] lines;

  public TextLines(String[] lines) {
    this.lines = lines;
  }

  public int getLineCount() {
    return lines.length;
  }

  public String getLine(int index) {
    return lines[index];
  }
}
