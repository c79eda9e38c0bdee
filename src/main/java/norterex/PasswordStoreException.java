package norterex;

/**
 * No password is stored for a server.
 */
public class PasswordStoreException extends CredentialStoreException {
  public PasswordStoreException(String message) {
    super(message);
  }
}
