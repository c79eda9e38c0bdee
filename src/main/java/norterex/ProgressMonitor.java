package norterex;

/**
 * The Progress a background step reports to.
 */
public interface ProgressMonitor extends Progress {
}
