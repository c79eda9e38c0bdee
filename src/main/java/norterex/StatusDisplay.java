package norterex;

/**
 * The Progress that shows status texts.
 */
public interface StatusDisplay extends Progress {
  default void showStatus(StatusText text) {
    setStatus(text.toString());
  }
}
