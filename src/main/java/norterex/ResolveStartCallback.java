/*
 * Stage runner for the job that JiraPacketResolver.runResolved starts when the resolver is not
 * busy. It calls keepBusy on the resolver's busy flag and returns a finisher that calls
 * runResolved again with the same action.
 */
package norterex;

class ResolveStartCallback implements StageRunner {
   final Runnable runnable;
   final JiraPacketResolver resolver;

   ResolveStartCallback(JiraPacketResolver resolver, Runnable runnable) {
      this.resolver = resolver;
      this.runnable = runnable;
   }

   @Override
   public StageFinisher start(Stage stage, Filter filter) {
      if(stage == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
      } else if(filter == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
      } else {
         this.resolver.busy.keepBusy();
         return new ResolveStartCallbackResult(this);
      }
   }
}
