/*
 * Serves as the batch handler for one search. Each batch is appended to a list shared by all query
 * lines and trimmed to IssueLoader.ISSUE_LIMIT unless everything is being loaded. The list is then
 * published to IssueSearch, and the loader's stopped flag is checked under its lock; if it is set,
 * OperationCancelledException aborts the search.
 */
package norterex;

import java.util.List;

class IssueCollector implements IssueBatchHandler {
    final List issues;
    final boolean loadAll;
    final IssueLoader owner;

    IssueCollector(IssueLoader loader, List issues, boolean loadAll) {
        this.owner = loader;
        this.issues = issues;
        this.loadAll = loadAll;
    }

    @Override
    public boolean handleIssues(List batch) throws OperationCancelledException {
        this.issues.addAll(batch);
        if(!this.loadAll && this.issues.size() > IssueLoader.ISSUE_LIMIT) {
            // With a limit of 250, holding 240 and receiving a batch of 20 gives 260 entries, and
            // the entries at indexes 250 to 259 are removed.
            this.issues.removeAll(this.issues.subList(IssueLoader.ISSUE_LIMIT, this.issues.size()));
        }

        this.owner.owner.setIssues(this.issues);
        synchronized(this.owner.lock) {
            if(this.owner.stopped) {
                throw new OperationCancelledException();
            }
        }

        // Returns false only in limited mode, once the cap is reached.
        return this.loadAll || this.issues.size() < IssueLoader.ISSUE_LIMIT;
    }
}
