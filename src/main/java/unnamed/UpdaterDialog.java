/*
 * Updater whose application-specific steps are each passed straight to a helper: UpdateSupport
 * locates and applies the update, AppLifecycle exits and Images supplies the window image.
 */
package unnamed;

import java.io.File;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

import norterex.AbstractUpdater;
import norterex.AppLifecycle;
import norterex.Images;
import norterex.UpdateInfo;
import norterex.UpdateSupport;
import norterex.UpdaterContext;

final class UpdaterDialog extends AbstractUpdater
{
  UpdaterDialog(UpdaterContext context)
  {
    // Holds no state of its own; the context goes to the base class.
    super(context);
  }

  @Override
  protected File getTargetFile(UpdateInfo updates)
  {
    return UpdateSupport.getTargetFile(updates);
  }

  @Override
  protected void applyUpdate(UpdateInfo updates)
  {
    UpdateSupport.apply(updates);
  }

  @Override
  protected void exitApplication()
  {
    AppLifecycle.exit();
  }

  @NotNull
  @Override
  public Image getImage()
  {
    return Images.getApplicationImage();
  }
}
