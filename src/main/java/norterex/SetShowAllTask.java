/*
 * On the GUI thread, clears IssueSearch.loaded, stores the loader's truncation flag as showAll,
 * and updates the open dialog.
 */
package norterex;

class SetShowAllTask implements Runnable {
    final boolean showAll;
    final IssueSearch owner;

    SetShowAllTask(IssueSearch search, boolean showAll) {
        this.owner = search;
        this.showAll = showAll;
    }

    @Override
    public void run() {
        this.owner.loaded = false;
        this.owner.showAll = this.showAll;
        this.owner.notifyView();
    }
}
