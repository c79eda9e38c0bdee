/*
 * Hands out the controller's Git repository, asking the controller again on each getRepository
 * call.
 */
package norterex;

/**
 * The repository of a RepositoryController.
 */
public final class ControllerRepositoryProvider implements RepositoryProvider {
  private final RepositoryController controller;

  public ControllerRepositoryProvider(RepositoryController controller) {
    this.controller = controller;
  }

  @Override
  public GitRepository getRepository() {
    return controller.getGitRepository();
  }
}
