/*
 * Holds one name and value read by ConfigValue.of, whose value() joins their toString forms.
 * Equality needs both to match, a null value included; the hash uses only the name.
 */
package norterex;

import java.util.Objects;

/**
 * One setting of a branch's configuration, such as merge = refs/heads/main.
 */
public final class ConfigEntry {
  private final String name;
  private final String value;

  ConfigEntry(String name, String value) {
    this.name = name;
    this.value = value;
  }

  public String value() {
    return value;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ConfigEntry && name.equals(((ConfigEntry)o).name) && Objects.equals(value, ((ConfigEntry)o).value);
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }

  @Override
  public String toString() {
    return name + " = " + value;
  }
}
