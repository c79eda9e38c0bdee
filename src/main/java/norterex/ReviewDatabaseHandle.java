/*
 * Pairs a watched review database directory with its change listener and a mutable set of files,
 * which starts empty.
 */
package norterex;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

final class ReviewDatabaseHandle {
  final File directory;
  final DatabaseChangeListener listener;
  final Set<File> files = new HashSet<File>();
  
  ReviewDatabaseHandle(File directory, DatabaseChangeListener listener) {
    this.directory = directory;
    this.listener = listener;
  }
}
