package norterex;

/**
 * Told when a view's selection changed.
 */
public interface ChangeCallback {
  void run();
}
