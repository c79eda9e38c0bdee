/*
 * Toggle action that switches the given options panel out of forced mode through
 * PushOptionsPanel.setForced.
 */
package norterex;

class UnforceToggleAction extends ToggleAction {
   final PushOptionsPanel panel;

   UnforceToggleAction(PushOptionsPanel panel) {
      this.panel = panel;
   }

   @Override
   protected void execute() {
      PushOptionsPanel.setForced(this.panel, false);
   }
}
