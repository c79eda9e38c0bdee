package norterex;

/**
 * The user cancelled a login, or no credentials could be had.
 */
public class AuthenticationCanceledException extends OperationCancelledException {
}
