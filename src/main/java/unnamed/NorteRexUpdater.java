/*
 * Separate entry point for the updater, which first sets up application configuration and product
 * details, then hands the arguments to an UpdaterDialog built from the environment's updater
 * context.
 */
package unnamed;

import java.io.IOException;

import norterex.AppConfig;
import norterex.Environment;
import norterex.ProductInfo;

public class NorteRexUpdater
{
  public static void main(String[] args)
    throws IOException
  {
    AppConfig.init("norterex");

    ProductInfo.init("NorteRex", "NorteRex", "support@vendor.example", "sales@vendor.example", "vendor", "vendor");

    final UpdaterDialog updaterDialog = new UpdaterDialog(Environment.getUpdaterContext());

    updaterDialog.run(args);
  }
}
