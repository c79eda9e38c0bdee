/*
 * Holds the outcome of ConditionCheckTask: whether a push and a force push are needed, the refs
 * reached from the tracked branch, and the old and new values captured by ConfigChangeListener,
 * either of which may be null.
 */
package norterex;

import java.util.Set;

class PushConditionResult {
   private final boolean needsPush;
   private final boolean needsForce;
   private final Set affectedRefs;
   private final String oldValue;
   private final String newValue;

   public PushConditionResult(boolean needsPush, boolean needsForce, Set affectedRefs, String oldValue, String newValue) {
      this.needsPush = needsPush;
      this.needsForce = needsForce;
      this.affectedRefs = affectedRefs;
      this.oldValue = oldValue;
      this.newValue = newValue;
   }

   public boolean needsPush() {
      return this.needsPush;
   }

   public boolean needsForce() {
      return this.needsForce;
   }

   public Set affectedRefs() {
      return this.affectedRefs;
   }

   public String oldValue() {
      return this.oldValue;
   }

   public String newValue() {
      return this.newValue;
   }
}
