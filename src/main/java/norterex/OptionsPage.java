package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * A page of an OptionsDialog that edits one settings value: it shows the value's controls under
 * its sub-title and description, checks the input (the registered fields' validators first) and
 * saves it into the value, which then goes to the result handler.
 */
abstract class OptionsPage<T> {
  protected final FieldRegistry fieldRegistry = new FieldRegistry();
  private final String title;
  private final String description;
  private final String subTitle;
  private final UiContext context;
  private T initialValue;
  private ResultHandler resultHandler;

  protected OptionsPage(String title, String description, String subTitle, UiContext context) {
    this.title = title;
    this.description = description;
    this.subTitle = subTitle;
    this.context = context;
  }

  String getTitle() {
    return title;
  }

  UiContext getContext() {
    return context;
  }

  T getInitialValue() {
    return initialValue;
  }

  /**
   * The value the page shows and saves into, and who receives it once saved.
   */
  void init(T initialValue, ResultHandler resultHandler) {
    this.initialValue = initialValue;
    this.resultHandler = resultHandler;
  }

  Control create(Composite parent) {
    Composite area = new Composite(parent, SWT.NONE);
    area.setLayout(new GridLayout(1, false));
    Label heading = new Label(area, SWT.NONE);
    heading.setText(subTitle);
    Label text = new Label(area, SWT.WRAP);
    text.setText(description);
    GridData textData = new GridData(SWT.FILL, SWT.TOP, true, false);
    textData.widthHint = 480;
    text.setLayoutData(textData);
    createControl(area).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    return area;
  }

  /**
   * Checks and saves the input; false when it was not saved (the page has told why).
   */
  boolean apply() throws ValidationException {
    validateBeforeApply();
    boolean[] saved = new boolean[1];
    saveSettings(initialValue, settings -> {
      saved[0] = true;
      resultHandler.handle(settings);
    });
    return saved[0];
  }

  protected void validateBeforeApply() throws ValidationException {
    fieldRegistry.validate();
  }

  protected abstract void restoreDefaults();

  protected abstract void updateControls(T initValue);

  protected abstract void saveSettings(T settings, ResultHandler handler);

  protected abstract Control createControl(Composite parent);
}
