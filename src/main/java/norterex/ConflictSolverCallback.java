/*
 * Callbacks a merge view uses to resolve a conflict or accept the resolution.
 */
package norterex;

public interface ConflictSolverCallback {

  public void resolveConflict(boolean acceptChanges, Runnable continuation, DialogOwner origin);

  public void acceptResolution(DialogOwner origin);
}
