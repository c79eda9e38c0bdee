/*
 * Loads one image from the GUI image registry into a static field and returns it on request.
 * getSafeIcon yields null until loadIcons has run, and a second loadIcons call fails the
 * Preconditions check because the field is already set.
 */
package norterex;

import com.syntevo.core.gui.Gui;
import org.eclipse.swt.graphics.Image;

public final class JiraIcons {
    private static Image safeIcon;

    public static void loadIcons() {
        Preconditions.check(safeIcon == null);
        safeIcon = loadImage("safe");
    }

    public static Image getSafeIcon() {
        return safeIcon;
    }

    private static Image loadImage(String name) {
        return Gui.getImageRegistry().getImage("/images/vcs/" + name);
    }
}
