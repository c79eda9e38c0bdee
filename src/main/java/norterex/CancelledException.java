package norterex;

/**
 * The user stopped a running operation.
 */
public class CancelledException extends OperationCancelledException {
}
