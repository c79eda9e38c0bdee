package norterex;

class RefreshAction extends DialogAction {
    final IssueDialog owner;

    RefreshAction(IssueDialog dialog, String label) {
        super(label);
        this.owner = dialog;
    }

    @Override
    protected void perform() {
        String query = this.owner.queryField.getText();
        IssueDialog.saveQuery(query, this.owner.querySettings);
        // Same as the refresh listener, but it passes no force flag. The loader ORs that flag, so
        // a force still pending stays in effect.
        this.owner.loader.request(this.owner.repository, query, true, false);
    }
}
