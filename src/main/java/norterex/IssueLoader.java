/*
 * Runs issue searches one at a time on a background thread. request() posts a repository, query
 * text and flags under the shared lock, and run() waits for one. It drops the request if it
 * repeats the last one taken; otherwise it authenticates, gathers unreleased versions of every
 * configured project, then searches each query line, and IssueCollector feeds the results to
 * IssueSearch. shutdown() sets stopped, which ends run() and makes a running collector throw.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;

public final class IssueLoader extends Thread {
    private static final Logger LOG = LogManager.getLogger("sc.jira");
    /**
     * Read once at class load from the jira.issueLimit system property through
     * SystemProperties.getInt; IssueCollector uses it to cap results when a request is not forced.
     */
    static final int ISSUE_LIMIT = SystemProperties.getInt("jira.issueLimit", 0, Integer.MAX_VALUE, 250);
    /**
     * Monitor guarding query, repository, replaceResults, forceRefresh and stopped, which
     * request(), shutdown(), run() and IssueCollector touch from different threads; run() also
     * waits on it.
     */
    final Object lock = new Object();
    final IssueSearch owner;
    private final List projects;
    private final Connection connection;
    private final ConnectionContext context;
    private String query;
    private JiraRepository repository;
    private boolean replaceResults;
    private boolean forceRefresh;
    boolean stopped;

    public IssueLoader(@NotNull IssueSearch search, @NotNull List projects, @NotNull Connection connection, @NotNull ConnectionContext context) {
        super();
        if(search == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if(projects == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if(connection == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if(context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else {
            this.owner = search;
            this.projects = projects;
            this.connection = connection;
            this.context = context;
        }
    }

    @Override
    public void run() {
        String currentQuery = null;
        JiraRepository currentRepository = null;
        boolean loadAll = false;

        while(true) {
            try {
                while(true) {
                    JiraClient client;
                    synchronized(this.lock) {
                        // Loops because wait() can wake spuriously or from an unrelated notify.
                        // Interrupts are swallowed, so only a complete request or stopped ends the
                        // wait.
                        while((this.repository == null || this.query == null) && !this.stopped) {
                            try {
                                this.lock.wait();
                            } catch (InterruptedException ignored) {
                            }
                        }

                        if(this.stopped) {
                            return;
                        }

                        // the same request again: drop it
                        if(CompareUtil.equal(currentQuery, this.query) && sameRepository(currentRepository, this.repository) && !this.replaceResults && this.forceRefresh == loadAll) {
                            // For example, a second request with the same query text and
                            // repository URL, replaceResults false and an unchanged force flag
                            // runs nothing; clearing the pending fields sends the loop back to
                            // waiting.
                            this.query = null;
                            this.repository = null;
                            this.forceRefresh = false;
                            continue;
                        }

                        currentQuery = this.query;
                        currentRepository = this.repository;
                        this.replaceResults = false;
                        // A forced request sets loadAll, so IssueCollector keeps every issue
                        // instead of stopping at ISSUE_LIMIT.
                        loadAll = this.forceRefresh;
                        // On failed authentication the request stays pending and now matches
                        // currentQuery, so the next pass drops it as a repeat unless a newer
                        // request has arrived.
                        if(currentRepository == null || !currentRepository.authenticate()) {
                            continue;
                        }

                        // The client is built under the lock, but the search below runs outside
                        // it, so request() and shutdown() are not blocked during network I/O.
                        client = new JiraClient(currentRepository, this.connection, this.context);
                    }

                    // refresh() sets IssueSearch.loaded to true and setShowAll() in the finally
                    // block sets it back to false, so the flag is true while this search runs.
                    this.owner.refresh();
                    boolean truncated = false;

                    try {
                        // One list collects results across all query lines, so the cap counts
                        // issues from every line together.
                        ArrayList issues = new ArrayList();
                        ArrayList versions = new ArrayList();
                        StringBuilder projectList = new StringBuilder();
                        Iterator iterator = this.projects.iterator();

                        while(iterator.hasNext()) {
                            String project = (String)iterator.next();
                            versions.addAll(client.getUnreleasedVersions(project, true));
                            if(projectList.length() > 0) {
                                projectList.append(",");
                            }

                            projectList.append(project);
                        }

                        iterator = StringUtil.split(currentQuery, "\n").iterator();

                        while(iterator.hasNext()) {
                            String queryLine = (String)iterator.next();
                            // Each line is a separate search: ${projects} becomes the
                            // comma-separated project list and spaces become '+', so key in
                            // (${projects}) with projects A and B turns into key+in+(A,B). A false
                            // return from any line marks the whole result as truncated.
                            truncated |= !client.searchIssues(queryLine.replace("${projects}", projectList).replace(" ", "+"), new IssueCollector(this, issues, loadAll), JiraClient.toVersionIdMap(versions));
                        }
                    } catch (OperationCancelledException e) {
                        LOG.debug(e.getMessage());
                    } catch (IOException e) {
                        LOG.error(e.getMessage(), e);
                        // An I/O failure is logged and reported through the repository's
                        // showError, while a cancellation from IssueCollector is only logged at
                        // debug level.
                        currentRepository.showError("Connection failed.", e);
                    } finally {
                        // Runs after success, cancellation and failure alike, so IssueSearch
                        // receives the truncation flag in every case.
                        this.owner.setShowAll(truncated);
                    }

                    synchronized(this.lock) {
                        this.repository = null;
                        this.query = null;
                        this.forceRefresh = false;
                    }
                }
            } catch (Throwable e) {
                // Any other error is logged and the outer loop resumes waiting, so only stopped
                // ends the thread.
                LOG.error(e.getMessage(), e);
            }
        }
    }

    /**
     * A newer call replaces a pending request that run() has not yet taken, and notifyAll wakes
     * the waiting loop.
     */
    public void request(JiraRepository repository, String query, boolean replaceResults, boolean forceRefresh) {
        synchronized(this.lock) {
            this.query = query;
            this.repository = repository;
            this.replaceResults = replaceResults;
            // The force flag is ORed, so one pending forcing request is not undone by a later
            // non-forcing one.
            this.forceRefresh |= forceRefresh;
            this.lock.notifyAll();
        }
    }

    /**
     * A search in progress notices stopped at its next batch, when IssueCollector throws
     * OperationCancelledException.
     */
    public void shutdown() {
        synchronized(this.lock) {
            this.stopped = true;
            this.lock.notifyAll();
        }
    }

    /**
     * Compares by URL: two nulls count as equal, a null and a non-null do not.
     */
    private static boolean sameRepository(JiraRepository first, JiraRepository second) {
        if(first == null) {
            return second == null;
        } else if(second == null) {
            return false;
        } else {
            return first.getUrl().equals(second.getUrl());
        }
    }
}
