package norterex;

/**
 * Learns of a change of a watched database file.
 */
public interface DatabaseChangeListener {
  void changed(DatabaseChange change);
}
