package norterex;

/**
 * A panel of settings that learns the values chosen by its choosers.
 */
interface SettingsPanel {
  void selectionChanged(String value);
}
