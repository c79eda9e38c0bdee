/*
 * Builds, on each call, the file named by GitRepository.METADATA inside the watched handle's
 * directory, so the location follows the handle.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

class ReviewDatabaseFileProvider implements FileSupplier {
  final ReviewDatabaseHandle handle;
  final ReviewDatabaseWatcher owner;

  ReviewDatabaseFileProvider(final ReviewDatabaseWatcher owner, ReviewDatabaseHandle handle) {
    this.owner = owner;
    this.handle = handle;
  }

  @Override
  @NotNull
  public File getFile() {
    return new File(handle.directory, GitRepository.METADATA.getFileName());
  }
}
