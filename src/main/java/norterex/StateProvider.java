package norterex;

/**
 * Tells its state for the status line; empty when there is nothing to tell.
 */
public interface StateProvider {
  String getState();
}
