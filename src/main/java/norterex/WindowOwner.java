package norterex;

import org.eclipse.swt.widgets.Shell;

/**
 * Owns the windows that dialogs are opened over.
 */
public interface WindowOwner {
  Shell getShell();
}
