package norterex;

import java.io.File;

/**
 * The Diff Tools: the ordered list of FileCompareSettings, searched from the top for a file's
 * entry. Stored in diff-tools.json of the settings directory.
 */
public final class DiffToolSettings implements Persistable {
  private final PersistableList tools = new PersistableList();

  public static DiffToolSettings load() throws ConfigException {
    return ConfigReader.load(new DiffToolSettings(), getFile());
  }

  public static File getFile() {
    return new File(AppConfig.getDirectory(), "diff-tools.json");
  }

  PersistableList getTools() {
    return tools;
  }

  /**
   * The first entry whose pattern matches the file name, or null.
   */
  public FileCompareSettings findSettings(String fileName) {
    for (Object tool : tools) {
      if (((FileCompareSettings)tool).matchesFilePattern(fileName)) {
        return (FileCompareSettings)tool;
      }
    }
    return null;
  }

  @Override
  public void writeTo(ConfigWriter stream) throws ConfigException {
    stream.writeList("diffTools", tools);
  }

  @Override
  public void readFrom(ConfigReader stream) throws ConfigException {
    stream.readList("diffTools", tools);
  }
}
