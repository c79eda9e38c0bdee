package norterex;

/**
 * A running operation was cancelled (by the user or by shutting its worker down).
 */
public class OperationCancelledException extends RuntimeException {
}
