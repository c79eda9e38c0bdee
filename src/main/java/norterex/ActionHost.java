package norterex;

/**
 * An action as one window carries it out.
 */
class ActionHost {
  final Command action;

  ActionHost(Command action) {
    this.action = action;
  }
}
