package norterex;

/**
 * A repository kept in a directory of this machine.
 */
public interface FileRepo extends RepoRef {
}
