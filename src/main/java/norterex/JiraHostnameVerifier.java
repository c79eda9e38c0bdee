package norterex;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Asked only when a host name does not match its certificate: no such host is accepted.
 */
final class JiraHostnameVerifier implements HostnameVerifier {
  @Override
  public boolean verify(String hostName, SSLSession session) {
    return false;
  }
}
