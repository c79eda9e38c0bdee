/*
 * Compares ReviewComment ids as CommentId strings; the owner argument is taken and not kept.
 */
package norterex;

import java.util.Comparator;

/**
 * Orders the review comments by id.
 */
final class CommentSortOrder implements Comparator<ReviewComment> {
  CommentSortOrder(PullRequestReviewService owner) {
  }

  @Override
  public int compare(ReviewComment first, ReviewComment second) {
    return first.getId().compareTo(second.getId());
  }
}
