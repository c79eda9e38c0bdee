package norterex;

/**
 * Chooses the commits a walk keeps.
 */
public interface Filter {
  Filter ALL = commit -> true;

  boolean accept(CommitId commit);
}
