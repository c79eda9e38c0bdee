/*
 * Runs on the GUI thread, sets IssueSearch.loaded and pushes the new state to the open dialog.
 */
package norterex;

class MarkLoadedTask implements Runnable {
    final IssueSearch owner;

    MarkLoadedTask(IssueSearch search) {
        this.owner = search;
    }

    @Override
    public void run() {
        this.owner.loaded = true;
        this.owner.notifyView();
    }
}
