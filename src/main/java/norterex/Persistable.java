package norterex;

/**
 * A setting that is stored as a JSON object; ConfigWriter and ConfigReader give it its keys.
 * Implementations have a constructor without arguments, by which a stored object is read back.
 */
public interface Persistable {
  void writeTo(ConfigWriter stream) throws ConfigException;

  void readFrom(ConfigReader stream) throws ConfigException;
}
