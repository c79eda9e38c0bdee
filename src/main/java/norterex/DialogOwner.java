package norterex;

import org.eclipse.swt.widgets.Shell;

/**
 * Owns the shell that messages and dialogs are shown over.
 */
public interface DialogOwner {
  Shell getShell();
}
