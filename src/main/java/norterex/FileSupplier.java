package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Gives a file anew on every call.
 */
public interface FileSupplier {
  @NotNull
  File getFile();
}
