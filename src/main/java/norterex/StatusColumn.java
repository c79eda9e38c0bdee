/*
 * Text column showing each row's status label. A row must be a JiraIssue with a status set, and a
 * null issue is rejected with IllegalArgumentException.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class StatusColumn extends TextColumn {
    final IssueDialog owner;

    StatusColumn(IssueDialog dialog, String title) {
        super(title);
        this.owner = dialog;
    }

    public String getStatusLabel(@NotNull JiraIssue issue) {
        if(issue == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            return issue.getStatus().getLabel();
        }
    }

    @Override
    public String getText(Object row) {
        return this.getStatusLabel((JiraIssue)row);
    }
}
