package norterex;

/**
 * One direction of an option's toggle.
 */
abstract class ToggleAction {
  protected abstract void execute();
}
