package norterex;

import org.eclipse.swt.widgets.FileDialog;

/**
 * Lets the user choose a value in a dialog, starting from the model's value; the chosen value goes
 * to onSelected.
 */
abstract class ChooserField {
  private final ChooserModel model;
  private final ChooserStyle style;
  private final WindowOwner windowOwner;

  ChooserField(ChooserModel model, ChooserStyle style, WindowOwner windowOwner) {
    this.model = model;
    this.style = style;
    this.windowOwner = windowOwner;
  }

  void choose() {
    FileDialog dialog = new FileDialog(windowOwner.getShell(), style.dialogStyle);
    dialog.setFileName(model.getValue());
    String value = dialog.open();
    if (value != null) {
      onSelected(value);
    }
  }

  protected abstract void onSelected(String value);
}
