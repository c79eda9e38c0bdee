package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Reads a Persistable's values from the JSON object that ConfigWriter wrote. An absent key gives
 * the default.
 */
public final class ConfigReader {
  private final JSONObject values;

  private ConfigReader(JSONObject values) {
    this.values = values;
  }

  /**
   * Reads the settings from the file and returns them; a file that does not exist leaves them as
   * they are.
   */
  public static <T extends Persistable> T load(T settings, File file) throws ConfigException {
    if (!file.isFile()) {
      return settings;
    }
    try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
      settings.readFrom(new ConfigReader((JSONObject)new JSONParser().parse(reader)));
      return settings;
    }
    catch (IOException | ParseException | ClassCastException e) {
      throw new ConfigException("Cannot read " + file + ": " + e, e);
    }
  }

  public String getString(String key, String defaultValue) {
    return values.containsKey(key) ? (String)values.get(key) : defaultValue;
  }

  public int getInt(String key, int defaultValue) {
    return values.get(key) instanceof Number ? ((Number)values.get(key)).intValue() : defaultValue;
  }

  public boolean getBoolean(String key, boolean defaultValue) {
    return readBoolean(key, defaultValue);
  }

  /**
   * The stored boolean; the default (which may be null) when there is none.
   */
  public Boolean readBoolean(String key, Boolean defaultValue) {
    return values.get(key) instanceof Boolean ? (Boolean)values.get(key) : defaultValue;
  }

  public Persistable getObject(String key, Persistable defaultValue) throws ConfigException {
    return readObject(key, defaultValue);
  }

  public Persistable readObject(String key, Persistable defaultValue) throws ConfigException {
    return values.get(key) instanceof JSONObject ? fromJson((JSONObject)values.get(key)) : defaultValue;
  }

  /**
   * Replaces the list's items by the stored ones; an absent key leaves the list empty.
   */
  public void readList(String key, PersistableList list) throws ConfigException {
    list.clear();
    if (values.get(key) instanceof JSONArray) {
      for (Object item : (JSONArray)values.get(key)) {
        list.add(fromJson((JSONObject)item));
      }
    }
  }

  private static Persistable fromJson(JSONObject object) throws ConfigException {
    try {
      Persistable value = (Persistable)Class.forName((String)object.get("class")).getDeclaredConstructor().newInstance();
      value.readFrom(new ConfigReader(object));
      return value;
    }
    catch (ReflectiveOperationException | ClassCastException e) {
      throw new ConfigException("Cannot create the setting " + object.get("class") + ": " + e, e);
    }
  }
}
