/*
 * Exercises PullRequestReviewService on real JGit clones of a bare remote in a temporary folder:
 * creating, reviewing, updating, merging, removing and syncing pull requests from feature into
 * main. cloneWithFeature builds each clone with one commit on main and two on feature.
 * featureCommits lists the commits feature has over main, and single fetches the one request the
 * service is expected to hold. The root field moves cloneWithFeature into a subfolder, which lets
 * the merge test start over for each merge mode.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.ObjectId;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PullRequestReviewServiceTest {
  @TempDir
  Path dir;

  /**
   * When set, cloneWithFeature puts the remote and the clone under this folder instead of dir;
   * only the merge test sets it.
   */
  private Path root;
  /**
   * Progress callback that ignores the text it is given.
   */
  private final ProgressObserver progress = text -> {
  };

  @Test
  void createdRequestReadsBackWithItsCommits() throws Exception {
    Git git = cloneWithFeature("a");
    PullRequestReviewService service = service(git);
    List<CommitId> commits = featureCommits(git);

    // The id returned on creation is the id the request carries when read back.
    CommentId id = service.createPullRequest(null, GitRef.localBranch("feature"), GitRef.localBranch("main"), "Please review", commits);

    PullRequest request = single(service);
    assertEquals(id, request.getId());
    assertEquals(commits, request.getCommits());
    assertEquals(GitRef.localBranch("feature"), request.getSourceRef());
    assertEquals("Please review", request.getComment().getData().getText());
  }

  @Test
  void secondReviewEventReplacesTheUsersFirstAndAnUpdateKeepsIt() throws Exception {
    Git git = cloneWithFeature("a");
    PullRequestReviewService service = service(git);
    service.createPullRequest(null, GitRef.localBranch("feature"), GitRef.localBranch("main"), "text", featureCommits(git));

    // A NEEDS_WORK and then an APPROVED event from the same user leave one event, the APPROVED
    // one.
    service.addReviewComment(single(service), ReviewEventType.NEEDS_WORK, "no");
    service.addReviewComment(single(service), ReviewEventType.APPROVED, "yes");

    List<ReviewEvent> events = single(service).getEvents();
    assertEquals(1, events.size());
    assertEquals(ReviewEventType.APPROVED, events.get(0).getType());
    assertEquals(events.get(0).getComment(), service.findCurrentUserComment(single(service)).getComment());

    // Updating the text with null commits changes the request's comment but keeps the user's
    // review event comment.
    service.updateCommitsForRequest(single(service), "new text", null, user(git));
    assertEquals("new text", single(service).getComment().getData().getText());
    assertEquals(events.get(0).getComment(), single(service).getEvents().get(0).getComment());
  }

  @Test
  void mergingInEachModeMovesTheTargetAndMarksTheRequestMerged() throws Exception {
    for (MergeMode mode : MergeMode.values()) {
      // Each mode gets its own subfolder, so the remote and the clone start fresh.
      root = dir.resolve(mode.name());
      Git git = cloneWithFeature("clone");
      // Main gets a commit of its own, so main and feature have diverged before the merge.
      commit(git, "main.txt", "main moved on");
      ObjectId before = git.getRepository().resolve("main");
      PullRequestReviewService service = service(git);
      service.createPullRequest(null, GitRef.localBranch("feature"), GitRef.localBranch("main"), "text", featureCommits(git));
      RepositoryController controller = new RepositoryController(new GitRepository(git.getRepository()));

      service.mergePullRequest(single(service), user(git), mode, "Merge feature", GitRef.localBranch("feature"), GitRef.localBranch("main"),
                               false, null, true, controller, progress, () -> null, UserDecision.DEFAULT);

      // In every mode main moves, HEAD stays on main, feature.txt reaches the work tree, the
      // feature branch is deleted, and the request records main's new tip as mergeCommit.
      ObjectId after = git.getRepository().resolve("main");
      assertNotEquals(before, after, mode.name());
      assertEquals("refs/heads/main", git.getRepository().getFullBranch());
      assertTrue(Files.exists(root.resolve("clone/feature.txt")), mode.name());
      assertTrue(git.getRepository().resolve("feature") == null, mode.name());
      // Passing true returns the request even though it is now merged.
      PullRequest request = service.getReviewData().getPullRequests(true).get(0);
      assertTrue(request.isMerged(), mode.name());
      assertEquals(after.name(), request.getComment().getData().getValue("mergeCommit"));
    }
  }

  @Test
  void removingWithAllCommentsDropsOnlyTheCommentsItKeptAlive() throws Exception {
    Git git = cloneWithFeature("a");
    PullRequestReviewService service = service(git);
    service.createPullRequest(null, GitRef.localBranch("feature"), GitRef.localBranch("main"), "text", featureCommits(git));
    GitUser user = user(git);
    // One comment is on a feature commit and one on main's tip; feature was never pushed, so once
    // deleted its commits are on no branch.
    service.addComment(featureCommits(git).get(0), null, 1, "on feature", user);
    service.addComment(IdUtils.fromJgit(git.getRepository().resolve("main")), null, null, "on main", user);
    git.branchDelete().setBranchNames("feature").setForce(true).call();

    // Removing with all comments drops "on feature" but keeps "on main", as read back through a
    // new ReviewDatabase with every filter null.
    service.removePullRequest(single(service), "remove", true);

    List<String> left = new ArrayList<String>();
    new ReviewDatabase(new ControllerRepositoryProvider(new RepositoryController(new GitRepository(git.getRepository()))))
      .queryComments(null, null, null, null, null).forEach(comment -> left.add(comment.getData().getText()));
    assertEquals(List.of("on main"), left);
  }

  @Test
  void synchronizingBringsARequestMadeInAnotherClone() throws Exception {
    Git first = cloneWithFeature("a");
    // Feature is pushed to origin before the request is created and synced from the first clone.
    first.push().setRemote("origin").add("feature").call();
    PullRequestReviewService firstService = service(first);
    firstService.createPullRequest(null, GitRef.localBranch("feature"), GitRef.localBranch("main"), "from a", featureCommits(first));
    firstService.syncPullRequest(new Remote("origin"), progress);

    Git second = Git.cloneRepository().setURI(dir.resolve("remote.git").toUri().toString()).setDirectory(dir.resolve("b").toFile()).call();
    PullRequestReviewService secondService = service(second);
    // The second clone sees no request until it syncs; syncing from origin returns true and brings
    // the open request with its text.
    assertTrue(secondService.getReviewData().getPullRequests(true).isEmpty());
    assertTrue(secondService.syncPullRequest(new Remote("origin"), progress));

    PullRequest request = secondService.getReviewData().getPullRequests(true).get(0);
    assertEquals("from a", request.getComment().getData().getText());
    assertTrue(request.isOpen());
    // The second clone has no remote named elsewhere, and syncing with it returns false.
    assertFalse(secondService.syncPullRequest(new Remote("elsewhere"), progress));
  }

  @Test
  void creatingWithoutAConfiguredUserNameFails() throws Exception {
    Git git = cloneWithFeature("a");
    // An empty user.name makes creation fail with details naming that key.
    git.getRepository().getConfig().setString("user", null, "name", "");
    PullRequestReviewService service = service(git);

    GitException error = assertThrows(GitException.class, () -> service.createPullRequest(
      null, GitRef.localBranch("feature"), GitRef.localBranch("main"), "text", featureCommits(git)));
    assertTrue(error.getDetails().contains("user.name"));
  }

  /**
   * Fails the test unless exactly one request exists, and returns it.
   */
  private static PullRequest single(PullRequestReviewService service) {
    List<PullRequest> requests = service.getReviewData().getPullRequests(true);
    assertEquals(1, requests.size());
    return requests.get(0);
  }

  private static PullRequestReviewService service(Git git) {
    return new PullRequestReviewService(new RepositoryController(new GitRepository(git.getRepository())));
  }

  private static GitUser user(Git git) {
    return new GitRepository(git.getRepository()).getUser();
  }

  private static List<CommitId> featureCommits(Git git) throws Exception {
    List<CommitId> commits = new ArrayList<CommitId>();
    // The range main..feature yields the commits reachable from feature but not from main, here
    // the two feature commits.
    for (var commit : git.log().addRange(git.getRepository().resolve("main"), git.getRepository().resolve("feature")).call()) {
      commits.add(IdUtils.fromJgit(commit));
    }
    return commits;
  }

  /**
   * A clone of a new bare remote, with a commit on main and a branch feature with two more.
   */
  private Git cloneWithFeature(String name) throws Exception {
    // Reuses an existing remote.git in the same folder instead of initialising it again.
    File remote = (root != null ? root : dir).resolve("remote.git").toFile();
    if (!remote.exists()) {
      Git.init().setBare(true).setInitialBranch("main").setDirectory(remote).call();
    }
    Git git = Git.cloneRepository().setURI(remote.toURI().toString()).setDirectory((root != null ? root : dir).resolve(name).toFile()).call();
    git.getRepository().getConfig().setString("user", null, "name", "Alice");
    git.getRepository().getConfig().setString("user", null, "email", "alice@example.com");
    // An orphan checkout gives the clone of the empty remote a main branch to commit on.
    git.checkout().setOrphan(true).setName("main").call();
    commit(git, "main.txt", "main");
    git.checkout().setCreateBranch(true).setName("feature").call();
    commit(git, "feature.txt", "one");
    commit(git, "feature.txt", "two");
    git.checkout().setName("main").call();
    // Only main is pushed, forced, so feature stays local until a test pushes it itself.
    git.push().setRemote("origin").add("main").setForce(true).call();
    return git;
  }

  private static void commit(Git git, String file, String text) throws Exception {
    Files.writeString(git.getRepository().getWorkTree().toPath().resolve(file), text);
    git.add().addFilepattern(file).call();
    git.commit().setMessage(text).call();
  }
}
