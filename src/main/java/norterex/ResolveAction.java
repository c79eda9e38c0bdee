/*
 * Enabled only while the dialog's selected list is non-empty; performing it closes the resolve
 * dialog with result code 2.
 */
package norterex;

class ResolveAction extends DialogAction {
    final ResolveIssueDialog owner;

    ResolveAction(ResolveIssueDialog dialog, String label) {
        super(label);
        this.owner = dialog;
    }

    @Override
    protected boolean isEnabled() {
        return this.owner.selected.size() > 0;
    }

    @Override
    protected void perform() {
        this.owner.close(2);
    }
}
