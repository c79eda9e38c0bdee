/*
 * Handles the issue dialog's result. Every result first clears IssueSearch.view so notifyView
 * stops updating that dialog, then DialogResultHandler processes it; on confirm, the dialog's
 * selected issues go to the callback.
 */
package norterex;

class SearchCompletedJob extends DialogResultHandler {
    final IssueCallback callback;
    final IssueDialog view;
    final IssueSearch owner;

    SearchCompletedJob(IssueSearch search, IssueCallback callback, IssueDialog dialog) {
        super();
        this.owner = search;
        this.callback = callback;
        this.view = dialog;
    }

    @Override
    protected void onConfirm() {
        this.callback.accept(this.view.getSelectedIssues());
    }

    @Override
    public void handleResult(int result) {
        this.owner.view = null;
        super.handleResult(result);
    }
}
