package norterex;

/**
 * Which configuration of a ref changed.
 */
public enum ConfigKind {
  BRANCH
}
