/*
 * Identifies a remote by its name alone: equality, hash and string form all come from the name, so
 * a Remote and a RemoteKey of the same name are equal.
 */
package norterex;

/**
 * A remote by its name, such as "origin".
 */
public class RemoteKey {
  private final String name;

  public RemoteKey(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof RemoteKey && name.equals(((RemoteKey)o).name);
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }

  @Override
  public String toString() {
    return name;
  }
}
