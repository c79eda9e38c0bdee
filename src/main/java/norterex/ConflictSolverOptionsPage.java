/*
 * Edits one ConflictSolver: updateControls copies its repositories and mode into the fields,
 * onFieldChanged enables the command fields and placeholder hint only while the external radio is
 * selected, validation checks the pattern and, for an external solver, the arguments, and
 * saveSettings writes the fields back and hands the solver on. createControl builds the controls,
 * loads the initial value, registers the repositories field and lays everything out on a grid.
 */
package norterex;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;

import com.syntevo.common.gui.Composites;
import com.syntevo.common.gui.Fonts;
import com.syntevo.common.gui.Gui;
import com.syntevo.common.gui.HintLabels;
import com.syntevo.common.gui.RadioGroup;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Options page for one ConflictSolver: the repositories it serves, and the built-in solver or an
 * external one with its command and arguments, which must name the merged file.
 */
final class ConflictSolverOptionsPage extends OptionsPage<ConflictSolver> implements FieldValidator, FieldChangeListener {
  /**
   * Keys shown as file fields in the command panel.
   */
  private static final Set fileKeys = CollectionUtil.setOf(ConflictSolver.MERGED_FILE, ConflictSolver.LEFT_FILE, ConflictSolver.RIGHT_FILE, ConflictSolver.BASE_FILE);
  /**
   * Every key the arguments may use; the placeholder hint lists them and validation allows them.
   */
  private static final Set allKeys = CollectionUtil.setOf(ConflictSolver.MERGED_FILE, ConflictSolver.LEFT_FILE, ConflictSolver.RIGHT_FILE, ConflictSolver.BASE_FILE,
                                                          ConflictSolver.MERGED_TITLE, ConflictSolver.LEFT_TITLE, ConflictSolver.RIGHT_TITLE, ConflictSolver.ENCODING);

  private LabeledTextField repositories;
  private RadioButton builtInRadio;
  private RadioButton externalRadio;
  private CommandFieldsPanel commandFields;
  private Control placeholderHint;

  ConflictSolverOptionsPage(String title, String subTitle, UiContext context) {
    super(title, "Define the repositories (path patterns such as /home/me/work/*) and the conflict solver for their conflicted files.", subTitle, context);
  }

  @Override
  public void validateField(FormField field) throws ValidationException {
    // A null trimmed pattern is refused; the message names * for all repositories.
    if (field == repositories && repositories.getTrimmedValue() == null) {
      throw new ValidationException("Please enter the repositories' path pattern (* for all).");
    }
  }

  @Override
  protected void validateBeforeApply() throws ValidationException {
    super.validateBeforeApply();
    // Built-in solvers have no arguments to check; for an external one MERGED_FILE is passed as
    // the one required key.
    if (externalRadio.isSelected()) {
      try {
        commandFields.validateArguments(commandFields.getArgumentList(), allKeys, Collections.singleton(ConflictSolver.MERGED_FILE));
      }
      catch (CommandException e) {
        throw new ValidationException(e.getDisplayMessage());
      }
    }
  }

  @Override
  protected void restoreDefaults() {
    // Shows a freshly constructed solver; nothing is stored until the page is applied.
    updateControls(new ConflictSolver());
  }

  @Override
  protected void updateControls(ConflictSolver initValue) {
    repositories.setValue(initValue.getRepositories());
    // For a built-in solver the command fields keep whatever they held before.
    if (initValue.isExternal()) {
      externalRadio.select();
      commandFields.loadFrom(initValue.getFileStarter());
    }
    else {
      builtInRadio.select();
    }
  }

  @Override
  protected void saveSettings(ConflictSolver settings, ResultHandler handler) {
    // The command is stored only for an external solver; a CommandException shows its error and
    // returns before the handler runs, so nothing is saved.
    if (externalRadio.isSelected()) {
      try {
        commandFields.saveTo(settings.getFileStarter(), Collections.emptyMap());
      }
      catch (CommandException e) {
        CommandErrors.show(e, getContext());
        return;
      }
    }
    settings.setRepositories(repositories.getTrimmedValue());
    settings.setExternal(externalRadio.isSelected());
    handler.handle(settings);
  }

  @Override
  public void onFieldChanged(FormField source) {
    // Runs on a change of either radio.
    boolean external = externalRadio.isSelected();
    commandFields.setEnabled(external);
    placeholderHint.setEnabled(external);
  }

  @Override
  protected Control createControl(Composite parent) {
    Composite pane = Composites.create(parent);
    repositories = LabeledTextField.create("Repositories", pane);
    Control patternHint = HintLabels.create("Path patterns, separated by commas; * for all repositories", Gui.getStyles().getHintColor(), pane);
    RadioGroup group = new RadioGroup();
    builtInRadio = new RadioButton(ConflictLabels.getBuiltInSolverName(), group, pane);
    externalRadio = new RadioButton(ConflictLabels.getExternalSolverName(), group, pane);
    commandFields = new CommandFieldsPanel(fileKeys, ExternalToolSupport.getDefaultOptions(), getContext(), pane);
    commandFields.initialize();
    commandFields.setFieldLayout(Arrays.asList(ConflictSolver.MERGED_FILE, ConflictSolver.MERGED_TITLE, null, ConflictSolver.LEFT_FILE, ConflictSolver.LEFT_TITLE,
                                               null, ConflictSolver.RIGHT_FILE, ConflictSolver.RIGHT_TITLE, null, ConflictSolver.BASE_FILE, ConflictSolver.ENCODING));
    // The hint wraps at about sixty characters of the pane's font.
    placeholderHint = HintLabels.createWrapping(ExternalToolSupport.getPlaceholderHint(allKeys), Gui.getStyles().getHintColor(),
                                                60 * Fonts.getCharWidth(pane), pane);
    builtInRadio.addChangeListener(this);
    externalRadio.addChangeListener(this);
    // The listeners are added first, so selecting the initial radio goes through them.
    updateControls(getInitialValue());
    fieldRegistry.add(repositories, this);

    // Columns: indent, label, gap, fill; the radios span all, hints and controls sit in the fill column.
    GridBuilder layout = GridBuilder.create(pane);
    layout.addIndentColumn();
    layout.addPreferredColumn();
    layout.addGapColumn();
    layout.addFillColumn();
    // Seven content rows with gaps between: the preferred rows land at grid rows 0, 2, 4, 6, 8, 10
    // and 12, with a section gap at row 3 before the built-in radio.
    for (int row = 0; row < 7; row++) {
      if (row == 2) {
        layout.addSectionGapRow();
      }
      else if (row > 0) {
        layout.addGapRow();
      }
      layout.addPreferredRow();
    }
    // Column 1 is the label column, 3 the fill column; the radios span all four columns.
    layout.place(repositories, 0, 1);
    layout.place(patternHint, 2, 3);
    layout.placeSpanning(builtInRadio, 4, 0, 1, 4);
    layout.placeSpanning(externalRadio, 6, 0, 1, 4);
    layout.place(commandFields.getCommandRow(), 8, 1);
    layout.place(commandFields.getArgumentsRow(), 10, 1);
    layout.place(placeholderHint, 12, 3);
    return pane;
  }
}
