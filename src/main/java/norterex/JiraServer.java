package norterex;

import org.eclipse.swt.widgets.Shell;

/**
 * The JIRA plug-in's context for one window, over which its logins, questions and messages are shown.
 */
public final class JiraServer extends PluginContext implements UiContext {
  private final WindowOwner owner;

  public JiraServer(WindowOwner owner) {
    this.owner = owner;
  }

  @Override
  public Shell getShell() {
    return owner.getShell();
  }
}
