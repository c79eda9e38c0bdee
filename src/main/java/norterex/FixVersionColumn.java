/*
 * Provides an issue table column that displays and sorts by each issue's first fix version. Both
 * the cell text and the comparison read only element 0 of the issue's fix-version list through
 * firstVersionOf. The text is that version's name, and the ordering compares version sequence
 * numbers before CompareUtil.applyOrder applies the requested direction. An issue with no fix
 * version shows an empty cell and ranks as if its sequence were Integer.MAX_VALUE.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class FixVersionColumn extends SortableColumn {
    final IssueDialog owner;

    FixVersionColumn(IssueDialog dialog, String title) {
        super(title);
        this.owner = dialog;
    }

    public String getFixVersionName(@NotNull JiraIssue issue) {
        if(issue == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            JiraVersion version = this.firstVersionOf(issue);
            return version != null?version.getName():"";
        }
    }

    public int compareFixVersions(@NotNull JiraIssue first, @NotNull JiraIssue second, boolean ascending) {
        if(first == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if(second == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            JiraVersion firstVersion = this.firstVersionOf(first);
            JiraVersion secondVersion = this.firstVersionOf(second);
            // Take an issue whose first fix version has sequence 3 and one with no fix version.
            // They compare as 3 against MAX_VALUE, so before the direction is applied the
            // versionless issue ranks after it, and two versionless issues compare equal.
            int firstSequence = firstVersion != null?firstVersion.getSequence():Integer.MAX_VALUE;
            int secondSequence = secondVersion != null?secondVersion.getSequence():Integer.MAX_VALUE;
            return CompareUtil.applyOrder(CompareUtil.compare(firstSequence, secondSequence), ascending);
        }
    }

    private JiraVersion firstVersionOf(@NotNull JiraIssue issue) {
        if(issue == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            List versions = issue.getFixVersions();
            // A null list and an empty list both yield null, and later fix versions never affect
            // the text or the order.
            return versions != null && versions.size() != 0?(JiraVersion)versions.get(0):null;
        }
    }

    @Override
    public String getCellText(Object row) {
        return this.getFixVersionName((JiraIssue)row);
    }

    @Override
    public int compareRows(Object first, Object second, boolean ascending) {
        return this.compareFixVersions((JiraIssue)first, (JiraIssue)second, ascending);
    }
}
