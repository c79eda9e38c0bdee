/*
 * Connection settings for the REST client, backed by the JiraClient's config. Each callback checks
 * that baseUrl is not null but otherwise ignores it. Credential lookups are answered from the
 * config, and credential store failures are turned into AuthenticationCanceledException, so the
 * HTTP layer sees a canceled login rather than a store error. The trust manager, key manager and
 * hostname verifier are built fresh on each request, and hosts and certificates the user accepts
 * are recorded in the config.
 */
package norterex;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;

import lombok.SneakyThrows;

class JiraHttpSettings implements RestConnectionSettings {

  final JiraClient client;

  JiraHttpSettings(JiraClient client) {

    this.client = client;
  }

  @Override
  @SneakyThrows
  public String getUserName(String baseUrl) {
    if (baseUrl == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

    try {
      String username = this.client.config.getUserName();
      if (username == null) throw new IllegalStateException("@NotNull method must not return null");
      return username;
    } catch (CredentialStoreException ex) {
      throw new AuthenticationCanceledException();
    }
  }

  /**
   * Failures of both the password store and the credential store end as
   * AuthenticationCanceledException. A null password throws IllegalStateException.
   */
  @Override
  public String getPassword(String baseUrl) throws AuthenticationCanceledException {
    if (baseUrl == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

    try {
      String password = this.client.config.getPassword();
      if (password == null) throw new IllegalStateException("@NotNull method must not return null");
      return password;
    } catch (PasswordStoreException ex) {
      throw new AuthenticationCanceledException();
    } catch (CredentialStoreException ex) {
      throw new AuthenticationCanceledException();
    }
  }

  @Override
  public TrustManager getTrustManager(String baseUrl) {
    if (baseUrl == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

    return new JiraTrustManager(this.client.config);
  }

  /**
   * The clientCertificateRequested array is passed unchanged to the key manager together with the
   * config.
   */
  @Override
  public KeyManager getKeyManager(String baseUrl, boolean[] clientCertificateRequested) {
    if (baseUrl == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

    return new JiraKeyManager(this.client.config, clientCertificateRequested);
  }

  @Override
  public HostnameVerifier getHostnameVerifier(String baseUrl) {
    if (baseUrl == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

    return new JiraHostnameVerifier();
  }

  /**
   * Records the accepted host or certificate in the config and then returns true unconditionally.
   */
  @Override
  public boolean rememberHost(String baseUrl, String hostName) {
    if (baseUrl == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

    this.client.config.acceptHost(hostName);
    return true;
  }

  @Override
  public boolean rememberCertificate(String baseUrl, String certificate) {
    if (baseUrl == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

    this.client.config.acceptCertificate(certificate);
    return true;
  }
}
