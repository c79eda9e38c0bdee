package norterex;

/**
 * The Progress a Git command reports to.
 */
public interface ProgressObserver extends Progress {
}
