/*
 * Checks server certificates with the platform's default trust manager first. When that check
 * fails, the user's earlier acceptance of the exact leaf certificate can still let the connection
 * through. Client checks and accepted issuers go unchanged to the platform manager.
 */
package norterex;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Base64;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import lombok.SneakyThrows;

/**
 * Trusts what the system trusts, and besides a server certificate the user accepted (its Base64
 * encoding is kept in the config).
 */
final class JiraTrustManager implements X509TrustManager {
  private final JiraConnectionConfig config;
  private final X509TrustManager system;

  @SneakyThrows(GeneralSecurityException.class)
  JiraTrustManager(JiraConnectionConfig config) {
    this.config = config;
    TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    // A null KeyStore makes the factory use the platform's default trust store.
    factory.init((KeyStore)null);
    // Only the first manager is used, cast as the X509 kind that server checks need.
    this.system = (X509TrustManager)factory.getTrustManagers()[0];
  }

  @Override
  public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    system.checkClientTrusted(chain, authType);
  }

  @Override
  public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    try {
      system.checkServerTrusted(chain, authType);
    }
    catch (CertificateException e) {
      // Only the leaf, chain[0], is compared, as the Base64 of its encoded form; any other
      // certificate keeps the system's failure.
      if (!config.isCertificateAccepted(Base64.getEncoder().encodeToString(chain[0].getEncoded()))) {
        throw e;
      }
    }
  }

  @Override
  public X509Certificate[] getAcceptedIssuers() {
    return system.getAcceptedIssuers();
  }
}
