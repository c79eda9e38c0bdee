package norterex;

/**
 * The JIRA plug-in's context: its settings and how it connects.
 */
public class PluginContext implements ProjectContext {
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

  @Override
  public PluginConfig getServerSettings() {
    return config;
  }

  @Override
  public HttpFactory getConnectionSettings() {
    return connection;
  }

  @Override
  public ProxySettings getAuthentication(UiContext context) {
    return getConnectionContext(context);
  }
}
