/*
 * Each method asks the shared Gui image registry for one image, by its path under /images/merge.
 * The images cover the four view layouts and the previous and next conflict actions. Nothing is
 * kept here, so every call goes to the registry.
 */
package norterex;

import org.eclipse.swt.graphics.Image;

import com.syntevo.core.gui.Gui;

public final class MergeIcons {
  public static Image layoutAll() {
    return Gui.getImageRegistry().getImage("/images/merge/layout-all");
  }

  public static Image layoutLeftMerge() {
    return Gui.getImageRegistry().getImage("/images/merge/layout-left-merge");
  }

  public static Image layoutRightMerge() {
    return Gui.getImageRegistry().getImage("/images/merge/layout-right-merge");
  }

  public static Image layoutLeftRightAboveMerge() {
    return Gui.getImageRegistry().getImage("/images/merge/layout-left-right-above-merge");
  }

  public static Image previousConflict() {
    return Gui.getImageRegistry().getImage("/images/merge/previous-conflict");
  }

  public static Image nextConflict() {
    return Gui.getImageRegistry().getImage("/images/merge/next-conflict");
  }
}
