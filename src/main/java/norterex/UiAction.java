package norterex;

/**
 * A dialog action that executes a step of the user interface.
 */
abstract class UiAction extends DialogAction {
  UiAction(String label) {
    super(label);
  }

  protected abstract void execute();

  @Override
  protected void perform() {
    execute();
  }
}
