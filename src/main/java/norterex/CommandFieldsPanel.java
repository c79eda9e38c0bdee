/*
 * Edits an external tool's command line: a command field with a button that opens a file dialog,
 * and an arguments field whose context menu inserts key placeholders. initialize fills the
 * arguments with each key's placeholder, and loadFrom and saveTo move both values to and from an
 * ExternalCompareTool. validateArguments checks the placeholders in the arguments against the
 * offered and required keys; saveTo refuses a missing command and fills fixed values into the
 * arguments.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.syntevo.common.gui.Composites;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * The command of an external tool, chosen with a file dialog, and its arguments, whose context
 * menu inserts the placeholders of the field keys.
 */
final class CommandFieldsPanel implements SettingsPanel {
  /**
   * Matches ${ up to the first closing brace, so "${a}${b}" gives two matches, ${a} and ${b}.
   */
  private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{[^}]*\\}");

  private final UiContext context;
  private final LabeledTextField command;
  private final LabeledTextField arguments;
  private Set fieldKeys;

  CommandFieldsPanel(Set fieldKeys, ChooserStyle chooserStyle, UiContext context, Composite parent) {
    this.fieldKeys = fieldKeys;
    this.context = context;
    Composite box = Composites.create(parent);
    GridLayout layout = new GridLayout(2, false);
    // Zero margins keep the command text and its button flush with the box's grid cell.
    layout.marginWidth = layout.marginHeight = 0;
    box.setLayout(layout);
    command = new LabeledTextField("Command", parent, box);
    GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
    data.widthHint = 320;
    command.getText().setLayoutData(data);
    Button choose = new Button(box, SWT.PUSH);
    choose.setText("...");
    SelectionHandler chooser = new SelectionHandler(this, command, chooserStyle, context);
    choose.addListener(SWT.Selection, e -> chooser.choose());
    arguments = LabeledTextField.create("Arguments", parent);
  }

  void setFieldKeys(Set fieldKeys) {
    this.fieldKeys = fieldKeys;
  }

  /**
   * No command yet, the keys' placeholders as arguments.
   */
  void initialize() {
    // Passing null clears the command; the arguments become each key's placeholder, joined by
    // single spaces in the set's iteration order.
    setCommandAndArguments(null, String.join(" ", placeholders(fieldKeys)));
    // Without null entries the menu gets no separators, just one item per key in the same order.
    setFieldLayout(new ArrayList(fieldKeys));
  }

  /**
   * The keys offered in the arguments' context menu, in order; null separates groups.
   */
  void setFieldLayout(List keys) {
    // Disposing the previous menu keeps repeated calls from leaving unused menus behind on the
    // text.
    if (arguments.getText().getMenu() != null) {
      arguments.getText().getMenu().dispose();
    }
    Menu menu = new Menu(arguments.getText());
    for (Object key : keys) {
      // A null entry becomes a separator; every other entry must be a SettingKey, or the cast
      // fails.
      if (key == null) {
        new MenuItem(menu, SWT.SEPARATOR);
        continue;
      }
      MenuItem item = new MenuItem(menu, SWT.PUSH);
      item.setText("Insert " + ((SettingKey)key).getDisplayName());
      // Text.insert replaces the current selection, or inserts at the caret when nothing is
      // selected.
      item.addListener(SWT.Selection, e -> arguments.getText().insert(((SettingKey)key).getPlaceholder()));
    }
    arguments.getText().setMenu(menu);
  }

  LabeledTextField getCommandRow() {
    return command;
  }

  LabeledTextField getArgumentsRow() {
    return arguments;
  }

  void register(FieldRegistry registry) {
    command.register(registry);
    arguments.register(registry);
  }

  void setEnabled(boolean enabled) {
    command.setEnabled(enabled);
    arguments.setEnabled(enabled);
  }

  @Override
  public void selectionChanged(String value) {
    command.setValue(value);
  }

  void setCommandAndArguments(String command, String arguments) {
    this.command.setValue(command);
    this.arguments.setValue(arguments);
  }

  void loadFrom(ExternalCompareTool tool) {
    setCommandAndArguments(tool.getCommand(), tool.getArguments());
  }

  List getArgumentList() {
    return StringUtil.split(arguments.getValue(), " ");
  }

  /**
   * Each placeholder in the arguments must be one of the keys', and each required key's
   * placeholder (none when null) must be used.
   */
  void validateArguments(List argumentList, Set keys, Set requiredKeys) throws CommandException {
    List offered = placeholders(keys);
    // Joining with spaces lets one scan cover all arguments; a required placeholder counts even
    // when it sits inside a longer argument.
    String all = String.join(" ", argumentList);
    Matcher matcher = PLACEHOLDER.matcher(all);
    while (matcher.find()) {
      // Example: with only ${left} offered, the arguments "${left} ${right}" fail on ${right}, the
      // first placeholder not offered.
      if (!offered.contains(matcher.group())) {
        throw new CommandException("The placeholder " + matcher.group() + " is not available here.");
      }
    }
    // With null, no key is required; an empty set has the same effect.
    if (requiredKeys != null) {
      for (Object key : requiredKeys) {
        if (!all.contains(((SettingKey)key).getPlaceholder())) {
          throw new CommandException("The arguments must contain " + ((SettingKey)key).getPlaceholder() + ".");
        }
      }
    }
  }

  /**
   * Saves the command and the arguments into the tool, with the fixed values (keyed by
   * placeholder) filled in.
   */
  void saveTo(ExternalCompareTool tool, Map fixedValues) throws CommandException {
    // A null trimmed value is refused before the tool is touched, so a failed save leaves the tool
    // unchanged.
    if (command.getTrimmedValue() == null) {
      throw new CommandException("Please enter the command.");
    }
    // Only the arguments get the fixed values filled in; the command is stored trimmed, as typed.
    tool.setCommandAndArguments(command.getTrimmedValue(), ExternalToolSupport.fill(arguments.getValue().trim(), fixedValues));
  }

  /**
   * One placeholder per key, in the set's iteration order.
   */
  private static List placeholders(Set keys) {
    List placeholders = new ArrayList();
    for (Object key : keys) {
      placeholders.add(((SettingKey)key).getPlaceholder());
    }
    return placeholders;
  }
}
