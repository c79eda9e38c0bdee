package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEntry;

/**
 * The texts of one conflicted file: the index stages of its sides (2: ours, 3: theirs) and the
 * merged file in the working tree, which Save writes.
 */
public final class MergeFileAccess {
  public static final int OURS = 2;
  public static final int THEIRS = 3;

  private final Repository repository;
  private final String path;

  public MergeFileAccess(Repository repository, String path) {
    this.repository = repository;
    this.path = path;
  }

  public String getPath() {
    return path;
  }

  /**
   * The text of the stage, or "" when the file has none (as for a side that deleted it).
   */
  public String readStage(int stage, Charset charset) throws IOException {
    return new String(readStage(stage), charset);
  }

  /**
   * The bytes of the stage, none when the file has none.
   */
  public byte[] readStage(int stage) throws IOException {
    DirCache cache = repository.jgitRepo().readDirCache();
    for (int i = Math.max(cache.findEntry(path), 0); i < cache.getEntryCount() && cache.getEntry(i).getPathString().equals(path); i++) {
      DirCacheEntry entry = cache.getEntry(i);
      if (entry.getStage() == stage) {
        return repository.jgitRepo().open(entry.getObjectId()).getBytes();
      }
    }
    return new byte[0];
  }

  public String readMerged(Charset charset) throws IOException {
    File file = file();
    return file.exists() ? new String(Files.readAllBytes(file.toPath()), charset) : "";
  }

  public void writeMerged(String text, Charset charset) throws IOException {
    Files.write(file().toPath(), text.getBytes(charset));
  }

  private File file() {
    return new File(repository.jgitRepo().getWorkTree(), path);
  }
}
