/*
 * Finishing step of the push-condition job: it reports the checker's stored result to the listener
 * that was given to ConditionCheckCallback.
 */
package norterex;

class ConditionCheckResult implements StageFinisher {
   final ConditionCheckCallback callback;

   ConditionCheckResult(ConditionCheckCallback callback) {
      this.callback = callback;
   }

   @Override
   public void finish(Progress progress) {
      if(progress == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
      } else {
         // Reads result under the checker's lock, the same lock ConditionCheckTask writes it
         // under.
         synchronized(this.callback.checker.lock) {
            this.callback.listener.accept(this.callback.checker.result);
         }
      }
   }
}
