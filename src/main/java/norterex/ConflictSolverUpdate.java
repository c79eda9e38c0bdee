/*
 * Runnable that, when run, passes the block, direction and all-blocks flag captured at
 * construction to the owner's updateBlock.
 */
package norterex;

class ConflictSolverUpdate implements Runnable {

  final ConflictSolverController owner;
  final MergeBlock updateBlock;
  final boolean directionUp;
  final boolean allBlocks;

  ConflictSolverUpdate(ConflictSolverController owner,
                       MergeBlock updateBlock,
                       boolean directionUp,
                       boolean allBlocks) {
    this.owner = owner;
    this.updateBlock = updateBlock;
    this.directionUp = directionUp;
    this.allBlocks = allBlocks;
  }

  @Override
  public void run() {
    // The values are final and fixed at construction, so the update uses the values given when
    // this task was created, not the controller's state at that time.
    this.owner.updateBlock(this.updateBlock, this.directionUp, this.allBlocks);
  }
}
