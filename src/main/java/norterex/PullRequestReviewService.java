/*
 * Keeps pull requests as comments in a review database built on a Git repository. It creates them,
 * updates their commit lists as branches move, syncs them with review remotes, merges them and
 * deletes them. Each pull request is a comment anchored on its source ref, plus marker comments
 * anchored on a synthetic merge-base commit that point back to it by id. refreshComments runs
 * syncCommitsWithRemote for each pull request, and that method relies on computeMergeBase and
 * isCommitReachable. syncPullRequest refreshes first and then builds the commit mapping that
 * CommitReachabilityFilter uses during synchronization.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PullRequestReviewService {
  private static final LogChannel log = LogChannels.get("norterex.review");
  /**
   * Shared database created once from the provider; some methods below open a fresh ReviewDatabase
   * on the same provider instead.
   */
  private final ReviewDatabase reviewDatabase;
  private final RepositoryProvider repositoryProvider;

  public PullRequestReviewService(@NotNull RepositoryController repository) {
    this(new ControllerRepositoryProvider(repository));
  }

  public PullRequestReviewService(@NotNull RepositoryProvider repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.reviewDatabase = new ReviewDatabase(repositoryProvider);
  }

  public void setReviewStored(boolean stored) {
    // The stored flag is keyed by the current AppSession id converted to a string.
    reviewDatabase.setStored(String.valueOf(AppSession.getInstance().getId()), stored);
  }

  public ReviewComment addComment(@NotNull CommitId commit, CommentPosition position, Integer vote, @NotNull String text, @NotNull GitUser author) throws GitException {
    // The comment metadata takes the commit's own commit time, so the commit must resolve in the
    // repository.
    CommitCommentData meta = CommitCommentData.create(repositoryProvider.getRepository().getCommit(commit).getCommitTime());
    meta.setAuthor(author);
    meta.setVote(vote);

    return reviewDatabase.addComment(CommentAnchor.forCommit(commit), position, text, meta.toProperties());
  }

  @NotNull
  public ReviewData getReviewData() {
    Collection<ReviewComment> comments = reviewDatabase.queryComments(Collections.emptySet(), null, null, Collections.emptySet(), null);
    GitRepository repository = repositoryProvider.getRepository();
    // One list is passed as both output arguments, so everything RefCommits.collect produces for
    // the refs ends up together in the review data.
    ArrayList events = new ArrayList();
    RefCommits.collect(null, events, events, repository.getRefs());

    return ReviewData.create(comments, repository.getUser(), events, repository);
  }

  @NotNull
  public CommentId createPullRequest(Remote remote, @NotNull GitRef source,
      @NotNull GitRef target, @NotNull String description, @NotNull List<CommitId> commits) throws GitException {
    // The pull request target must be a local branch; the assertion rejects anything else.
    Asserts.isTrue(target.isLocalBranch());

    GitRepository repository = repositoryProvider.getRepository();
    GitUser currentUser = repository.getUser();
    // A configured user is required because it authors the synthetic merge-base commit.
    if (currentUser == null) {
      throw new GitException("Git username is not configured.", "To create a Pull Request, you have to configure 'user.name' and 'user.email'.");
    }

    // A non-local source is anchored as the local branch with the same short name, while
    // sourceCommit below is still resolved from the source as passed in.
    GitRef sourceRef = !source.isLocalBranch() ? GitRef.localBranch(source.getShortName()) : source;
    // With a remote, the head is the remote-tracking branch of the target, for example target main
    // and remote origin give origin/main; without one it is the target itself.
    GitRef headRef = remote != null ? GitRef.remoteBranch(remote.getName(), target.getShortName()) : target;
    CommitId sourceCommit = repository.getCommitId(source);
    CommitId headCommit = repository.getCommitId(headRef);

    // The id is created before the merge base because the synthetic commit's message uses its
    // display id.
    CommentId pullRequest = CommentId.create();
    CommitId baseCommit = computeMergeBase(pullRequest, source, headRef, repository, currentUser);

    PullRequestData reviewData = PullRequestData.create(target, baseCommit, headCommit, sourceCommit, currentUser);
    reviewData.setCommits(commits);
    // The pull request comment is anchored on the source ref and commit, and a marker comment on
    // the synthetic base commit records this comment's id.
    ReviewComment comment = reviewDatabase.addComment(pullRequest, CommentAnchor.forRef(sourceRef, sourceCommit), null, description, reviewData.toProperties());
    reviewDatabase.addComment(CommentAnchor.forCommit(Asserts.notNull(baseCommit)), null, description, PullRequestMarker.create(comment.getId()).toProperties());

    return pullRequest;
  }

  /**
   * Returns false when the database store cannot be reached, otherwise true if syncing changed at
   * least one pull request.
   */
  public boolean refreshComments() throws GitException {
    boolean updated = false;
    if (!isDatabaseAvailable()) {
      return updated;
    }

    Set<CommitId> retainedCommits = new HashSet<CommitId>(RefCommits.getCommitIds(repositoryProvider.getRepository()));
    for (PullRequest e : getReviewData().getPullRequests(false)) {
      // Uses |= so every pull request is still synced after an earlier one reports a change.
      updated |= syncCommitsWithRemote(e, retainedCommits);
    }
    return updated;
  }

  @NotNull
  public Set getReviewedRefs() {
    return reviewDatabase.getReviewedRefs();
  }

  public void deleteReviewRef(Remote remote) {
    reviewDatabase.removeRemote(remote);
  }

  public ReviewStore getReviewStore() {
    return reviewDatabase.getStore();
  }

  public boolean syncPullRequest(@NotNull Remote remote, @NotNull ProgressObserver progressObserver) throws GitException {
    ReviewStore reviewStore = reviewDatabase.getStore();
    // Only remotes already listed in the review store are synchronized; any other remote returns
    // false without touching the database.
    if (reviewStore != null && reviewStore.getRemotes().contains(new RemoteKey(remote.getName()))) {
      refreshComments();

      // Map every known commit to its single filtered counterpart, if there is one.
      GitRepository repo = repositoryProvider.getRepository();
      Map<CommitId, CommitId> cachedCommits = new HashMap<CommitId, CommitId>();
      for (PullRequest comment : getReviewData().getPullRequests(true)) {
        for (CommitId commit : CollectionUtil.concat(comment.getCommits(), comment.getRetainedCommits())) {
          List<CommitId> filteredCommits = ReviewData.filterCommits(Collections.singletonList(commit), repo, comment.getId());
          // When filterCommits returns zero ids or more than one, the commit maps to null, which
          // makes CommitReachabilityFilter reject it.
          cachedCommits.put(commit, filteredCommits.size() == 1 ? filteredCommits.get(0) : null);
        }
      }

      // prepareSync runs before synchronize for the same remote.
      reviewDatabase.prepareSync(remote);
      return reviewDatabase.synchronize(remote, false, new CommitReachabilityFilter(this, cachedCommits), progressObserver);
    }
    else {
      return false;
    }
  }

  public void updateCommitsForRequest(@NotNull PullRequest pullRequest,
      @Nullable String message, @Nullable List<CommitId> commits, @NotNull GitUser currentUser) throws GitException {
    // This update goes through a fresh ReviewDatabase, not the shared field.
    ReviewDatabase reviewDatabase = new ReviewDatabase(repositoryProvider);
    ReviewComment reviewComment = pullRequest.getComment();
    PullRequestData commentData = PullRequestData.parse(reviewComment);

    if (commits != null) {
      commentData.setCommits(commits);
    }
    commentData.setUpdatedBy(currentUser);

    if (message == null) {
      message = reviewComment.getData().getText();
    }
    // Every other comment of the pull request is passed to updateComment, leaving only the main
    // comment out.
    Set<ReviewComment> removed = new HashSet<ReviewComment>();
    removed.addAll(pullRequest.getComments());
    removed.remove(reviewComment);
    reviewDatabase.updateComment(reviewComment, null, null, message, commentData.toProperties(), removed.toArray(new ReviewComment[removed.size()]));
  }

  /**
   * Marks every comment of the review as merged with the given merge commit and updater, each
   * through its own updateComment call.
   */
  public void setReviewedCommit(@NotNull PullRequest review, CommitId commit, @NotNull GitUser currentUser) throws GitException {
    ReviewDatabase reviewDatabase = new ReviewDatabase(repositoryProvider);

    for (ReviewComment comment : review.getComments()) {
      PullRequestData commentData = PullRequestData.parse(comment);
      commentData.setMerged(true);
      commentData.setUpdatedBy(currentUser);
      commentData.setMergeCommit(commit);

      reviewDatabase.updateComment(comment, null, null, comment.getData().getText(), commentData.toProperties());
    }
  }

  public void mergePullRequest(
      @NotNull PullRequest pullRequest, @NotNull GitUser currentUser, @NotNull MergeMode mergeMode,
      String commitMessage, @NotNull GitRef sourceRef,
      @NotNull GitRef targetRef, boolean updatePullRequestState,
      @Nullable Remote remote,
      boolean deleteBranch, @NotNull RepositoryController repository, @NotNull ProgressObserver pm,
      @NotNull GuiService guiService, @NotNull UserDecision userDecision) throws GitException {
    // The merge target must be a local branch, because it is moved and HEAD is linked to it below.
    Asserts.isTrue(targetRef.isLocalBranch());

    // Perform merge
    GitRepository gitRepository = repository.getGitRepository();
    if (mergeMode == MergeMode.REBASE) {
      RebaseCommand.rebase(sourceRef, null, targetRef, false, pm, repository, guiService, userDecision);
    }
    else {
      // A squash runs the merge with the squash flag and then creates a separate commit with the
      // same message.
      boolean squash = mergeMode == MergeMode.SQUASH;
      repository.getMergeCommand().merge(sourceRef, true, false, true, squash, commitMessage, pm);

      if (squash) {
        // Commit the squashed changes.
        repository.getCommitCommand().commit(commitMessage, false, false, true, false, null, pm, guiService);
      }
    }

    // HEAD is read after the merge, rebase or squash commit, so the target ref moves to the
    // resulting commit.
    CommitId targetCommitId = gitRepository.getHeadCommitId();

    // Update merge target reference
    repository.getRefCommand().updateRef(targetRef, targetCommitId, null, pm);

    // HEAD is then linked to the target branch, so later commits land on that branch.
    repository.getRefCommand().linkRef(GitRef.HEAD, targetRef, null, pm);

    // The pull request is marked merged only after the refs are updated, with the new target
    // commit as its merge commit.
    setReviewedCommit(pullRequest, targetCommitId, currentUser);

    if (deleteBranch) {
      if (sourceRef.isLocalBranch()) {
        repository.getBranchCommand().deleteBranch(sourceRef, pm);
      }
      else {
        // A non-local source can only be deleted through its remote, so a remote is required.
        Asserts.isTrue(remote != null);
      }

      if (remote != null) {
        // From here on sourceRef is the remote-tracking branch with the same short name, also when
        // the source was local; it is deleted locally only if it exists.
        sourceRef = GitRef.remoteBranch(remote.getName(), sourceRef.getShortName());
        if (gitRepository.findCommitId(sourceRef) != null) {
          repository.getBranchCommand().deleteBranch(sourceRef, pm);

          // The branch on the remote itself is deleted only when pull request state is also being
          // updated.
          if (updatePullRequestState) {
            repository.getRemoteCommand().deleteRemoteBranch(remote, sourceRef.getShortName(), pm, guiService);
          }
        }
      }
    }

    // Syncing needs both the flag and a remote; otherwise the merge stays local.
    if (updatePullRequestState && remote != null) {
      syncPullRequest(remote, pm);
    }
  }

  public void removePullRequest(PullRequest pullRequest, String tag, boolean deleteAllComments) throws GitException {
    // The set collects every comment to delete: the pull request's comments and replies, then its
    // markers, then comments on orphaned commits.
    Set<ReviewComment> comments = new HashSet<ReviewComment>();
    comments.addAll(pullRequest.getComments());
    comments.addAll(pullRequest.getReplies());

    Set<CommitId> orphanedCommits = new HashSet<CommitId>();
    for (ReviewComment e : reviewDatabase.queryComments(null, Collections.emptySet(), Collections.emptySet(),
        Collections.emptySet(), null)) {
      PullRequestMarker markerComment = PullRequestMarker.parse(e);
      // Markers are matched by the pull request id they store, not by their anchor.
      if (markerComment != null && Equality.equal(markerComment.getPullRequestId(), pullRequest.getId())) {
        comments.add(e);

        if (deleteAllComments) {
          GitRepository repository = repositoryProvider.getRepository();
          CommitId commitId = Asserts.notNull(e.getAnchor().getCommit());
          // A marker whose commit is missing is logged and skipped, so its commits add nothing to
          // the orphaned set.
          if (!repository.hasCommit(commitId)) {
            log.warn("Commit '" + commitId + "' referenced by pull request '" + pullRequest.getId() +
                "' through head '" + e.getId() + "' not present in repository.");
            continue;
          }

          // The walk starts at the marker commit with all refs marked uninteresting, so it
          // collects commits that no ref reaches.
          CommitWalker walker = new CommitWalker(repository);
          CommitWalker.markRefsUninteresting(walker, repository);
          walker.markStart(commitId);

          ArrayList<CommitId> relevantCommits = new ArrayList<CommitId>();
          walker.walk(null, relevantCommits,
              null, UserDecision.DEFAULT);
          orphanedCommits.addAll(relevantCommits);
        }
      }
    }

    // If requested, also delete the comments on commits that only this pull request brought in.
    if (deleteAllComments) {
      log.info("Following commits were found to be unreachable after delete pull request '"
          + pullRequest.getId() + "': " + orphanedCommits);

      for (ReviewComment e : reviewDatabase.queryComments(null, Collections.emptySet(), Collections.emptySet(),
          Collections.emptySet(), null)) {
        CommitCommentData comment = CommitCommentData.parse(e);
        if (null != comment) {
          // Only comments that parse as commit comments and are anchored on an orphaned commit are
          // added.
          if (orphanedCommits.contains(e.getAnchor().getCommit())) {
            log.info("Deleting obsolete comment '" + e.getId() + "'");
            comments.add(e);
          }
        }
      }
    }

    // All collected comments are deleted in one call, tagged with the given tag.
    reviewDatabase.deleteComments(comments, tag.toString());
  }

  private boolean syncCommitsWithRemote(@NotNull PullRequest pullRequest, @NotNull Set<CommitId> retainedCommits)
      throws GitException {
    // Must run on a background thread; the assertion enforces this before any repository access.
    ThreadCheck.assertBackgroundThread();

    GitRef remoteRef = pullRequest.getSourceRef();
    GitRepository repository = repositoryProvider.getRepository();

    // Collect the current heads of the source branch, locally and on the review remotes.
    List<CommitId> newCommits = new ArrayList<CommitId>();
    // With no local source ref there is nothing to compare, so the pull request stays unchanged.
    CommitId remoteHead = repository.findCommitId(remoteRef);
    if (remoteHead == null) {
      return false;
    }
    newCommits.add(remoteHead);

    GitRef remoteBase = pullRequest.getTargetRef();
    if (repository.findCommitId(remoteBase) == null) remoteBase = null;
    // For each review remote the same branch name is added as an extra head without duplicates.
    // The local target is used when it exists, otherwise the first remote that has a branch with
    // the target's short name.
    for (RemoteKey head : reviewDatabase.getStore().getRemotes()) {
      CommitId headRef = repository.findCommitId(GitRef.remoteBranch(head.getName(), remoteRef.getName()));
      if (headRef != null && !newCommits.contains(headRef)) {
        newCommits.add(headRef);
      }

      if (remoteBase == null) {
        GitRef baseRef = GitRef.remoteBranch(head.getName(), pullRequest.getTargetRef().getShortName());
        if (repository.findCommitId(baseRef) != null) remoteBase = baseRef;
      }
    }

    if (remoteBase == null) {
      return false;
    }

    GitUser currentUser = repository.getUser();

    List<CommitId> oldCommits = pullRequest.getCommits();
    List<CommitId> filteredCommits = ReviewData.filterCommits(oldCommits, repository, pullRequest.getId());
    // If filtering the stored commits already covers every head, only the stored head commit may
    // change. It returns false when that head already equals the local source head.
    if (filteredCommits.containsAll(newCommits)) {
      if (Equality.equal(pullRequest.getHeadCommit(), remoteHead)) {
        return false;
      }

      // All heads are already known, only the stored head commit has to be updated.
      ReviewComment reviewComment = pullRequest.getComment();
      PullRequestData commentData = PullRequestData.parse(reviewComment);
      commentData.setHeadCommit(remoteHead);
      commentData.setUpdatedBy(currentUser);

      reviewDatabase.updateComment(reviewComment, CommentAnchor.forRef(remoteRef, remoteHead), null, reviewComment.getData().getText(),
          commentData.toProperties());
      return true;
    }
    else {
      // Recompute the merge base and split the known commits into head and retained commits.
      CommitId mergeBase = computeMergeBase(pullRequest.getId(), remoteRef, remoteBase, repository, currentUser != null ? currentUser : pullRequest.getAuthor());
      List<CommitId> headCommits = new ArrayList<CommitId>();
      List<CommitId> retainCommits = new ArrayList<CommitId>();
      retainCommits.addAll(pullRequest.getRetainedCommits());

      // The old commits are walked in reverse and each is inserted at index 0, so both lists keep
      // the original order. For example, old [a, b, c] is visited as c, b, a and ends up as a, b,
      // c.
      for (CommitId commit : CollectionUtil.reversed(new ArrayList<CommitId>(oldCommits))) {
        if (Equality.equal(commit, mergeBase)) continue;

        // Commits for which isCommitReachable from the merge base holds are retained; the rest
        // become head commits.
        if (isCommitReachable(Collections.singletonList(mergeBase), commit, repository)) {
          retainCommits.add(0, commit);
        }
        else {
          headCommits.add(0, commit);
        }
      }
      // The merge base goes to the front of the retained commits when it is not a head commit and
      // is reachable from the head commits. Otherwise it goes to the front of the head commits,
      // unless it is already retained.
      if (!headCommits.contains(mergeBase) && isCommitReachable(headCommits, mergeBase, repository)) {
        retainCommits.add(0, mergeBase);
      }
      else if (!retainCommits.contains(mergeBase)) {
        headCommits.add(0, mergeBase);
      }
      Asserts.isTrue(headCommits.size() > 0);
      // After the assertion that at least one head commit exists, any commit present in both lists
      // stays only among the head commits.
      retainCommits.removeAll(headCommits);

      ReviewComment reviewComment = pullRequest.getComment();
      PullRequestData commentData = PullRequestData.parse(reviewComment);
      commentData.setHeadCommit(remoteHead);
      commentData.setHeadCommits(headCommits);
      commentData.setRetainedCommits(retainCommits);
      commentData.setUpdatedBy(currentUser);

      // The main comment is re-anchored on the source ref at its current head, and a new marker is
      // added on the new synthetic merge base.
      reviewDatabase.updateComment(reviewComment, CommentAnchor.forRef(remoteRef, remoteHead), null, reviewComment.getData().getText(),
          commentData.toProperties());
      reviewDatabase.addComment(CommentAnchor.forCommit(Asserts.notNull(mergeBase)), null, reviewComment.getData().getText(),
          PullRequestMarker.create(pullRequest.getId()).toProperties());
      return true;
    }
  }

  /**
   * Both inputs pass through filterCommits with no pull request id. A target that filters to
   * nothing gives false; otherwise each filtered base is marked uninteresting, the walk starts at
   * the filtered target, and the walker's evaluation is returned.
   */
  private static boolean isCommitReachable(@NotNull List<CommitId> commits, CommitId commitId, @NotNull GitRepository repository) {
    List<CommitId> mergeBaseCommits = ReviewData.filterCommits(commits, repository, null);
    List<CommitId> commitRefs = ReviewData.filterCommits(Collections.singletonList(commitId), repository, null);
    if (commitRefs.isEmpty()) {
      return false;
    }

    CommitId filteredCommitId = commitRefs.get(0);
    CommitWalker walker = new CommitWalker(repository);
    for (CommitId mergeBaseCommit : mergeBaseCommits) {
      walker.markUninteresting(repository.resolve(new CommitKey(mergeBaseCommit)));
    }
    walker.markStart(repository.resolve(new CommitKey(filteredCommitId)));
    return walker.evaluate(UserDecision.DEFAULT);
  }

  private boolean isDatabaseAvailable() {
    try {
      // A GitException while opening the store is logged and treated as an unavailable database.
      return reviewDatabase.getStore() != null;
    }
    catch (GitException e) {
      log.error(e.getMessage());
      return false;
    }
  }

  private static CommitId computeMergeBase(@NotNull CommentId pullRequest,
      @NotNull GitRef sourceRef, @NotNull GitRef targetRef,
      @NotNull GitRepository repository, @NotNull GitUser author) throws GitException {
    // Finding no merge base is an error, so callers never store a pull request without a base.
    CommitId mergeBase =
        CommitWalker.findMergeBase(sourceRef, targetRef, repository, UserDecision.DEFAULT);
    if (mergeBase == null) {
      throw new GitException("Could not determine merge base between " + sourceRef.getName() +
          " and " + targetRef.getName() + ".");
    }

    // Create a synthetic merge commit of the merge base and the commit of the first ref.
    CommitId sourceCommit = repository.getCommitId(sourceRef);
    List<CommitId> parentIds = new ArrayList<CommitId>();
    parentIds.add(mergeBase);
    parentIds.add(sourceCommit);
    // Returns the synthetic commit, not the real merge base. It takes the source commit's tree,
    // its parents are [merge base, source commit], and the same user is author and committer.
    return GitRepository.createCommit(repository.getCommit(sourceCommit).getTreeId(), parentIds,
        author, author, "Pull Request " + pullRequest.getDisplayId(), repository);
  }

  /**
   * Returns the first event whose user email and commit match the current user and the head
   * commit. It returns null when no user or email is configured or nothing matches.
   */
  public ReviewEvent findCurrentUserComment(@NotNull PullRequest pullRequest) {
    GitRepository repository = repositoryProvider.getRepository();
    GitUser user = repository.getUser();
    String email = user != null ? user.getEmail() : null;
    if (email != null) {
      CommitId commitId = pullRequest.getHeadCommit();
      for (ReviewEvent event : pullRequest.getEvents()) {
        if (Equality.equal(email, event.getUser().getEmail()) && Equality.equal(commitId, event.getCommitId())) {
          return event;
        }
      }
    }
    return null;
  }

  public void addReviewComment(@NotNull PullRequest pullRequest, ReviewEventType event, String text) throws GitException {
    GitRepository repo = repositoryProvider.getRepository();
    GitUser user = repo.getUser();
    if (user == null || user.getEmail() == null) {
      throw new GitException("Could not determine your Git email address.");
    }
    ReviewEvent existingComment = findCurrentUserComment(pullRequest);
    // The user's earlier event on this head is deleted first, so each user keeps at most one event
    // per head commit.
    if (existingComment != null) {
      reviewDatabase.deleteComments(Collections.singletonList(existingComment.getComment()), null);
    }

    ReviewEventData data = ReviewEventData.create(user, pullRequest.getHeadCommit(), event);
    // The new event is anchored on the pull request's main comment id and records the current head
    // commit.
    reviewDatabase.addComment(CommentAnchor.forComment(pullRequest.getComment().getId()), null, TextUtil.nullToEmpty(text), data.toProperties());
  }

  public void dumpReviewDatabase() {
    ReviewDatabase reviewDatabase = new ReviewDatabase(repositoryProvider);
    log.info("Review database dump for " + reviewDatabase.getLocation());
    // Reads every comment through a fresh database, sorted by CommentSortOrder, and logs the id,
    // the position or "-", and the anchor.
    for (ReviewComment comment : CollectionUtil.sortedBy(reviewDatabase.queryComments(null, null, null, null, null), new CommentSortOrder(this))) {
      CommentPosition pos = comment.getPosition();
      log.info(comment.getId() + " " + (pos != null ? pos : "-") + " " + comment.getAnchor());

      Set retained = comment.getRetainedIn();
      // Retained, missing and replaced entries are logged only when they are non-empty, while data
      // keys are always logged in sorted order.
      if (retained != null && retained.size() > 0) {
        log.info("  Retained in: " + retained);
      }

      Set missing = comment.getMissingIn();
      if (missing != null && missing.size() > 0) {
        log.info("  Missing in: " + missing);
      }

      CommentContent data = comment.getData();
      List replaces = data.getReplaces();
      if (replaces.size() > 0) {
        log.info("  Replaces: " + replaces);
      }

      for (String key : CollectionUtil.sorted(data.getKeys())) {
        String value = data.getValue(key);
        log.info("  " + key + ": " + value);
      }
      // Only a substring from 0 to 16 of the text is logged, always followed by "...".
      log.info("  Text: " + TextUtil.safeSubstring(data.getText(), 0, 16) + "...");
    }
  }
}
