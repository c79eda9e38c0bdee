package norterex;

import java.io.File;

/**
 * Where the updater installs: the program's installation directory.
 */
public final class UpdaterContext {
  private final File installDirectory;

  public UpdaterContext(File installDirectory) {
    this.installDirectory = installDirectory;
  }

  public File getInstallDirectory() {
    return installDirectory;
  }
}
