/*
 * Supplies the Proxy through which a connection is made.
 */
package norterex;

import java.net.Proxy;

public interface ProxySettings {
  Proxy getProxy();
}
