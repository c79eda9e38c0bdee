package norterex;

/**
 * The name of an action; ids of the same name are equal.
 */
public final class ActionId {
  private final String name;

  private ActionId(String name) {
    this.name = name;
  }

  public static ActionId of(String name) {
    return new ActionId(name);
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof ActionId && ((ActionId)obj).name.equals(name);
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
