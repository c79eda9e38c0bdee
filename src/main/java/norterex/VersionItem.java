package norterex;

/**
 * A version as a list shows it.
 */
public interface VersionItem {
  String getName();
}
