/*
 * Listener that ConditionCheckTask registers on the checked branch's ref. On a change that adds
 * entries, it records an old value and the first added entry's value into holders shared with the
 * task, which the task reads when it builds its PushConditionResult.
 */
package norterex;

import java.util.List;

class ConfigChangeListener implements RefChangeListener {
   final ValueHolder oldValue;
   final ValueHolder newValue;
   final ConditionCheckTask task;

   ConfigChangeListener(ConditionCheckTask task, ValueHolder oldValue, ValueHolder newValue) {
      this.task = task;
      this.oldValue = oldValue;
      this.newValue = newValue;
   }

   @Override
   public void onChange(ChangeContext context, ConfigKind kind, ConfigValue oldConfig, ConfigValue newConfig, List removed, List added) {
      if(context == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
      } else if(kind == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
      } else if(removed == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 4));
      } else if(added == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 5));
      } else {
         // Only the first change with added entries is recorded: once oldValue is set, later calls
         // leave both holders alone. Example: with oldConfig null and newConfig present,
         // newConfig's value becomes old and added.get(0)'s value becomes new.
         if(this.oldValue.get() == null && added.size() != 0) {
            if(oldConfig != null) {
               this.oldValue.set(oldConfig.value());
            } else {
               // With neither config nothing is stored, so oldValue stays null and a later change
               // can still fill both holders.
               if(newConfig == null) {
                  PushConditionChecker.LOG.error("Neither old nor new config.");
                  return;
               }

               this.oldValue.set(newConfig.value());
            }

            this.newValue.set(((ConfigEntry)added.get(0)).value());
         }

      }
   }
}
