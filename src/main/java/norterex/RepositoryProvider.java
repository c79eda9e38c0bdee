package norterex;

/**
 * Gives the repository the review service works on.
 */
public interface RepositoryProvider {
  GitRepository getRepository();
}
