package norterex;

/**
 * A job as reported to a RequestListener.
 */
public final class Request {
  private final String title;

  public Request(String title) {
    this.title = title;
  }

  @Override
  public String toString() {
    return title;
  }
}
