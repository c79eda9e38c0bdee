/*
 * Shows the push condition and the force check box, which show fills in once the checker's result
 * arrives. setForced records a choice in forceOverride and mirrors it in the box. setOptionValue
 * runs the force or unforce action for a value. PushDialog reads forceOverride when it pushes.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * The push dialog's options: the push condition and the force option, preselected when a force is
 * needed. forceOverride is the user's choice, null until the option is toggled.
 */
final class PushOptionsPanel {
  private final Label condition;
  private final OptionCheckBox force;
  private final ToggleAction forceAction = new ForceToggleAction(this);
  private final ToggleAction unforceAction = new UnforceToggleAction(this);
  Boolean forceOverride;

  PushOptionsPanel(Composite parent) {
    Composite composite = new Composite(parent, SWT.NONE);
    composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    composite.setLayout(new GridLayout(1, false));
    condition = new Label(composite, SWT.WRAP);
    condition.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    condition.setText("Checking push conditions...");
    force = new OptionCheckBox(this, "Force (overwrite the remote branch)", composite, new OptionsLayout());
    // The box stays disabled until show learns whether a push is needed.
    force.setEnabled(false);
  }

  void show(PushConditionResult result) {
    if (!result.needsPush()) {
      condition.setText("Nothing to push.");
    }
    else {
      condition.setText(result.needsForce() ? "A push is needed, and a force: the push overwrites the remote branch."
                                            : "A push is needed, no force.");
    }
    // show sets the box from the verdict only and does not change forceOverride. With nothing to
    // push, the box is disabled.
    force.setSelected(result.needsForce());
    force.setEnabled(result.needsPush());
  }

  static void setForced(PushOptionsPanel panel, boolean forced) {
    // Once set, forceOverride never goes back to null within this class.
    panel.forceOverride = forced;
    panel.force.setSelected(forced);
  }

  /**
   * true runs the force action and false runs the unforce action.
   */
  static void setOptionValue(PushOptionsPanel panel, boolean value) {
    (value ? panel.forceAction : panel.unforceAction).execute();
  }
}
