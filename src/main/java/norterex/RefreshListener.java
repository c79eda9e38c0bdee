/*
 * Saves the dialog's current query, then requests a search that replaces results and is forced, so
 * the loader keeps every issue rather than stopping at the limit.
 */
package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class RefreshListener implements Listener {
    final IssueDialog owner;

    RefreshListener(IssueDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void handleEvent(Event event) {
        String query = this.owner.queryField.getText();
        IssueDialog.saveQuery(query, this.owner.querySettings);
        this.owner.loader.request(this.owner.repository, query, true, true);
    }
}
