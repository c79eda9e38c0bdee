/*
 * Loads jira.json from the given directory once, or starts empty when no such file exists, and
 * keeps every value in one JSONObject. get and put synchronize on the instance. Each put rewrites
 * the whole file with all values.
 */
package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import lombok.SneakyThrows;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * The JIRA plug-in's settings (the issue query, credentials, accepted hosts and certificates),
 * kept as JSON in jira.json of the settings directory. Every change is written at once.
 */
public final class PluginConfig {
  private final File directory;
  private final JSONObject values;

  /**
   * I/O and parse errors leave the constructor unchecked. A top-level JSON value that is not an
   * object fails the cast.
   */
  @SneakyThrows({IOException.class, ParseException.class})
  public PluginConfig(File directory) {
    this.directory = directory;
    File file = getFile();
    if (file.isFile()) {
      try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
        values = (JSONObject)new JSONParser().parse(reader);
      }
    }
    else {
      values = new JSONObject();
    }
  }

  public File getDirectory() {
    return directory;
  }

  public synchronized Object get(String key) {
    return values.get(key);
  }

  @SneakyThrows(IOException.class)
  public synchronized void put(String key, Object value) {
    values.put(key, value);
    // If this write fails, the value is already in memory, so get still returns it even though the
    // file lacks it.
    try (Writer writer = new OutputStreamWriter(new FileOutputStream(getFile()), StandardCharsets.UTF_8)) {
      writer.write(values.toJSONString());
    }
  }

  private File getFile() {
    return new File(directory, "jira.json");
  }
}
