/*
 * Check box on the push options panel; after the base class handles a selection change, it passes
 * the new value to PushOptionsPanel.setOptionValue.
 */
package norterex;

import com.syntevo.shared.gui.CheckBoxControl;

import org.eclipse.swt.widgets.Composite;

class OptionCheckBox extends CheckBoxControl {

   final PushOptionsPanel panel;

   OptionCheckBox(PushOptionsPanel panel, String name, Composite parent, OptionsLayout layout) {
      super(name, parent, layout);
      this.panel = panel;
   }

   @Override
   protected void selectionChanged(boolean value) {
      super.selectionChanged(value);
      PushOptionsPanel.setOptionValue(this.panel, value);
   }
}
