package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Resolves the metadata file against the handle's directory on every call.
 */
class ReviewDatabaseFileProvider implements FileSupplier {
  final ReviewDatabaseHandle holder;
  final ReviewDatabaseWatcher owner;

  ReviewDatabaseFileProvider(final ReviewDatabaseWatcher holder, ReviewDatabaseHandle entry) {
    this.owner = holder;
    this.holder = entry;
  }

  @Override
  @NotNull
  public File getFile() {
    return new File(holder.directory, GitRepository.METADATA.getFileName());
  }
}
