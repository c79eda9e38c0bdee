package norterex;

import java.net.Proxy;

/**
 * How the JIRA plug-in reaches the server: directly, without a proxy.
 */
public final class ConnectionContext implements ProxySettings {
  @Override
  public Proxy getProxy() {
    return Proxy.NO_PROXY;
  }
}
