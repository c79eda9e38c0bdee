/*
 * Looks up the four compare-view images by resource path in the shared image registry from Gui,
 * one method each, asking the registry again on every call.
 */
package norterex;

import org.eclipse.swt.graphics.Image;

import com.syntevo.core.gui.Gui;

public final class CompareIcons {
  public static Image moveToRight() {
    return Gui.getImageRegistry().getImage("/images/compare/move-to-right");
  }

  public static Image moveToLeft() {
    return Gui.getImageRegistry().getImage("/images/compare/move-to-left");
  }

  public static Image previousChange() {
    return Gui.getImageRegistry().getImage("/images/compare/previous-change");
  }

  public static Image nextChange() {
    return Gui.getImageRegistry().getImage("/images/compare/next-change");
  }
}
