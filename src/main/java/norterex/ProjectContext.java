package norterex;

/**
 * What the JIRA resolution connects with: the plug-in's settings, its connection and the proxy
 * settings for a window.
 */
public interface ProjectContext {
  PluginConfig getServerSettings();

  HttpFactory getConnectionSettings();

  ProxySettings getAuthentication(UiContext context);
}
