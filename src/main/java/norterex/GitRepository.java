/*
 * Reads a Git repository through JGit: the configured user, the branch and tag refs with their
 * commits, and single commits with their time and tree. It also writes new commits. Ref lookups
 * add "^{commit}" so that tags are peeled to commits. The find methods return null when a ref
 * cannot be resolved, and the get methods turn that null into a GitException. Each IOException
 * from JGit is rethrown as an unchecked GitException that names what was being read.
 */
package norterex;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.lib.CommitBuilder;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectInserter;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;

/**
 * A Git repository as the review service reads it: commits, refs and the configured user.
 */
public class GitRepository extends Repository {
  /**
   * The review database's ref; its file changes with every change of the database.
   */
  public static final GitRef METADATA = new GitRef("refs/reviews/comments");

  public GitRepository(org.eclipse.jgit.lib.Repository jgit) {
    super(jgit);
  }

  /**
   * The user of user.name and user.email, or null when no user.name is configured.
   */
  public GitUser getUser() {
    // An unset user.name and an empty one both mean no user; the email may still be null.
    String name = jgitRepo().getConfig().getString("user", null, "name");
    return name == null || name.isEmpty() ? null : new GitUser(name, jgitRepo().getConfig().getString("user", null, "email"));
  }

  /**
   * The local and remote-tracking branches and the tags, each with its commit.
   */
  public Map<GitRef, CommitId> getRefs() {
    Map<GitRef, CommitId> result = new LinkedHashMap<GitRef, CommitId>();
    try {
      // Heads first, then remote-tracking branches, then tags; the LinkedHashMap keeps this order
      // in the result.
      for (String prefix : new String[] {Constants.R_HEADS, Constants.R_REMOTES, Constants.R_TAGS}) {
        for (Ref ref : jgitRepo().getRefDatabase().getRefsByPrefix(prefix)) {
          CommitId commit = findCommitId(new GitRef(ref.getName()));
          // Refs that resolve to no commit are left out of the map.
          if (commit != null) {
            result.put(new GitRef(ref.getName()), commit);
          }
        }
      }
    }
    catch (IOException e) {
      throw new GitException("Could not read the refs", e);
    }
    return result;
  }

  public CommitId findCommitId(GitRef ref) {
    try {
      // "^{commit}" peels an annotated tag to its commit; resolve gives null when nothing matches,
      // and fromJgit passes that null on.
      return IdUtils.fromJgit(jgitRepo().resolve(ref.fullName() + "^{commit}"));
    }
    catch (IOException e) {
      throw new GitException("Could not read " + ref.getName(), e);
    }
  }

  public CommitId getCommitId(GitRef ref) {
    CommitId id = findCommitId(ref);
    if (id == null) {
      throw new GitException(ref.getName() + " does not exist.");
    }
    return id;
  }

  public CommitId getHeadCommitId() {
    return getCommitId(GitRef.HEAD);
  }

  public boolean hasCommit(CommitId commit) {
    try {
      return jgitRepo().getObjectDatabase().has(commit);
    }
    catch (IOException e) {
      throw new GitException("Could not read commit " + commit.name(), e);
    }
  }

  public CommitId resolve(CommitKey key) {
    // This only checks that an object with this id is in the object database.
    if (!hasCommit(key.commitId)) {
      throw new GitException("Commit " + key.commitId.name() + " is not in the repository.");
    }
    return key.commitId;
  }

  public Commit getCommit(CommitId id) {
    // The RevWalk is closed right after parsing; Commit only reads the commit time and tree that
    // parseCommit has already filled in.
    try (RevWalk walk = new RevWalk(jgitRepo())) {
      return new Commit(walk.parseCommit(id));
    }
    catch (IOException e) {
      throw new GitException("Could not read commit " + id.name(), e);
    }
  }

  public static CommitId createCommit(ObjectId treeId, List<CommitId> parents, GitUser author, GitUser committer,
                                      String message, GitRepository repository) {
    CommitBuilder builder = new CommitBuilder();
    builder.setTreeId(treeId);
    builder.setParentIds(parents);
    // The email goes through TextUtil.nullToEmpty because a GitUser may have none, for example one
    // parsed from text without '<'.
    builder.setAuthor(new PersonIdent(author.getName(), TextUtil.nullToEmpty(author.getEmail())));
    builder.setCommitter(new PersonIdent(committer.getName(), TextUtil.nullToEmpty(committer.getEmail())));
    builder.setMessage(message);
    try (ObjectInserter inserter = repository.jgitRepo().newObjectInserter()) {
      ObjectId id = inserter.insert(builder);
      // flush writes the pending object out before its id is returned to the caller.
      inserter.flush();
      return IdUtils.fromJgit(id);
    }
    catch (IOException e) {
      throw new GitException("Could not create a commit", e);
    }
  }

  /**
   * Read-only view of a parsed commit: its commit time in seconds since the epoch and the id of
   * its root tree.
   */
  public static final class Commit {
    private final RevCommit commit;

    Commit(RevCommit commit) {
      this.commit = commit;
    }

    public int getCommitTime() {
      return commit.getCommitTime();
    }

    public ObjectId getTreeId() {
      return commit.getTree().getId();
    }
  }
}
