/*
 * Reads and writes review comments as files in commits on the metadata ref, and merges them with
 * remotes. Each write reads the current tree, removes deleted ids, adds new blobs, commits with
 * the old tip (and any anchor commits) as parents and moves the ref only if it still points at the
 * old tip. Queries parse every local comment and compare its blob with each fetched remote tree.
 * synchronize relies on the refs prepareSync fetches: it three-way merges each file against the
 * merge base, may push, then records a merge commit locally.
 */
package norterex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectInserter;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.TreeFormatter;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.transport.PushResult;
import org.eclipse.jgit.transport.RefSpec;
import org.eclipse.jgit.transport.RemoteRefUpdate;
import org.eclipse.jgit.treewalk.TreeWalk;

/**
 * The review comments, kept in the repository under the ref GitRepository.METADATA: each change is
 * a commit whose tree holds one file per comment (see ReviewComment). A commit also has the
 * commits its new comments are anchored at as parents, so that Git keeps them. A remote keeps its
 * comments under the same ref; they are fetched to refs/reviews/remotes/REMOTE/comments.
 */
public final class ReviewDatabase {
  /**
   * Prefix of the fetched remote comment refs; trackingRef adds REMOTE/comments, so "origin" gives
   * "refs/reviews/remotes/origin/comments".
   */
  static final String REMOTES = "refs/reviews/remotes/";
  /**
   * Static, so shared by every instance and keyed by session id; guarded by locking on the map
   * itself. A session with no entry pushes, as only an explicit false turns pushing off.
   */
  private static final Map<String, Boolean> stored = new HashMap<String, Boolean>();
  private final RepositoryProvider repositoryProvider;

  public ReviewDatabase(RepositoryProvider repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  /**
   * Whether synchronizing in the given program session also pushes this repository's comments
   * (by default it does).
   */
  public void setStored(String session, boolean useForPush) {
    synchronized (stored) {
      stored.put(session, useForPush);
    }
  }

  public String getLocation() {
    return GitRepository.METADATA.fullName() + " in " + repository().jgitRepo().getDirectory();
  }

  public ReviewStore getStore() {
    return new ReviewStore(repository());
  }

  /**
   * The fetched comment refs of the review remotes.
   */
  public Set<GitRef> getReviewedRefs() {
    Set<GitRef> refs = new HashSet<GitRef>();
    try {
      // Every ref under the prefix counts, including any other ref prepareSync brought in from a
      // remote's refs/reviews/.
      for (Ref ref : repository().jgitRepo().getRefDatabase().getRefsByPrefix(REMOTES)) {
        refs.add(new GitRef(ref.getName()));
      }
    }
    catch (IOException e) {
      throw new GitException("Could not read the refs", e);
    }
    return refs;
  }

  /**
   * Forgets the comments fetched from the remote.
   */
  public void removeRemote(Remote remote) {
    if (repository().findCommitId(trackingRef(remote)) != null) {
      // The empty lambda serves as the ProgressObserver, so no status is shown.
      new RepositoryController(repository()).getBranchCommand().deleteBranch(trackingRef(remote), text -> {
      });
    }
  }

  /**
   * The comments whose id, anchor commit, anchor ref and anchor comment are in the given sets and
   * that have the property key; a null or empty set and a null key do not restrict.
   */
  public Collection<ReviewComment> queryComments(Set ids, Set commits, Set refs, Set anchorComments, String key) {
    GitRepository repository = repository();
    Map<String, Map<String, ObjectId>> remoteTrees = new TreeMap<String, Map<String, ObjectId>>();
    for (GitRef ref : getReviewedRefs()) {
      remoteTrees.put(ref.getName(), readTree(repository.findCommitId(ref)));
    }
    List<ReviewComment> result = new ArrayList<ReviewComment>();
    // Only local comments are returned; a comment present in a remote's tree alone does not appear
    // until synchronize merges it in.
    for (Map.Entry<String, ObjectId> entry : readTree(repository.findCommitId(GitRepository.METADATA)).entrySet()) {
      Set<String> retainedIn = new TreeSet<String>();
      Set<String> missingIn = new TreeSet<String>();
      for (Map.Entry<String, Map<String, ObjectId>> remote : remoteTrees.entrySet()) {
        (entry.getValue().equals(remote.getValue().get(entry.getKey())) ? retainedIn : missingIn).add(remote.getKey());
      }
      ReviewComment comment = ReviewComment.parse(new CommentId(entry.getKey()), readText(entry.getValue()), retainedIn, missingIn);
      CommentAnchor anchor = comment.getAnchor();
      if (matches(ids, comment.getId()) && matches(commits, anchor.getCommit()) && matches(refs, anchor.getRef())
          && matches(anchorComments, anchor.getComment()) && (key == null || comment.getData().getValue(key) != null)) {
        result.add(comment);
      }
    }
    return result;
  }

  public ReviewComment addComment(CommentAnchor anchor, CommentPosition position, String text, Map<String, String> properties) {
    return addComment(CommentId.create(), anchor, position, text, properties);
  }

  public ReviewComment addComment(CommentId id, CommentAnchor anchor, CommentPosition position, String text,
                                  Map<String, String> properties) {
    // The properties are copied into a TreeMap, so stored property lines come out sorted; a null
    // map throws.
    ReviewComment comment = new ReviewComment(id, anchor, position, new CommentContent(text, new TreeMap<String, String>(properties),
                                                                                    new ArrayList<CommentId>()), null, null);
    write(Collections.singletonList(comment), Collections.emptyList(), "Add comment " + id);
    return comment;
  }

  /**
   * Writes the comment anew (a null anchor or position keeps its own); the replaced comments are
   * deleted and named in it.
   */
  public void updateComment(ReviewComment comment, CommentAnchor anchor, CommentPosition position, String text,
                            Map<String, String> properties, ReviewComment... replaced) {
    List<CommentId> replacedIds = new ArrayList<CommentId>();
    for (ReviewComment each : replaced) {
      replacedIds.add(each.getId());
    }
    // The new replaces header holds only the comments passed in this call.
    ReviewComment updated = new ReviewComment(comment.getId(), anchor != null ? anchor : comment.getAnchor(),
                                              position != null ? position : comment.getPosition(),
                                              new CommentContent(text, new TreeMap<String, String>(properties), replacedIds), null, null);
    // write removes before it adds, so a replaced list that contains this comment's own id still
    // leaves the comment written.
    write(Collections.singletonList(updated), replacedIds, "Update comment " + comment.getId());
  }

  public void deleteComments(Collection<ReviewComment> comments, String tag) {
    List<CommentId> ids = new ArrayList<CommentId>();
    for (ReviewComment comment : comments) {
      ids.add(comment.getId());
    }
    // With a tag the commit message reads, for example, "Delete comments (cleanup)".
    write(Collections.emptyList(), ids, "Delete comments" + (tag != null ? " (" + tag + ")" : ""));
  }

  /**
   * Fetches the remote's branches and comments.
   */
  public void prepareSync(Remote remote) {
    try {
      // The leading '+' lets both the remote-tracking branches and the fetched comment refs move
      // even when the remote's history was rewritten.
      new Git(repository().jgitRepo()).fetch().setRemote(remote.getName())
        .setRefSpecs(new RefSpec("+" + Constants.R_HEADS + "*:" + Constants.R_REMOTES + remote.getName() + "/*"),
                     new RefSpec("+refs/reviews/*:" + REMOTES + remote.getName() + "/*"))
        .call();
    }
    catch (GitAPIException e) {
      throw new GitException("Could not fetch from " + remote.getName(), e);
    }
  }

  /**
   * Merges the fetched comments of the remote into this repository's and, unless fetchOnly or the
   * session does not store reviews, pushes this repository's comments to the remote. Only comments
   * whose commit the filter accepts among the commits of the remote's branches are taken or given;
   * comments on comments always are. Returns whether this repository's comments changed.
   */
  public boolean synchronize(Remote remote, boolean fetchOnly, CommitFilter filter, ProgressObserver progress) {
    GitRepository repository = repository();
    progress.setStatus("Synchronizing comments with " + remote.getName());
    GitRef trackingRef = trackingRef(remote);
    CommitId local = repository.findCommitId(GitRepository.METADATA);
    // Either id may be null: no local comments yet, or nothing fetched from this remote.
    CommitId fetched = repository.findCommitId(trackingRef);
    List<CommitId> remoteCommits = new ArrayList<CommitId>();
    // The commits reachable from the remote's tracking branches form the set the filter judges
    // anchors against.
    new CommitWalker(repository).walk(remoteHeads(remote, repository), remoteCommits, null, UserDecision.DEFAULT);
    Set<CommitId> visible = new HashSet<CommitId>(remoteCommits);

    // With either side missing there is no merge base and the base tree is empty.
    Map<String, ObjectId> base = readTree(mergeBase(local, fetched));
    Map<String, ObjectId> ours = readTree(local);
    Map<String, ObjectId> theirs = readTree(fetched);
    Map<String, ObjectId> merged = new TreeMap<String, ObjectId>();
    Map<String, ObjectId> pushed = new TreeMap<String, ObjectId>();
    Set<String> paths = new TreeSet<String>(ours.keySet());
    paths.addAll(theirs.keySet());
    for (String path : paths) {
      ObjectId before = base.get(path);
      ObjectId mine = ours.get(path);
      ObjectId other = theirs.get(path);
      // A change of one side wins over the unchanged other; where both changed, this side's stays.
      ObjectId result = Equality.equal(other, before) || !accepts(filter, visible, other != null ? other : before) ? mine
        : Equality.equal(mine, before) ? other : mine;
      // A null result leaves the path out, which records a deletion.
      put(merged, path, result);
      // The remote side gets the merged version only where its anchor is accepted; otherwise it
      // keeps its own. A local version Z on a rejected commit leaves the remote's Y, or no file if
      // the remote had none.
      put(pushed, path, accepts(filter, visible, result != null ? result : other) ? result : other);
    }

    boolean push = !fetchOnly && isStored();
    // A push happens only when the remote's tree would change; with nothing fetched, only when
    // there is something to give.
    if (push && (fetched == null ? !pushed.isEmpty() : !pushed.equals(theirs))) {
      // The fetched tip is the only parent, so the push is a fast-forward of the remote's comment
      // history unless the remote moved since the fetch.
      CommitId commit = commit(pushed, fetched != null ? Collections.singletonList(fetched) : Collections.emptyList(),
                               "Synchronize comments", repository);
      pushTo(remote, commit, repository);
      // The tracking ref follows the pushed commit so the local merge below includes it.
      updateRef(trackingRef, commit, fetched, repository);
      fetched = commit;
    }
    boolean changed = !merged.equals(ours);
    // A merge is also recorded when the fetched commit is not yet in local history, so the next
    // merge base advances even when the trees agree. With no local commit, mergeBase is null, and
    // the new commit gets the fetched one as its only parent.
    if (changed || fetched != null && !Equality.equal(mergeBase(local, fetched), fetched)) {
      List<CommitId> parents = new ArrayList<CommitId>();
      if (local != null) {
        parents.add(local);
      }
      // fetched is non-null here. With nothing fetched, theirs and base are empty, every result
      // equals mine and changed is false.
      parents.add(fetched);
      // The expected old tip makes a concurrent write fail this update; with no local commit the
      // update is forced.
      updateRef(GitRepository.METADATA, commit(merged, parents, "Merge comments of " + remote.getName(), repository), local, repository);
    }
    // Returns true only when the local comments' content changed, not when just a merge commit was
    // added.
    return changed;
  }

  private static boolean isStored() {
    synchronized (stored) {
      return !Boolean.FALSE.equals(stored.get(String.valueOf(AppSession.getInstance().getId())));
    }
  }

  private boolean accepts(CommitFilter filter, Set<CommitId> visible, ObjectId blob) {
    if (blob == null) {
      return true;
    }
    // The blob is parsed with a placeholder id only to read its anchor; an anchor without a
    // commit, such as a reply to a comment, is always accepted.
    CommitId commit = ReviewComment.parse(new CommentId("-"), readText(blob), null, null).getAnchor().getCommit();
    return commit == null || filter.accept(commit, visible);
  }

  private static void put(Map<String, ObjectId> tree, String path, ObjectId blob) {
    if (blob != null) {
      tree.put(path, blob);
    }
  }

  private static boolean matches(Set set, Object value) {
    return set == null || set.isEmpty() || set.contains(value);
  }

  private static GitRef trackingRef(Remote remote) {
    return new GitRef(REMOTES + remote.getName() + "/comments");
  }

  private static List<CommitId> remoteHeads(Remote remote, GitRepository repository) {
    List<CommitId> heads = new ArrayList<CommitId>();
    repository.getRefs().forEach((ref, commit) -> {
      // The trailing slash keeps refs of a remote "origin2" out when the remote is "origin".
      if (ref.fullName().startsWith(Constants.R_REMOTES + remote.getName() + "/")) {
        heads.add(commit);
      }
    });
    return heads;
  }

  /**
   * Synchronized per instance; writes through different instances are kept apart only by the
   * compare-and-swap in updateRef.
   */
  private synchronized void write(List<ReviewComment> added, Collection<CommentId> deleted, String message) {
    GitRepository repository = repository();
    CommitId old = repository.findCommitId(GitRepository.METADATA);
    Map<String, ObjectId> tree = readTree(old);
    List<CommitId> parents = new ArrayList<CommitId>();
    if (old != null) {
      parents.add(old);
    }
    for (CommentId id : deleted) {
      tree.remove(id.toString());
    }
    try (ObjectInserter inserter = repository.jgitRepo().newObjectInserter()) {
      for (ReviewComment comment : added) {
        tree.put(comment.getId().toString(), inserter.insert(Constants.OBJ_BLOB, comment.format().getBytes(StandardCharsets.UTF_8)));
        // An anchor commit is added once and only if the repository has it.
        CommitId anchor = comment.getAnchor().getCommit();
        if (anchor != null && !parents.contains(anchor) && repository.hasCommit(anchor)) {
          parents.add(anchor);
        }
      }
      // Flushing makes the new blobs readable before the tree and commit are built on them.
      inserter.flush();
    }
    catch (IOException e) {
      throw new GitException("Could not write the review comments", e);
    }
    updateRef(GitRepository.METADATA, commit(tree, parents, message, repository), old, repository);
  }

  private static CommitId commit(Map<String, ObjectId> tree, List<CommitId> parents, String message, GitRepository repository) {
    TreeFormatter formatter = new TreeFormatter();
    // Entries are appended in the map's order; the callers pass TreeMaps sorted by id.
    tree.forEach((path, blob) -> formatter.append(path, FileMode.REGULAR_FILE, blob));
    // Without a configured user, the name comes from the repository's default identity and no
    // email is set.
    GitUser user = repository.getUser() != null ? repository.getUser() : new GitUser(new PersonIdent(repository.jgitRepo()).getName(), null);
    try (ObjectInserter inserter = repository.jgitRepo().newObjectInserter()) {
      ObjectId treeId = inserter.insert(formatter);
      inserter.flush();
      return GitRepository.createCommit(treeId, parents, user, user, message, repository);
    }
    catch (IOException e) {
      throw new GitException("Could not write the review comments", e);
    }
  }

  /**
   * Moves the ref from old to commit; a ref that another process moved from old meanwhile fails.
   */
  private static void updateRef(GitRef ref, CommitId commit, CommitId old, GitRepository repository) {
    new RepositoryController(repository).getRefCommand().updateRef(ref, commit, old, text -> {
    });
  }

  private static void pushTo(Remote remote, CommitId commit, GitRepository repository) {
    try {
      for (PushResult result : new Git(repository.jgitRepo()).push().setRemote(remote.getName())
        .setRefSpecs(new RefSpec(commit.name() + ":" + GitRepository.METADATA.fullName())).call()) {
        for (RemoteRefUpdate update : result.getRemoteUpdates()) {
          // Any other status, such as a rejection because the remote's comments moved since the
          // fetch, throws with advice to synchronize again.
          if (update.getStatus() != RemoteRefUpdate.Status.OK && update.getStatus() != RemoteRefUpdate.Status.UP_TO_DATE) {
            throw new GitException("The remote " + remote.getName() + " refused the comments: " + update.getStatus() + ".",
                                   "Synchronize again.");
          }
        }
      }
    }
    catch (GitAPIException e) {
      throw new GitException("Could not push the comments to " + remote.getName(), e);
    }
  }

  private CommitId mergeBase(CommitId first, CommitId second) {
    return first == null || second == null ? null : CommitWalker.findMergeBase(first, second, repository());
  }

  private Map<String, ObjectId> readTree(CommitId commit) {
    Map<String, ObjectId> tree = new TreeMap<String, ObjectId>();
    // A missing ref reads as an empty tree, so an absent side behaves like one with no comments.
    if (commit == null) {
      return tree;
    }
    try (RevWalk walk = new RevWalk(repository().jgitRepo()); TreeWalk treeWalk = new TreeWalk(repository().jgitRepo())) {
      RevCommit revCommit = walk.parseCommit(commit);
      treeWalk.addTree(revCommit.getTree());
      // The walk is not recursive and reads only top-level entries, which suffices because write
      // keeps the tree flat, one file per id.
      while (treeWalk.next()) {
        tree.put(treeWalk.getPathString(), treeWalk.getObjectId(0));
      }
    }
    catch (IOException e) {
      throw new GitException("Could not read the review comments", e);
    }
    return tree;
  }

  private String readText(ObjectId blob) {
    try {
      // Decoded as UTF-8, the same charset write encodes with.
      return new String(repository().jgitRepo().open(blob).getBytes(), StandardCharsets.UTF_8);
    }
    catch (IOException e) {
      throw new GitException("Could not read the review comments", e);
    }
  }

  private GitRepository repository() {
    // Asked of the provider on each call rather than kept.
    return repositoryProvider.getRepository();
  }
}
