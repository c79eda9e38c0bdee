/*
 * Checks that ReviewDatabaseWatcher reports a change when refs/reviews/comments in a repository's
 * Git folder is written directly, and that it reports it only once. The listener feeds a blocking
 * queue, so the test thread can wait with a timeout.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.jgit.api.Git;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReviewDatabaseWatcherTest {
  @Test
  void firesWhenTheMetadataFileIsChangedOutsideTheProgram(@TempDir Path dir) throws Exception {
    Git git = Git.init().setDirectory(dir.toFile()).setInitialBranch("main").call();
    // The metadata file is written with a real commit id followed by a newline.
    String commit = git.commit().setMessage("first").setAllowEmpty(true).call().name();
    ReviewDatabaseWatcher watcher = new ReviewDatabaseWatcher();
    BlockingQueue<DatabaseChange> changes = new ArrayBlockingQueue<DatabaseChange>(10);
    watcher.watch(git.getRepository().getDirectory());
    watcher.addListener(changes::add);
    try {
      File metadata = new File(git.getRepository().getDirectory(), "refs/reviews/comments");
      metadata.getParentFile().mkdirs();
      Files.writeString(metadata.toPath(), commit + "\n");

      // Waits up to 5 seconds for the first change; a further 1.5 seconds with nothing shows the
      // one write raised a single event.
      DatabaseChange change = changes.poll(5, TimeUnit.SECONDS);
      assertEquals(metadata, change.getFile());
      assertTrue(changes.poll(1500, TimeUnit.MILLISECONDS) == null);
    }
    finally {
      // Stops watching even when an assertion fails.
      watcher.stop();
    }
  }
}
