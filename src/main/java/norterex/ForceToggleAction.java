/*
 * Toggle action that switches the given options panel into forced mode through
 * PushOptionsPanel.setForced.
 */
package norterex;

class ForceToggleAction extends ToggleAction {
   final PushOptionsPanel panel;

   ForceToggleAction(PushOptionsPanel panel) {
      this.panel = panel;
   }

   @Override
   protected void execute() {
      PushOptionsPanel.setForced(this.panel, true);
   }
}
