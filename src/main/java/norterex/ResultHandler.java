package norterex;

/**
 * Receives the settings that an options page saved.
 */
interface ResultHandler {
  void handle(Object settings);
}
