package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Display;

/**
 * The conflict solver for the repositories whose path matches a pattern (comma-separated, * any
 * text): the built-in one (the merge view) or an external program, the FileStarter, whose
 * arguments name the files by the placeholders below.
 */
public final class ConflictSolver implements Persistable {
  public static final SettingKey MERGED_FILE = new SettingKey("mergedFile", ConflictLabels.getMergedFileLabel());
  public static final SettingKey MERGED_TITLE = new SettingKey("mergedTitle", ConflictLabels.getMergedTitleLabel());
  public static final SettingKey LEFT_FILE = new SettingKey("leftFile", ConflictLabels.getLeftFileLabel());
  public static final SettingKey LEFT_TITLE = new SettingKey("leftTitle", ConflictLabels.getLeftTitleLabel());
  public static final SettingKey RIGHT_FILE = new SettingKey("rightFile", ConflictLabels.getRightFileLabel());
  public static final SettingKey RIGHT_TITLE = new SettingKey("rightTitle", ConflictLabels.getRightTitleLabel());
  public static final SettingKey BASE_FILE = new SettingKey("baseFile", ConflictLabels.getBaseFileLabel());
  public static final SettingKey ENCODING = new SettingKey("encoding", ConflictLabels.getEncodingLabel());

  private String repositories = "*";
  private boolean external;
  private FileStarter fileStarter;

  /**
   * The solver of the old settings, which had one for all repositories.
   */
  static ConflictSolver fromLegacySettings(boolean useExternalConflictSolver, FileStarter fileStarter) {
    ConflictSolver solver = new ConflictSolver();
    solver.external = useExternalConflictSolver && fileStarter != null;
    solver.fileStarter = fileStarter;
    return solver;
  }

  public boolean matches(String canonicalPath) {
    return new FilePatternMatcher(repositories, ',').matches(canonicalPath);
  }

  public String getRepositories() {
    return repositories;
  }

  void setRepositories(String repositories) {
    this.repositories = repositories;
  }

  public boolean isExternal() {
    return external;
  }

  void setExternal(boolean external) {
    this.external = external;
  }

  public FileStarter getFileStarter() {
    if (fileStarter == null) {
      fileStarter = new FileStarter();
    }
    return fileStarter;
  }

  /**
   * Starts the external solver on the conflicted file at path (relative to the working tree): the
   * merged file is the working tree's, the base, left (ours) and right (theirs) files are the index
   * stages 1, 2 and 3 in temporary files (empty where a stage is missing). When the solver has
   * ended, onResolved runs on the UI thread if the merged file was changed; else the file stays
   * conflicted and the user is told.
   */
  public void runExternal(Repository repository, String path, Runnable onResolved, UiContext context, ErrorHandler errorHandler) throws IOException {
    org.eclipse.jgit.lib.Repository jgit = repository.jgitRepo();
    File merged = new File(jgit.getWorkTree(), path);
    byte[] before = Files.readAllBytes(merged.toPath());
    MergeFileAccess access = new MergeFileAccess(repository, path);
    Map values = new HashMap();
    MERGED_FILE.putValue(merged.getPath(), values);
    MERGED_TITLE.putValue(path, values);
    BASE_FILE.putValue(writeStage(access, 1, "base"), values);
    LEFT_FILE.putValue(writeStage(access, MergeFileAccess.OURS, "ours"), values);
    LEFT_TITLE.putValue(path + " (ours)", values);
    RIGHT_FILE.putValue(writeStage(access, MergeFileAccess.THEIRS, "theirs"), values);
    RIGHT_TITLE.putValue(path + " (theirs)", values);
    ENCODING.putValue(Charset.defaultCharset().name(), values);
    String title = ConflictLabels.getExternalSolverName();
    Display display = context.getShell().getDisplay();
    getFileStarter().execute(values, false, title, jgit.getWorkTree(), () -> display.asyncExec(() -> {
      try {
        if (!Arrays.equals(before, Files.readAllBytes(merged.toPath()))) {
          onResolved.run();
          return;
        }
      }
      catch (IOException e) {
        // a merged file that is gone is no resolution either
      }
      errorHandler.handle(title, "The conflict solver did not change " + path + ", which stays conflicted.", context);
    }), context, errorHandler);
  }

  private static String writeStage(MergeFileAccess access, int stage, String name) throws IOException {
    File file = File.createTempFile("norterex-" + name + "-", "-" + new File(access.getPath()).getName());
    file.deleteOnExit();
    Files.write(file.toPath(), access.readStage(stage));
    return file.getPath();
  }

  @Override
  public void writeTo(ConfigWriter stream) throws ConfigException {
    stream.putString("repositories", repositories);
    stream.putBoolean("useExternalConflictSolver", external);
    stream.putObject("fileStarter", fileStarter);
  }

  @Override
  public void readFrom(ConfigReader stream) throws ConfigException {
    repositories = stream.getString("repositories", repositories);
    external = stream.readBoolean("useExternalConflictSolver", Boolean.FALSE);
    fileStarter = (FileStarter)stream.readObject("fileStarter", null);
  }
}
