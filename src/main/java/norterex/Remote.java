package norterex;

/**
 * A remote of the repository, as the user picks it.
 */
public final class Remote extends RemoteKey {
  public Remote(String name) {
    super(name);
  }
}
