/*
 * Resolves one JIRA issue as fixed for the given locations. resolve logs the request and shows a
 * status message. It then initializes a repository for the server URL and builds a client from the
 * project's connection settings and authentication. The issue object is not used by resolve;
 * getIssue exposes it so callers can match the resolver against a selection.
 */
package norterex;

import java.io.IOException;
import java.util.List;

class IssueResolver {

	private final static AppLogger LOG = AppLogging.getLogger("smartserver.process.bug.jira");

	private final Object issue;
	private final JiraServerConfig server;
	private final String issueKey;
	private final List locations;

	public IssueResolver(Object issue, JiraServerConfig server, String issueKey, List locations) {
			if (issue == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
			this.issue = issue;
			this.server = server;
			this.issueKey = issueKey;
			this.locations = locations;
	}

	public Object getIssue() {
			return issue;
	}

	public boolean resolve(ProjectContext project, StatusDisplay monitor, UiContext context) {
			if (project == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
			if (context == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
			LOG.info("Resolving " + server + ", " + issueKey + " in " + locations);
			monitor.showStatus(StatusText.info("Resolving issue " + issueKey));
			JiraRepository jiraRepository = new JiraRepository(server.getUrl(), false, project.getServerSettings(), context);
			// A false return tells the caller to stop running the remaining resolvers.
			if (!jiraRepository.initialize()) { return false; }
			JiraClient jiraClient = new JiraClient(jiraRepository, project.getConnectionSettings(), project.getAuthentication(context));
			// Any exception from resolveIssue is logged and shown in an error dialog, yet true is
			// still returned, so the following resolvers keep running.
			try {
					jiraClient.resolveIssue(issueKey, Resolution.FIXED, locations);
			} catch (Exception ioe) {
					LOG.error(ioe.getMessage(), ioe);
					MessageDialogs.showError("JIRA", ioe.getMessage(), null, false, context);
			}
			return true;
	}


}
