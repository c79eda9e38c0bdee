/*
 * Stage runner for the job started by PushConditionChecker.check. It labels the stage, blocks the
 * job thread until ConditionCheckTask has stored a result, and then hands off to
 * ConditionCheckResult.
 */
package norterex;

class ConditionCheckCallback implements StageRunner {
   final ResultListener listener;
   final PushConditionChecker checker;

   ConditionCheckCallback(PushConditionChecker checker, ResultListener listener) {
      this.checker = checker;
      this.listener = listener;
   }

   @Override
   public StageFinisher start(Stage stage, Filter filter) {
      if(stage == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
      } else if(filter == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
      } else {
         stage.describe(Texts.of("Checking whether \'force\' is required"));
         // Loops because a wake-up alone does not prove a result exists; ConditionCheckTask sets
         // result and calls notifyAll under this same lock.
         synchronized(this.checker.lock) {
            while(this.checker.result == null) {
               Sync.waitOn(this.checker.lock);
            }
         }

         return new ConditionCheckResult(this);
      }
   }
}
