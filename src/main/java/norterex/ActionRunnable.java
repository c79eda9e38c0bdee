/*
 * Adapts the host's action to Runnable by executing it on every run.
 */
package norterex;

class ActionRunnable implements Runnable {
  final ActionHost owner;

  ActionRunnable(ActionHost holder) {
    this.owner = holder;
  }

  @Override
  public void run() {
    owner.action.execute();
  }
}
