/*
 * Builds a dialog for resolving one issue against a list of candidate versions. create takes the
 * issue from the node and passes its fix-version list through Preconditions.notNull. createContent
 * fills a ListViewer with the candidates, preselects those whose id matches one of the issue's fix
 * versions, and sends selection changes to IssueRefreshTask. createButtons adds the resolve and
 * don't-resolve actions plus cancel; resolve is both the default button and the table's default
 * action.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class ResolveIssueDialog extends BaseDialog {
    private final List candidateVersions;
    private final List issueVersions;

    public static ResolveIssueDialog create(List candidateVersions, IssueNode node, WindowOwner windowOwner) {
        JiraIssue issue = node.getIssue();
        return new ResolveIssueDialog(issue.getKey(), candidateVersions, (List)Preconditions.notNull(issue.getFixVersions()), windowOwner);
    }

    /**
     * Starts as an immutable empty list, so ResolveAction stays disabled until this field is
     * replaced with a non-empty selection.
     */
    List selected = Collections.emptyList();
    ListViewer versionTable;
    DialogAction resolveButton;
    private DialogAction dontResolveButton;

    private ResolveIssueDialog(String issueKey, List candidateVersions, List issueVersions, WindowOwner windowOwner) {
        super(SWT.DIALOG_TRIM, "Resolve issue " + issueKey, "Select whether to resolve this issue and for which version to mark as resolved.", windowOwner);
        this.candidateVersions = candidateVersions;
        this.issueVersions = issueVersions;
        this.resolveButton = new ResolveAction(this, "Resolve");
        this.dontResolveButton = new ResetIssuesAction(this, "Don\'t Resolve");
        this.setShellTitle("Resolve JIRA Issue");
    }

    @Override
    protected Control createContent(@NotNull Composite parent) {
        if(parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            this.versionTable = new ListViewer(false, parent);
            this.versionTable.setHeaderVisible(false);
            this.versionTable.enableFullSelection();
            this.versionTable.setLabelProvider(new IssueLabelProvider(this, ""));
            this.versionTable.setSize(MathUtil.clamp(3, this.candidateVersions.size(), 7), 200);
            this.versionTable.setDefaultAction(this.resolveButton);
            this.versionTable.setInput(this.candidateVersions);
            this.versionTable.addSelectionListener(new IssueRefreshTask(this));
            ArrayList preselected = new ArrayList();
            Iterator candidates = this.candidateVersions.iterator();

            // preselect the versions the issue already names as fix versions
            while(candidates.hasNext()) {
                JiraVersion candidate = (JiraVersion)candidates.next();
                Iterator issueVersionIterator = this.issueVersions.iterator();

                while(issueVersionIterator.hasNext()) {
                    JiraVersion issueVersion = (JiraVersion)issueVersionIterator.next();
                    // Matching is by getId equality, not by identity. For example, candidates with
                    // ids 10, 11 and 12 and an issue fixed in 11 preselect only the candidate with
                    // id 11, and each candidate is checked against every issue version.
                    if(candidate.getId().equals(issueVersion.getId())) {
                        preselected.add(candidate);
                    }
                }
            }

            this.versionTable.setSelection(preselected);
            Control control = this.versionTable.getControl();
            if(control == null) {
                // Throws instead of returning null, so createContent never hands the base dialog a
                // null control.
                throw new IllegalStateException("@NotNull method must not return null");
            } else {
                return control;
            }
        }
    }

    @Override
    protected void createButtons(@NotNull ButtonBar buttonBar) {
        if(buttonBar == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            Button resolve = buttonBar.addButton(this.resolveButton, ButtonKind.ACTION);
            Button dontResolve = buttonBar.addButton(this.dontResolveButton, ButtonKind.ACTION);
            buttonBar.addButton(this.getCancelAction(), ButtonKind.CANCEL);
            // Only the two action buttons join buttonGroup; the cancel button stays outside it.
            this.buttonGroup.add(resolve);
            this.buttonGroup.add(dontResolve);
            this.setDefaultButton(resolve);
        }
    }

    /**
     * Returns the field itself, so the caller sees whatever list is stored at the time of the
     * call.
     */
    public List getSelected() {
        return this.selected;
    }
}
