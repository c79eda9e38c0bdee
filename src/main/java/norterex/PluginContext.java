package norterex;

/**
 * The JIRA plug-in's context: its settings and how it connects.
 */
public final class PluginContext {
  private final PluginConfig config = new PluginConfig(AppConfig.getDirectory());
  private final Connection connection = new Connection();

  public Connection getConnection() {
    return connection;
  }

  public ConnectionContext getConnectionContext(WindowOwner owner) {
    return new ConnectionContext();
  }

  public PluginConfig getConfig() {
    return config;
  }

  /**
   * The dialog preferences are kept with the plug-in's settings.
   */
  public PluginConfig getPreferences() {
    return config;
  }
}
