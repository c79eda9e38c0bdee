/*
 * Wraps a full ref name text as a value: two instances are equal and hash alike when their texts
 * are equal, and toString gives the text back.
 */
package norterex;

/**
 * A ref's full name, such as "refs/heads/main".
 */
public final class FullRefName {
  private final String name;

  public FullRefName(String name) {
    this.name = name;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof FullRefName && name.equals(((FullRefName)o).name);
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
