/*
 * Coordinates a search session: it owns an IssueLoader thread, keeps the latest results and the
 * loaded and showAll flags, and pushes them into an open IssueDialog. The loader calls refresh,
 * setIssues and setShowAll from its own thread. Each hands a task to the GUI thread, where the
 * fields change and notifyView updates the dialog. show opens a dialog seeded with the current
 * state and requests a search with the saved query, and stop shuts the loader down.
 */
package norterex;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.syntevo.core.gui.Gui;
import org.jetbrains.annotations.NotNull;

public final class IssueSearch {
    private final IssueLoader loader;
    private final JiraRepository repository;
    private final PluginContext settings;
    private final WindowOwner context;
    /**
     * Null until the first batch arrives; changed only by tasks running on the GUI thread.
     */
    List pendingIssues;
    boolean loaded;
    boolean showAll;
    /**
     * The open dialog, or null; SearchCompletedJob clears it when the dialog returns a result.
     */
    IssueDialog view;

    /**
     * Builds one line per issue, made of the key, a colon and the summary, joined by newlines with
     * none after the last. For example, two issues yield K1: a, a newline, then K2: b.
     */
    public static String formatIssues(List issues) {
        StringBuilder builder = new StringBuilder();
        Iterator iterator = issues.iterator();

        while(iterator.hasNext()) {
            JiraIssue issue = (JiraIssue)iterator.next();
            builder.append(issue.getKey()).append(": ").append(issue.getSummary());
            if(iterator.hasNext()) {
                builder.append("\n");
            }
        }

        return builder.toString();
    }

    public static IssueSearch create(@NotNull String url, @NotNull List projects, @NotNull PluginContext settings, @NotNull WindowOwner context) {
        if(url == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if(projects == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if(settings == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if(context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else {
            return new IssueSearch(url, projects, settings, context);
        }
    }

    private IssueSearch(@NotNull String url, @NotNull List projects, @NotNull PluginContext settings, @NotNull WindowOwner context) {
        if(url == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if(projects == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if(settings == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if(context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else {
            this.settings = settings;
            this.context = context;
            // The loader thread is started before the first request, and until then it waits on
            // its lock.
            this.loader = new IssueLoader(this, projects, settings.getConnection(), settings.getConnectionContext(context));
            this.loader.start();
            PluginConfig config = settings.getConfig();
            this.repository = new JiraRepository(url, false, config, context);
            // Only the first request uses a repository built with the initial flag set; later
            // requests use the repository field. replaceResults is true here, so the loader does
            // not drop this request as a repeat.
            JiraRepository initialRepository = new JiraRepository(url, true, config, context);
            this.loader.request(initialRepository, IssueDialog.loadQuery(config), true, false);
        }
    }

    public void refresh() {
        Gui.runAsync(new MarkLoadedTask(this));
    }

    /**
     * SetIssuesTask copies the list on the GUI thread, so the loader can keep appending to its own
     * list.
     */
    public void setIssues(@NotNull List issues) {
        if(issues == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            Gui.callInGui(new SetIssuesTask(this, issues));
        }
    }

    public void setShowAll(boolean showAll) {
        Gui.runAsync(new SetShowAllTask(this, showAll));
    }

    public void show(IssueCallback callback) {
        // Results gathered before the dialog opens are shown at once; with none yet, the dialog
        // starts from an empty list.
        IssueDialog dialog = new IssueDialog(this.pendingIssues != null?this.pendingIssues:Collections.<JiraIssue>emptyList(), this.showAll, this.loaded, this.loader, this.repository, this.settings.getConfig(), this.settings.getPreferences(), this.context);
        this.view = dialog;
        // replaceResults is true only while no batch has arrived. Once results exist, a request
        // repeating the last query and repository is dropped by the loader and the shown results
        // stay.
        boolean noIssuesYet = this.pendingIssues == null;
        this.loader.request(this.repository, IssueDialog.loadQuery(this.settings.getConfig()), noIssuesYet, false);
        dialog.open(new SearchCompletedJob(this, callback, dialog));
    }

    public void stop() {
        this.loader.shutdown();
    }

    final void notifyView() {
        if(this.view != null && !this.view.isDisposed()) {
            // Skips when no dialog is open or it has been disposed, and passes null results as an
            // empty list.
            this.view.setIssues(this.pendingIssues != null?this.pendingIssues:Collections.<JiraIssue>emptyList(), this.loaded, this.showAll);
        }

    }
}
