/*
 * Offers the TLS handshake no client certificate, and flags in a shared one-element array that the
 * server asked for one. Every alias, chain and key lookup answers null. The caller reads that flag
 * after the handshake.
 */
package norterex;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509KeyManager;

/**
 * Offers no client certificate; notes when the server asks for one.
 */
final class JiraKeyManager implements X509KeyManager {
  /**
   * The array belongs to the caller, so writing element 0 here is visible through the caller's own
   * reference.
   */
  private final boolean[] clientCertificateRequested;

  JiraKeyManager(JiraConnectionConfig config, boolean[] clientCertificateRequested) {
    this.clientCertificateRequested = clientCertificateRequested;
  }

  @Override
  public String chooseClientAlias(String[] keyTypes, Principal[] issuers, Socket socket) {
    // Only the client side calls this, when the server requests a certificate; returning null
    // sends none.
    clientCertificateRequested[0] = true;
    return null;
  }

  @Override
  public String[] getClientAliases(String keyType, Principal[] issuers) {
    return null;
  }

  @Override
  public String[] getServerAliases(String keyType, Principal[] issuers) {
    return null;
  }

  @Override
  public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
    return null;
  }

  @Override
  public X509Certificate[] getCertificateChain(String alias) {
    return null;
  }

  @Override
  public PrivateKey getPrivateKey(String alias) {
    return null;
  }
}
