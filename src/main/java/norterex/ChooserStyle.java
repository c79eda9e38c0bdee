package norterex;

import org.eclipse.swt.SWT;

/**
 * The kind of dialog a ChooserField opens, with its SWT style.
 */
enum ChooserStyle {
  OPEN_FILE(SWT.OPEN);

  final int dialogStyle;

  ChooserStyle(int dialogStyle) {
    this.dialogStyle = dialogStyle;
  }
}
