/*
 * Lists the Diff Tools in search order by file pattern and what they compare with; the list base
 * class adds, edits, removes and moves entries, editing each in an ExternalFileCompareOptionsPage.
 */
package norterex;

/**
 * The Preferences page of the Diff Tools: the entries in search order, added and edited with
 * ExternalFileCompareOptionsPage, removed and moved.
 */
final class DiffToolsPage extends ListOptionsPage<DiffToolSettings> {
  DiffToolsPage(UiContext context) {
    super(FileCompareTexts.getDiffToolsLabel(), FileCompareTexts.getDiffToolsHelp(), context, FileCompareTexts.getFilePatternLabel(), "Compare With");
  }

  @Override
  protected PersistableList getEntries(DiffToolSettings settings) {
    return settings.getTools();
  }

  @Override
  protected Object createEntry() {
    // A new entry starts with an empty external tool.
    return FileCompareSettings.create(new ExternalCompareTool(), false);
  }

  @Override
  protected OptionsPage createEditor(boolean add, UiContext context) {
    return new ExternalFileCompareOptionsPage(getTitle(), add ? "Add Diff Tool" : "Edit Diff Tool", context);
  }

  @Override
  protected String[] getRow(Object entry) {
    // None shows the built-in compare label; otherwise the row tells a diff tool from a viewer and
    // shows command and arguments.
    FileCompareSettings settings = (FileCompareSettings)entry;
    ExternalCompareTool tool = settings.getExternalFileCompare();
    return new String[] {
      settings.getFilePattern(),
      settings.isNone() ? FileCompareTexts.getBuiltInCompareLabel()
                        : (settings.isExternalCompare() ? "Diff tool: " : "Viewer: ") + tool.getCommand() + " " + tool.getArguments()};
  }

  @Override
  protected void restoreDefaults() {
    updateControls(new DiffToolSettings());
  }
}
