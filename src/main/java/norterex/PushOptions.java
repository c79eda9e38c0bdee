/*
 * Plain holder of push settings: a messages map, the force flag, a force override that may be
 * null, and the verbose flag.
 */
package norterex;

import java.util.Map;

public class PushOptions {

   public final Map messages;
   public final boolean force;
   public final Boolean forceOverride;
   public final boolean verbose;

   PushOptions(Map messages, boolean force, Boolean forceOverride, boolean verbose) {
      this.messages = messages;
      this.force = force;
      this.forceOverride = forceOverride;
      this.verbose = verbose;
   }
}
