/*
 * Command whose execution simply forwards to the issue dialog's reload method.
 */
package norterex;

class ReloadHandler implements Command {
    final IssueDialog owner;

    ReloadHandler(IssueDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void execute() {
        this.owner.reload();
    }
}
