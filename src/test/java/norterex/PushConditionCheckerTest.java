/*
 * Checks what PushConditionChecker reports for a branch against its remote (whether a push and a
 * force are needed, and which refs are affected) and that PushDialog.push follows the force
 * option. Each test clones a bare remote seeded with one commit on main. check runs the checker on
 * a TaskRunner and spins the shared Display until the result callback fires. commit is
 * package-visible and static, so other tests reuse it for empty commits with a fixed identity.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Set;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PushConditionCheckerTest {
  @TempDir
  Path dir;

  /**
   * One display for the whole class; check's event loop needs it.
   */
  static Display display;

  @BeforeAll
  static void createDisplay() {
    display = new Display();
  }

  @AfterAll
  static void disposeDisplay() {
    display.dispose();
  }

  @Test
  void branchAheadOfItsRemoteNeedsAPushAndNoForce() throws Exception {
    Git local = cloneWithCommit("local");
    commit(local, "ahead");

    PushConditionResult result = check(local);
    assertTrue(result.needsPush());
    assertFalse(result.needsForce());
    // The affected refs are local main and its remote-tracking ref.
    assertEquals(Set.of(new FullRefName("refs/heads/main"), new FullRefName("refs/remotes/origin/main")), result.affectedRefs());
  }

  @Test
  void remoteMovedElsewhereNeedsAForceAndTheForcedPushOverwritesIt() throws Exception {
    Git local = cloneWithCommit("local");
    // Another clone pushes a commit; after the fetch origin/main points at it, and the local
    // commit builds on the old tip, so pushing needs force.
    Git other = Git.cloneRepository().setURI(dir.resolve("remote.git").toUri().toString()).setDirectory(dir.resolve("other").toFile()).call();
    commit(other, "elsewhere");
    other.push().call();
    local.fetch().call();
    ObjectId mine = commit(local, "mine");

    PushConditionResult result = check(local);
    assertTrue(result.needsPush());
    assertTrue(result.needsForce());
    // Now HEAD's reflog has the remote's commit; main, named, is judged by its own reflog.
    local.checkout().setCreateBranch(true).setName("peek").setStartPoint("origin/main").call();
    local.checkout().setName("main").call();
    assertTrue(check(local, new BranchName("refs/heads/main")).needsForce());

    Repository repo = new Repository(local.getRepository());
    UpstreamInfo upstream = Tracking.of(repo, repo.jgitRepo().getConfig()).findUpstream(repo.head(), false);
    // With Boolean.FALSE as the third option the diverged branch is not pushed, no entries come
    // back, and one message is recorded.
    PushOptions unforced = new PushOptions(new LinkedHashMap(), true, Boolean.FALSE, false);
    assertTrue(PushDialog.push(repo, repo.head(), upstream, unforced).entries().isEmpty());
    assertEquals(1, unforced.messages.size());

    // With null in that position the push goes through and the remote's main becomes the local
    // commit.
    PushDialog.push(repo, repo.head(), upstream, new PushOptions(new LinkedHashMap(), true, null, false));
    try (Git remote = Git.open(dir.resolve("remote.git").toFile())) {
      assertEquals(mine, remote.getRepository().resolve("main"));
    }
  }

  @Test
  void branchLevelWithItsRemoteHasNothingToPush() throws Exception {
    PushConditionResult result = check(cloneWithCommit("local"));
    assertFalse(result.needsPush());
    assertFalse(result.needsForce());
  }

  @Test
  void branchWithoutUpstreamGetsTheDefaults() throws Exception {
    Git local = cloneWithCommit("local");
    local.checkout().setCreateBranch(true).setName("topic").call();
    commit(local, "topic");

    // A new branch with no upstream reports neither a push nor a force.
    PushConditionResult result = check(local);
    assertFalse(result.needsPush());
    assertFalse(result.needsForce());
  }

  @Test
  void branchWithoutUpstreamIsPushedToTheRemoteBranchOfTheSameName() throws Exception {
    Git local = cloneWithCommit("local");
    local.checkout().setCreateBranch(true).setName("side").call();
    // Pushing side creates the remote branch without setting an upstream; findPushTarget still
    // aims at the remote branch of the same name.
    local.push().add("side").call();
    ObjectId mine = commit(local, "side ahead");

    assertTrue(check(local).needsPush());
    Repository repo = new Repository(local.getRepository());
    UpstreamInfo target = Tracking.of(repo, repo.jgitRepo().getConfig()).findPushTarget(repo.head());
    PushDialog.push(repo, repo.head(), target, new PushOptions(new LinkedHashMap(), false, null, false));
    try (Git remote = Git.open(dir.resolve("remote.git").toFile())) {
      assertEquals(mine, remote.getRepository().resolve("side"));
    }
  }

  private Git cloneWithCommit(String name) throws Exception {
    File remote = dir.resolve("remote.git").toFile();
    // Seeds the bare remote through a separate seed repository, so every clone starts with one
    // commit on main.
    Git.init().setBare(true).setInitialBranch("main").setDirectory(remote).call().close();
    try (Git seed = Git.init().setInitialBranch("main").setDirectory(dir.resolve("seed").toFile()).call()) {
      commit(seed, "first");
      seed.push().setRemote(remote.toURI().toString()).add("main").call();
    }
    return Git.cloneRepository().setURI(remote.toURI().toString()).setDirectory(dir.resolve(name).toFile()).call();
  }

  static ObjectId commit(Git git, String message) throws Exception {
    // Empty commits with a fixed author and committer need no files and no user config.
    return git.commit().setMessage(message).setAllowEmpty(true).setAuthor("a", "a@b").setCommitter("a", "a@b").call();
  }

  private static PushConditionResult check(Git git) {
    return check(git, BranchName.DEFAULT);
  }

  /**
   * Runs the checker and keeps the UI thread in an event loop until the callback stores a result;
   * display.sleep waits for the next event when the queue is empty.
   */
  private static PushConditionResult check(Git git, BranchName branch) {
    TaskRunner tasks = new TaskRunner(new OperationTracker());
    PushConditionResult[] result = new PushConditionResult[1];
    PushConditionChecker.create(branch, new SessionKey(git.getRepository().getDirectory()), new SessionProvider(), tasks)
      .check(text -> {}, r -> result[0] = r);
    while (result[0] == null) {
      if (!display.readAndDispatch()) {
        display.sleep();
      }
    }
    return result[0];
  }
}
