/*
 * Supplies, per base URL, the user name, password and TLS parts (trust manager, key manager, host
 * name verifier) of a REST connection, and records hosts and certificates to remember; asking for
 * the password may be canceled by exception.
 */
package norterex;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;

interface RestConnectionSettings {
  String getUserName(String baseUrl);

  String getPassword(String baseUrl) throws AuthenticationCanceledException;

  TrustManager getTrustManager(String baseUrl);

  KeyManager getKeyManager(String baseUrl, boolean[] clientCertificateRequested);

  HostnameVerifier getHostnameVerifier(String baseUrl);

  boolean rememberHost(String baseUrl, String hostName);

  boolean rememberCertificate(String baseUrl, String certificate);
}
