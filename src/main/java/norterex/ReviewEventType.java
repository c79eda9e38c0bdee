package norterex;

/**
 * A reviewer's verdict on a pull request's head commit.
 */
public enum ReviewEventType {
  APPROVED, NEEDS_WORK, COMMENTED
}
