/*
 * No-argument callback; OperationTracker runs these after each background operation finishes.
 */
package norterex;

public interface OperationCallback {
  void execute();
}
