/*
 * Runnable that, when run, calls the owner's updateConflictFlag with the textChanged value fixed
 * at construction.
 */
package norterex;

class ConflictFlagUpdate implements Runnable {

  final ConflictSolverController owner;
  final boolean textChanged;

  ConflictFlagUpdate(ConflictSolverController owner,
                     boolean textChanged) {
    this.owner = owner;
    this.textChanged = textChanged;
  }

  @Override
  public void run() {
    this.owner.updateConflictFlag(this.textChanged);
  }
}
