package norterex;

/**
 * What the JIRA client reads of a server's connection: its base URL (ending with "/"), the
 * credentials and the hosts and certificates the user accepted.
 */
interface JiraConnectionConfig {
  String getBaseUrl();

  String getUserName() throws CredentialStoreException;

  String getPassword() throws CredentialStoreException;

  void acceptHost(String hostName);

  void acceptCertificate(String certificate);

  boolean isCertificateAccepted(String certificate);
}
