/*
 * Table column that shows each VersionItem's name. getText casts the element, so a row of another
 * type throws ClassCastException, and a null row throws IllegalArgumentException.
 */
package norterex;

class IssueLabelProvider extends TextColumn {
  final ResolveIssueDialog dialog;

  IssueLabelProvider(ResolveIssueDialog dialog, String title) {
    super(title);
    this.dialog = dialog;
  }

  public String labelFor(VersionItem item) {
    if (item == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    return item.getName();
  }

  @Override
  public String getText(Object element) {
    return labelFor((VersionItem)element);
  }
}
