/*
 * Chooser field that reports each chosen value to the settings panel's selectionChanged method.
 */
package norterex;

class SelectionHandler extends ChooserField {
    final SettingsPanel owner;

    SelectionHandler(SettingsPanel panel, ChooserModel model, ChooserStyle style, WindowOwner windowOwner) {
        super(model, style, windowOwner);
        this.owner = panel;
    }

    @Override
    protected void onSelected(String value) {
        this.owner.selectionChanged(value);
    }
}
