/*
 * On the GUI thread, stores a copy of the loader's list as IssueSearch.pendingIssues, so the
 * loader's later additions do not alter it, then updates the open dialog.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

class SetIssuesTask implements GuiCallable {
    final List issues;
    final IssueSearch owner;

    SetIssuesTask(IssueSearch search, List issues) {
        this.owner = search;
        this.issues = issues;
    }

    @Override
    public Boolean call() {
        this.owner.pendingIssues = new ArrayList(this.issues);
        this.owner.notifyView();
        return true;
    }
}
