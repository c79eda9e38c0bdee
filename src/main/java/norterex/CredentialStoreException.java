package norterex;

/**
 * No credentials are stored for a server.
 */
public class CredentialStoreException extends Exception {
  public CredentialStoreException(String message) {
    super(message);
  }
}
