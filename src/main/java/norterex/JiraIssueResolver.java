package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Finds JIRA issues in messages and resolves them.
 */
public class JiraIssueResolver {

    static final AppLogger LOG = AppLogging.getLogger("smartserver.process.bug.jira");

    private final ProjectContext project;
    private final List issues;

    private final List resolvableIssues = new ArrayList();
    private final List resolutionTasks = new ArrayList();

    /**
     * Set once resolveIssues ends, even after an early return or exception. This makes
     * resolveIssues a one-time step and a precondition for checkUnreleasedVersions.
     */
    private final OnceFlag resolved = new OnceFlag(false);

    /**
     * Creates an {@code JiraIssueResolver} for the given {@code set} of {@code IssueNode}s for the given {@code project}.
     * @param project the project for which the issues are resolved
     * @param set a set of {@code IssueNode}s with information about the found issues
     * @return a new instance of {@code JiraIssueResolver} or {@code null} if {@code set} is empty
     * @see #findIssues(String, JiraServerConfig, Object)
     */
    public static JiraIssueResolver create(ProjectContext project, Set set) {
        if (project == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$
        }
        // Callers must handle null when no issues were found.
        if (set.isEmpty()){
            return null;
        }
        ArrayList issues = new ArrayList(set);
        // Sorted as plain strings, so "ABC-10" comes before "ABC-9".
        Collections.sort(issues, new IssueKeyComparator());
        return new JiraIssueResolver(project, issues);
    }

    /**
     * Searches for JIRA issues in the given {@code message}.
     * <p>
     * An issue ID is one of the project keys of the JIRA server {@code server}, followed by '-' and digits,
     * which is not part of a longer ID.
     *
     * @param message the message text
     * @param server the JIRA server whose project keys are considered
     * @param source the object the found issues are associated with
     * @return a collection of {@code IssueNode}s with information about the found issues
     */
    public static Collection findIssues(String message, JiraServerConfig server, Object source) {
        if (message == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$
        }
        if (server == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1")); //$NON-NLS-1$
        }
        if (source == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2")); //$NON-NLS-1$
        }

        LOG.debug(" ... URL is " + server);
        List projectKeys = server.getProjectKeys();
        LOG.debug(" ... projectKeys are " + projectKeys);
        List res = new ArrayList();
        LOG.debug(" .... message is '" + message + "'");
        // Example: with key "ABC", "see ABC-12, XABC-3" yields only ABC-12, because XABC is
        // preceded by a letter. Each occurrence adds its own node, and repeated keys are not
        // merged here.
        for(String projectKey: (List<String>)projectKeys){
            LOG.debug(" ... checking " + projectKey);
            int idx = message.indexOf(projectKey);
            while(idx != -1){
                String issueKey = extractIssueKey(message, projectKey, idx);
                if(issueKey == null){
                    idx = idx+1;
                }else{
                    LOG.debug(" ... found issue " + issueKey);
                    res.add(new IssueNode(issueKey, server, source));
                    // The character right after a found key is not a key character, so resuming
                    // the search one past it misses nothing.
                    idx = idx + issueKey.length();
                }
                idx = message.indexOf(projectKey, idx + 1);
            }
        }
        return res;
    }

    private JiraIssueResolver(final ProjectContext project, final List issues) {
        if (project == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$
        }
        if (issues == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1")); //$NON-NLS-1$
        }
        this.project = project;
        this.issues = issues;
    }

    /**
     * Queries the JIRA server for each issue and keeps those which are resolvable, together with the
     * unreleased versions of their projects.
     *
     * @param monitor shows the progress and allows the caller to stop the method
     * @param context A context for creating dialogs etc.
     */
    public void resolveIssues(final ProgressMonitor monitor, final UiContext context) {
        if (monitor == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$
        }
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1")); //$NON-NLS-1$
        }

        // Each issue costs network calls, so this must not run on the UI thread.
        com.syntevo.common.gui.Gui.assertBackgroundThread();
        Checks.check(!resolved.isSet());
        try {
            // The monitored iteration lets the caller stop the loop early.
            for(IssueNode node : (Iterable<IssueNode>)new MonitoredIterable(issues, monitor)) {
                String serverUrl = node.getSource().getUrl();
                monitor.setStatus("Querying " + serverUrl);
                JiraRepository jiraRepository = new JiraRepository(serverUrl, false, project.getServerSettings(), context);
                // If the repository cannot be initialized, the remaining issues are dropped. The
                // finally block still sets resolved.
                if (!jiraRepository.initialize()) { return; }
                JiraClient jiraClient = new JiraClient(jiraRepository, project.getConnectionSettings(), project.getAuthentication(context));
                try {
                    JiraIssue jiraIssue = null;
                    try {
                        jiraIssue = jiraClient.getIssue(node.getName());
                    } catch (IOException | CancelledException ioe) {
                        // A missing issue is skipped with a warning. Other errors go to the outer
                        // handlers: a cancelled node is skipped, and an IOException is warned
                        // about, after which the loop goes on.
                        if(ioe.getMessage().toLowerCase().contains("issue does not exist")){
                            LOG.warn(ioe.getMessage());
                            continue;
                        }
                        throw ioe;
                    }

                    if(jiraIssue == null){
                        LOG.warn(" ... " + node + " issue not found.");
                        continue; // skip not existing issue
                    }
                    if (!isResolvable(jiraIssue)) {
                        LOG.debug(" ... " + node + " not resolvable (status=" + jiraIssue.getStatus() + ")");
                        continue; // skip issues in any other status
                    }

                    List unreleased = new ArrayList();
                    // Versions of every project key of the server are collected, not only the
                    // issue's own project.
                    for (String key : (List<String>)node.getSource().getProjectKeys()){
                        // determine the unreleased versions for each project key
                        unreleased.addAll(jiraClient.getUnreleasedVersions(key, false));
                    }
                    node.setIssue(jiraIssue);
                    node.setChildren(unreleased);
                    resolvableIssues.add(node);
                    LOG.debug(" ... " + node + " is resolvable.");
                } catch (CancelledException e) {
                    continue;
                } catch (IOException ioe) {
                    LOG.error(ioe.getMessage(), ioe);
                    MessageDialogs.showWarning("JIRA", ioe.getMessage(), null, false, context);
                }
            }
        } finally {
            resolved.set();
        }
    }

    /**
     * Shows a dialog with the unreleased versions for each {@code IssueNode} in {@link JiraIssueResolver#resolvableIssues}
     * and invokes the given Runnable when all of them have been processed.
     * @param runnable the Runnable invoked when all Issues have been processed
     * @see #resolveIssues(ProgressMonitor, UiContext)
     */
    public void checkUnreleasedVersions(final Runnable runnable, final UiContext context) {
        com.syntevo.common.gui.Gui.assertUiThread();
        // Runs on the UI thread after resolveIssues. The list is copied because processVersions
        // removes entries, so resolvableIssues stays intact.
        Checks.check(resolved.isSet());
        resolutionTasks.clear();
        processVersions(new ArrayList(resolvableIssues), resolutionTasks, runnable, context);
    }

    /**
     * Runs the collected {@link IssueResolver}s until one of them fails.
     *
     * @param selectedNodes if not {@code null}, only the resolvers whose issue is contained are run
     * @param monitor provides progress feedback
     * @param context   A context for creating dialogs etc.
     * @see #checkUnreleasedVersions(Runnable, UiContext)
     */
    public void runResolutionTasks(Set selectedNodes, final StatusDisplay monitor, final UiContext context) {
        if (monitor == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1")); //$NON-NLS-1$
        }
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2")); //$NON-NLS-1$
        }
        // A null selection runs every resolver. The loop stops at the first resolver that returns
        // false.
        for (IssueResolver resolver : (List<IssueResolver>)resolutionTasks){
            // resolve if there are no selected nodes or the current resolver is in the selection
            if ((selectedNodes == null || selectedNodes.contains(resolver.getIssue())) && !resolver.resolve(project, monitor, context)){
                break;
            }
        }
    }

    /**
     * Processes the {@code IssueNode}s in the given {@code issues} one after the other, showing a dialog for each
     * one with unreleased versions.
     *
     * @param issues a list of {@code IssueNode}s previously passed to {@link #resolveIssues(ProgressMonitor, UiContext)}
     * @param result used in the recursion to store the result
     * @param runnable invoked when all {@code IssueNode}s have been processed
     */
    static void processVersions(final List issues, final List result, final Runnable runnable, final UiContext context) {
        // One dialog at a time: the close handler gets the remaining list and result. runnable
        // runs once the list is empty.
        if(issues.isEmpty()){
            runnable.run();
            return; // Recursion base
        }
        final IssueNode issueNode = (IssueNode)issues.remove(0);
        List versions = issueNode.getChildren();
        // Issues without unreleased versions get no dialog and add no resolver here.
        if(versions == null || versions.isEmpty()){
            LOG.debug(" ... " + issueNode + " has no unreleased versions");
            processVersions(issues, result, runnable, context); // Recursion next iteration
            return;
        }

        final ResolveIssueDialog dlg = ResolveIssueDialog.create(versions, issueNode, context);
        dlg.setCloseHandler(new VersionSelectionHandler(dlg, issueNode, result, issues, runnable, context));
        dlg.open();
    }

    /**
     * Returns the project key, '-' and the run of digits after it, such as "ABC-123". Returns null
     * when the match sits inside a longer ID or no digit follows the '-'.
     */
    private static String extractIssueKey(String message, String projectKey, int idx) {
        if(idx > 0){
            char prevChar = message.charAt(idx-1);
            if(isIssueKeyChar(prevChar)){
                return null; // issue ID only valid if not part of already bigger ID
            }
        }
        int next = idx + projectKey.length();
        if(message.length() > next && message.charAt(next) == '-'){ // next must be '-'
            for(next++; next < message.length(); next++){ // followed by any digits
                    if(!Character.isDigit(message.charAt(next))){
                            break;
                    }
            }
            if(next < message.length()){
                char nextChar = message.charAt(next);
                if(isIssueKeyChar(nextChar)){
                                    return null; // issue ID only valid if not part of already bigger ID
                }
            }
            return next > idx + projectKey.length() + 1 ? message.substring(idx, next) : null;
        }
        return null;
    }

    /**
     * '-' counts as a key character, so "ABC-12-3" is rejected as a whole.
     */
    private static boolean isIssueKeyChar(char c) {
        return Character.isLetter(c) || Character.isDigit(c) || c == '-';
    }

    /**
     * Only open, in-progress and reopened issues are resolvable.
     */
    private static boolean isResolvable(final JiraIssue issue) {
        IssueStatus status = issue.getStatus();
        return status == IssueStatus.IN_PROGRESS || status == IssueStatus.OPEN || status == IssueStatus.REOPENED;
    }
}
