/*
 * Gives the save icon from the shared Gui image registry.
 */
package norterex;

import org.eclipse.swt.graphics.Image;

import com.syntevo.core.gui.Gui;

public final class FileIcons {
  public static Image save() {
    return Gui.getImageRegistry().getImage("/images/file/save");
  }
}
