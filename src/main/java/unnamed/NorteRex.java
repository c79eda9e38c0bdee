/*
 * Entry point that builds an Application from the command-line arguments and runs it.
 */
package unnamed;

import norterex.Application;

public final class NorteRex
{
  public static void main(String[] args)
  {
    new Application(args).run();
  }
}
