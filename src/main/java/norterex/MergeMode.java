package norterex;

/**
 * How a pull request's source comes into its target.
 */
public enum MergeMode {
  MERGE, SQUASH, REBASE
}
