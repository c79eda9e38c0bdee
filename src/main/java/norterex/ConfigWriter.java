package norterex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Writes a Persistable's values into a JSON object. A stored object keeps its class name under
 * "class", so that ConfigReader can create it again.
 */
public final class ConfigWriter {
  private final JSONObject values;

  private ConfigWriter(JSONObject values) {
    this.values = values;
  }

  /**
   * Writes the settings as JSON into the file, which is replaced.
   */
  public static void save(Persistable settings, File file) throws ConfigException {
    try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
      writer.write(toJson(settings).toJSONString());
    }
    catch (IOException e) {
      throw new ConfigException("Cannot write " + file + ": " + e.getMessage(), e);
    }
  }

  public void putString(String key, String value) {
    values.put(key, value);
  }

  public void putInt(String key, int value) {
    values.put(key, value);
  }

  public void putBoolean(String key, boolean value) {
    values.put(key, value);
  }

  public void putObject(String key, Persistable value) throws ConfigException {
    values.put(key, value == null ? null : toJson(value));
  }

  public void writeList(String key, PersistableList list) throws ConfigException {
    JSONArray array = new JSONArray();
    for (Object item : list) {
      array.add(toJson((Persistable)item));
    }
    values.put(key, array);
  }

  private static JSONObject toJson(Persistable value) throws ConfigException {
    JSONObject object = new JSONObject();
    object.put("class", value.getClass().getName());
    value.writeTo(new ConfigWriter(object));
    return object;
  }
}
