/*
 * Finisher of the job started from runResolved; it calls runResolved again with the saved action,
 * after ResolveStartCallback has called keepBusy on the busy flag.
 */
package norterex;

class ResolveStartCallbackResult implements StageFinisher {
   final ResolveStartCallback callback;

   ResolveStartCallbackResult(ResolveStartCallback callback) {
      this.callback = callback;
   }

   @Override
   public void finish(Progress progress) {
      if(progress == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
      } else {
         this.callback.resolver.runResolved(this.callback.runnable, progress);
      }
   }
}
