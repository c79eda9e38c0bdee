/*
 * Builds an options page that edits one FileCompareSettings: a file pattern and a choice of
 * built-in compare, an external diff tool or an external viewer. createControl builds the widgets,
 * loads the initial value through updateControls, registers the fields and lays everything out on
 * a grid. Radio changes reach onFieldChanged, which enables only the command panel and hint of the
 * selected mode. On apply, validateBeforeApply checks the selected panel's arguments against the
 * placeholders it may use. saveSettings then writes the pattern, the mode and the command into the
 * settings and hands them to the result handler.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

final class ExternalFileCompareOptionsPage extends OptionsPage<FileCompareSettings> implements FieldValidator, FieldChangeListener {

  /**
   * The two file-path placeholders of a diff tool. They set up the compare panel and its hint.
   */
  private static final Set fileSettingKeys = CollectionUtil.setOf(FileCompareSettings.LEFT_FILE, FileCompareSettings.RIGHT_FILE);
  /**
   * The one placeholder a viewer gets, since it is given a single file.
   */
  private static final Set fileOnlyKeys = Collections.singleton(FileCompareSettings.FILE);

  private LabeledTextField filePatternField;
  private RadioButton builtInRadio;
  private RadioButton externalCompareRadio;
  private RadioButton externalViewerRadio;
  private CommandFieldsPanel compareFields;
  private Control compareHint;
  private CommandFieldsPanel viewerFields;
  private Control viewerHint;

  public ExternalFileCompareOptionsPage(String title, String subTitle, UiContext context) {
    super(title, "Define the file pattern (e.g. *.png) and select the compare command which should be used to compare files matching the file pattern.", subTitle, context);
    // The check runs only after the context has already been passed to the superclass constructor.
    if (context == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
  }

  @Override
  public void validateField(FormField field) throws ValidationException {
    // Only the file pattern field has a rule here, so every other field passes.
    if (field == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    // filePatternField holds the file pattern. A value whose trimmed form is null is rejected.
    if (field == filePatternField)
      if (filePatternField.getTrimmedValue() == null)
        throw new ValidationException(FileCompareTexts.getFilePatternRequiredMessage());
  }

  @Override
  protected void validateBeforeApply() throws ValidationException {
    // The parent's checks run first, and a ValidationException from them stops the method before
    // any command check.
    super.validateBeforeApply();
    try {
      // Only the selected mode's panel is validated. With built-in compare selected, neither
      // panel's arguments are checked.
      if (externalCompareRadio.isSelected()) {
        // A diff tool's arguments may use both file paths and both encodings and titles. This is
        // wider than fileSettingKeys, which only feeds the hint and the panel.
        final Set fields = new HashSet();
        fields.add(FileCompareSettings.LEFT_FILE);
        fields.add(FileCompareSettings.RIGHT_FILE);
        fields.add(FileCompareSettings.LEFT_ENCODING);
        fields.add(FileCompareSettings.LEFT_TITLE);
        fields.add(FileCompareSettings.RIGHT_ENCODING);
        fields.add(FileCompareSettings.RIGHT_TITLE);
        final List fieldList = compareFields.getArgumentList();
        compareFields.validateArguments(fieldList, fields, null);
      }
      else if (externalViewerRadio.isSelected()) {
        final List fieldList = viewerFields.getArgumentList();
        // A viewer's arguments may use only the single FILE placeholder.
        viewerFields.validateArguments(fieldList, Collections.singleton(FileCompareSettings.FILE), null);
      }
    }
    catch (CommandException y) {
      // A CommandException is turned into a ValidationException that carries its display message.
      throw new ValidationException(y.getDisplayMessage());
    }
  }

  @Override
  protected void restoreDefaults() {
    // Only the pattern goes back to its default. The selected mode and both command panels keep
    // their current contents.
    filePatternField.restoreDefault();
  }

  @Override
  protected void updateControls(FileCompareSettings initValue) {
    if (initValue == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    filePatternField.setValue(initValue.getFilePattern());
    // compareType only ever holds 0, 1 or 2 in FileCompareSettings, so the last branch handles the
    // viewer value 2.
    if (initValue.isNone())
      builtInRadio.select();
    else if (initValue.isExternalCompare()) {
      externalCompareRadio.select();
      // The one shared tool is loaded into the panel that matches the mode. The other panel gets
      // no command and its default placeholder line: for example, the left and right file
      // placeholders joined by one space.
      compareFields.loadFrom(initValue.getExternalFileCompare());
      viewerFields.setCommandAndArguments(null, FileCompareSettings.FILE.getPlaceholder());
    }
    else {
      externalViewerRadio.select();
      viewerFields.loadFrom(initValue.getExternalFileCompare());
      compareFields.setCommandAndArguments(null, FileCompareSettings.LEFT_FILE.getPlaceholder() + ' ' + FileCompareSettings.RIGHT_FILE.getPlaceholder());
    }
    // Runs after a radio is selected, so the panels' enabled state matches the loaded mode.
    updateEnabledState();
  }

  @Override
  protected void saveSettings(FileCompareSettings settings, ResultHandler handler) {
    // With no settings given, a fresh instance is filled. Its tool is then created lazily by
    // getExternalFileCompare.
    if (settings == null)
      settings = new FileCompareSettings();
    settings.setFilePattern(filePatternField.getValue());
    try {
      // Both external modes save into the same ExternalCompareTool, so saving one mode replaces
      // the command stored for the other.
      if (builtInRadio.isSelected())
        settings.setNone();
      else if (externalCompareRadio.isSelected()) {
        settings.setExternalCompare();
        // An empty immutable map is passed as the second argument of saveTo.
        compareFields.saveTo(settings.getExternalFileCompare(), CollectionUtil.immutableCopy(Collections.emptyMap()));
      } else {
        // The three radios share one group, so reaching this branch should mean the viewer radio
        // is selected; Checks.check asserts it.
        Checks.check(externalViewerRadio.isSelected());
        settings.setExternalViewer();
        viewerFields.saveTo(settings.getExternalFileCompare(), CollectionUtil.immutableCopy(Collections.emptyMap()));
      }
    }
    catch (CommandException y) {
      // On a command error the message is shown and the handler is not called. The passed settings
      // may already hold the new pattern and mode by then.
      CommandErrors.show(y, getContext());
      return;
    }
    handler.handle(settings);
  }

  @Override
  public void onFieldChanged(FormField source) {
    if (source == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    // Only the radio buttons affect the enabled state; edits in the pattern or command fields do
    // nothing here.
    if (source == builtInRadio || source == externalCompareRadio || source == externalViewerRadio)
      updateEnabledState();
  }

  @Override
  protected Control createControl(Composite parent) {
    if (parent == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

    Composite pane = com.syntevo.common.gui.Composites.create(parent);

    // Must run first: it creates filePatternField, which updateControls and the registration below
    // use.
    Control toolControl = createToolSection(pane);

    compareHint =
      com.syntevo.common.gui.HintLabels.create(
        ExternalToolSupport.getPlaceholderHint(fileSettingKeys),
        com.syntevo.common.gui.Gui.getStyles().getHintColor(),
        pane);

    viewerHint =
      com.syntevo.common.gui.HintLabels.create(
        ExternalToolSupport.getPlaceholderHint(fileOnlyKeys),
        com.syntevo.common.gui.Gui.getStyles().getHintColor(),
        pane);

    // Sharing one RadioGroup makes the three buttons mutually exclusive.
    com.syntevo.common.gui.RadioGroup group = new com.syntevo.common.gui.RadioGroup();
    builtInRadio = new RadioButton(FileCompareTexts.getBuiltInCompareLabel(), group, pane);
    externalCompareRadio = new RadioButton(FileCompareTexts.getExternalDiffToolLabel(), group, pane);
    externalViewerRadio = new RadioButton(FileCompareTexts.getExternalViewerLabel(), group, pane);

    compareFields = new CommandFieldsPanel(fileSettingKeys, ExternalToolSupport.getDefaultOptions(), getContext(), pane);
    compareFields.initialize();
    // The null entries sit between the file pair, the left encoding and title, and the right
    // encoding and title.
    List compareFieldList = new ArrayList();
    compareFieldList.add(FileCompareSettings.LEFT_FILE);
    compareFieldList.add(FileCompareSettings.RIGHT_FILE);
    compareFieldList.add(null);
    compareFieldList.add(FileCompareSettings.LEFT_ENCODING);
    compareFieldList.add(FileCompareSettings.LEFT_TITLE);
    compareFieldList.add(null);
    compareFieldList.add(FileCompareSettings.RIGHT_ENCODING);
    compareFieldList.add(FileCompareSettings.RIGHT_TITLE);
    compareFields.setFieldLayout(compareFieldList);

    viewerFields = new CommandFieldsPanel(fileOnlyKeys, ExternalToolSupport.getDefaultOptions(), getContext(), pane);
    // The viewer panel is limited to the FILE key before initialize runs, while the compare panel
    // gets its layout after initialize.
    viewerFields.setFieldKeys(Collections.singleton(FileCompareSettings.FILE));
    viewerFields.initialize();

    builtInRadio.addChangeListener(this);
    externalCompareRadio.addChangeListener(this);
    externalViewerRadio.addChangeListener(this);

    // Sets a default selection and enabled state before updateControls loads the initial value.
    // updateControls then selects the radio for the stored mode, and throws if the initial value
    // is null.
    builtInRadio.select();
    updateEnabledState();

    updateControls(getInitialValue());

    // Both panels are registered twice: once here, and again inside registerFields. registerFields
    // also adds the pattern field and the radios together with this page.
    filePatternField.register(fieldRegistry);
    builtInRadio.register(fieldRegistry);
    externalCompareRadio.register(fieldRegistry);
    compareFields.register(fieldRegistry);
    externalViewerRadio.register(fieldRegistry);
    viewerFields.register(fieldRegistry);
    registerFields(fieldRegistry);

    // Column indexes are 0 indent, 1 labels, 3 fill and 5 trailing, with gap columns at 2 and 4.
    // Content rows fall on the even indexes 0 to 18, with gap or section-gap rows between them.
    GridBuilder layout = GridBuilder.create(pane);

    layout.addIndentColumn();
    layout.addPreferredColumn();
    layout.addGapColumn();
    layout.addFillColumn();
    layout.addGapColumn();
    layout.addPreferredColumn();

    layout.addPreferredRow();
    layout.addGapRow();
    layout.addPreferredRow();

    layout.addSectionGapRow();
    layout.addPreferredRow();
    layout.addGapRow();
    layout.addPreferredRow();

    layout.addGapRow();
    layout.addPreferredRow();

    layout.addGapRow();
    layout.addPreferredRow();

    layout.addSectionGapRow();
    layout.addPreferredRow();
    layout.addGapRow();
    layout.addPreferredRow();

    layout.addGapRow();
    layout.addPreferredRow();

    layout.addGapRow();
    layout.addPreferredRow();

    // Row 0 holds the pattern section and rows 2, 4 and 12 hold the radios, each across all six
    // columns. Each external radio is followed by its command row, its arguments row and a hint
    // starting at column 3.
    layout.placeSpanning(toolControl, 0, 0, 1, 6);

    layout.placeSpanning(builtInRadio, 2, 0, 1, 6);
    layout.placeSpanning(externalCompareRadio, 4, 0, 1, 6);
    layout.place(compareFields.getCommandRow().getLabel(), 6, 1);
    layout.place(compareFields.getCommandRow().getControl(), 6, 5);
    layout.place(compareFields.getArgumentsRow().getLabel(), 8, 1);
    layout.place(compareFields.getArgumentsRow().getControl(), 8, 5);
    layout.placeSpanning(compareHint, 10, 3, 1, 3);

    layout.placeSpanning(externalViewerRadio, 12, 0, 1, 6);
    layout.place(viewerFields.getCommandRow().getLabel(), 14, 1);
    layout.place(viewerFields.getCommandRow().getControl(), 14, 5);
    layout.place(viewerFields.getArgumentsRow().getLabel(), 16, 1);
    layout.place(viewerFields.getArgumentsRow().getControl(), 16, 5);
    layout.placeSpanning(viewerHint, 18, 3, 1, 3);

    if (pane == null) throw new IllegalStateException("@NotNull method must not return null");
    return pane;
  }

  /**
   * Creates filePatternField, so it must run before anything in createControl reads that field.
   * The pattern hint is placed below it in column 2.
   */
  private Control createToolSection(Composite parent) {
    Composite composite = com.syntevo.common.gui.Composites.create(parent);

    filePatternField = LabeledTextField.create(FileCompareTexts.getFilePatternLabel(), composite);

    GridBuilder layout = GridBuilder.create(composite);
    layout.addPreferredColumn();
    layout.addGapColumn();
    layout.addFillColumn();

    layout.addPreferredRow();
    layout.addGapRow();
    layout.addPreferredRow();

    layout.place(filePatternField, 0, 0);

    // The wrap width is 300 character widths of the composite's font.
    layout.place(
      com.syntevo.common.gui.HintLabels.createWrapping(
        ExternalToolSupport.getFilePatternHint(),
        com.syntevo.common.gui.Gui.getStyles().getHintColor(),
        300 * com.syntevo.common.gui.Fonts.getCharWidth(composite),
        composite),
      2, 2);
    return composite;
  }

  private void registerFields(FieldRegistry fields) {
    fields.add(filePatternField, this);
    fields.add(builtInRadio, this);
    fields.add(externalCompareRadio, this);
    fields.add(externalViewerRadio, this);
    compareFields.register(fields);
    viewerFields.register(fields);
  }

  /**
   * Each panel and its hint are enabled only while their own radio is selected, so with built-in
   * compare both are disabled.
   */
  private void updateEnabledState() {
    boolean enableCompare = externalCompareRadio.isSelected();
    compareFields.setEnabled(enableCompare);
    compareHint.setEnabled(enableCompare);

    boolean enableView = externalViewerRadio.isSelected();
    viewerFields.setEnabled(enableView);
    viewerHint.setEnabled(enableView);
  }
}
