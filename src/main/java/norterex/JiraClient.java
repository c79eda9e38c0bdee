/*
 * Client for a Jira server's REST API version 2. Each public operation builds its own REST client
 * from this object's connection config, HTTP factory and proxy settings, and all requests go
 * through getJson or postJson under the base URL plus "rest/api/2/". Searches are paged by
 * pageThroughIssues. Each page is parsed by parseIssue through a JiraIssueCallback, which hands
 * the parsed issues to a handler. Version display orders from getUnreleasedVersions can be turned
 * by toVersionIdMap into the (project key, version id) map that parseIssue uses. When a request
 * fails with FileNotFoundException, buildConnectionError probes the auth session endpoint to
 * choose which error to throw.
 */
package norterex;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class JiraClient {

  private static final LogChannel LOG = LogChannels.get("smartserver.process.bug.jira");

  /**
   * Package-private because JiraHttpSettings reads credentials, accepted hosts and certificates
   * from it.
   */
  final JiraConnectionConfig config;
  private final HttpFactory httpFactory;
  private final ProxySettings proxySettings;

  public JiraClient(JiraConnectionConfig config, HttpFactory httpFactory, ProxySettings proxySettings) {
    super();

    this.config = config;
    this.httpFactory = httpFactory;
    this.proxySettings = proxySettings;
  }

  /**
   * Keeps only versions whose "released" field is present and false. Archived versions are kept
   * only when includeArchived is set. Versions without an id or a name are skipped and do not use
   * up an order number.
   */
  public List getUnreleasedVersions(String projectKey, boolean includeArchived) throws IOException {
    List versions = new ArrayList<>();

    JsonRestClient restClient = newRestClient();
    JSONArray versionArray = (JSONArray)getJson("project/" + projectKey + "/versions", JSONArray.class, restClient);

    int order = 0;
    for (JSONObject versionObject : (Iterable<JSONObject>)versionArray) {
      Boolean isRelease = (Boolean)JsonValues.getOptional(versionObject, "released", Boolean.class);

      if (isRelease != null && !isRelease) {
        boolean isArchived = Boolean.TRUE.equals(JsonValues.getOptional(versionObject, "archived", Boolean.class));

        if (!isArchived || includeArchived) {
          String id = (String)JsonValues.getOptional(versionObject, "id", String.class);
          String name = (String)JsonValues.getOptional(versionObject, "name", String.class);

          if (id != null && name != null) {
            // use higher orders for archived items
            int displayOrder = order++ + (isArchived ? 1000 : 0);

            versions.add(new JiraVersion(projectKey, id, name, displayOrder));
          }
        }
      }
    }

    return versions;
  }

  public JiraIssue getIssue(String key) throws IOException {
    JsonRestClient restClient = newRestClient();
    JSONObject issueObject = (JSONObject)getJson("issue/" + key,
                                                JSONObject.class,
                                                restClient);

    // An empty order map is passed, so every fix version of the returned issue gets order 0.
    return parseIssue(issueObject, Collections.emptyMap());
  }

  public boolean searchIssues(String jql, JiraIssueHandler handler, Map<ValuePair, Integer> versionOrder) throws IOException, AuthenticationCanceledException {
    if (versionOrder == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));

    // The JQL is appended after the startAt parameter that pageThroughIssues adds. The result is
    // false if the handler stopped the paging early, and true if every page was handled.
    return pageThroughIssues("search", "&jql=" + jql, new JiraIssueCallback(this, versionOrder, handler));
  }

  @SneakyThrows
  public void resolveIssue(String issueKey, Resolution resolution, List<JiraVersion> fixedVersions) {
    // At least one fix version is required. Otherwise the version lookup below would always come
    // up empty.
    Checks.check(fixedVersions.size() > 0);

    JsonRestClient restClient = newRestClient();
    JSONObject issueObject = (JSONObject)getJson("issue/" + issueKey, JSONObject.class, restClient);

    JSONArray resolutionArray = (JSONArray)getJson("resolution", JSONArray.class, restClient);

    JSONObject resolutionObject = null;

    for (JSONObject thisResolutionObject : (Iterable<JSONObject>)resolutionArray) {
      String id = (String)JsonValues.getRequired(thisResolutionObject, "id", String.class);

      if (EqualityUtils.areEqual(id, resolution.getValue())) {
        resolutionObject = thisResolutionObject;
        break;
      }
    }

    if (resolutionObject == null) {
      throw new IOException("Could not find resolution with id=" + resolution.getValue());
    }

    // The project key comes from the issue itself, so the versions offered in fixedVersions are
    // matched only against that issue's project.
    String projectKey = (String)JsonValues.getOptional(issueObject, "fields/project/key", String.class);

    JSONArray versionArray = (JSONArray)getJson("project/" + projectKey + "/versions", JSONArray.class, restClient);

    Set<String> versionIds = new HashSet<>();
    for (JiraVersion version : fixedVersions) {
      versionIds.add(version.getId());
    }

    JSONArray fixVersionArray = new JSONArray();

    for (JSONObject versionObject : (Iterable<JSONObject>)versionArray) {
      String id = (String)JsonValues.getRequired(versionObject, "id", String.class);

      if (versionIds.contains(id)) {
        fixVersionArray.add(versionObject);
      }
    }

    if (fixVersionArray.isEmpty()) {
      throw new IOException("Could not find version with ids=" + versionIds);
    }

    // The request body combines a fixed transition id with the resolution object and the version
    // objects as the server returned them, not values rebuilt locally.
    JSONObject transitionObject = new JSONObject();
    transitionObject.put("id", "5");

    JSONObject fieldsObject = new JSONObject();
    fieldsObject.put("resolution", resolutionObject);
    fieldsObject.put("fixVersions", fixVersionArray);

    JSONObject requestObject = new JSONObject();
    requestObject.put("transition", transitionObject);
    requestObject.put("fields", fieldsObject);

    postJson("issue/" + issueKey + "/transitions", null, requestObject, restClient);
  }

  /**
   * Reads the fields read with getRequired (id, key, project key, summary, issue type) and the
   * optional ones (URL, resolution, status, description, fix versions). If "fixVersions" is
   * absent, setFixVersions is never called.
   */
  JiraIssue parseIssue(JSONObject issueObject, Map<ValuePair, Integer> versionOrder) {
    if (versionOrder == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));

    JiraIssue issue = new JiraIssue();

    String id = (String)JsonValues.getRequired(issueObject, "id", String.class);
    String key = (String)JsonValues.getRequired(issueObject, "key", String.class);

    JSONObject fieldsObject = (JSONObject)JsonValues.getRequired(issueObject, "fields", JSONObject.class);

    String projectKey = (String)JsonValues.getRequired(fieldsObject, "project/key", String.class);

    issue.setIdentity(id, key);
    issue.setUrl((String)JsonValues.getOptional(issueObject, "self", String.class));
    issue.setResolution(Resolution.fromValue((String)JsonValues.getOptional(fieldsObject, "resolution/id", String.class)));
    issue.setStatus(IssueStatus.fromValue((String)JsonValues.getOptional(fieldsObject, "status/id", String.class)));
    issue.setSummary((String)JsonValues.getRequired(fieldsObject, "summary", String.class));
    issue.setDescription((String)JsonValues.getOptional(fieldsObject, "description", String.class));
    issue.setIssueType(IssueType.fromValue((String)JsonValues.getRequired(fieldsObject, "issuetype/id", String.class)));

    JSONArray versionArray = (JSONArray)JsonValues.getOptional(fieldsObject, "fixVersions", JSONArray.class);
    if (versionArray != null) {
      List versions = new ArrayList<>();

      for (JSONObject versionObject : (Iterable<JSONObject>)versionArray) {
        String versionId = (String)JsonValues.getRequired(versionObject, "id", String.class);
        String versionName = (String)JsonValues.getRequired(versionObject, "name", String.class);

        ValuePair versionKey = new ValuePair(projectKey, versionId);
        // Orders are looked up by (project key, version id), the same key toVersionIdMap builds.
        // Unknown versions get order 0.
        Integer order = versionOrder.get(versionKey);

        versions.add(new JiraVersion(projectKey, versionId, versionName, order != null ? order : 0));
      }

      issue.setFixVersions(versions);
    }

    return issue;
  }

  /**
   * Requests pages until the server's total is reached or the callback returns false. For example,
   * with total 120 and maxResults 50, the requests use startAt 0, 50 and 100. The next value, 150,
   * is at least 120, so the loop ends and returns true.
   */
  private boolean pageThroughIssues(String uri, String query, IssuePageCallback callback) throws IOException, AuthenticationCanceledException {
    JsonRestClient restClient = newRestClient();

    long startAt = 0;

    while (true) {
      JSONObject resultObject =
        (JSONObject)getJson(uri + "?startAt=" + startAt + query,
                            JSONObject.class, restClient);

      // The page is handed to the callback before the totals are checked, so the last page is also
      // delivered. A false result from the callback means stop.
      boolean abort = !callback.onIssues((JSONArray)JsonValues.getRequired(resultObject, "issues", JSONArray.class));

      long total = ((Long)JsonValues.getRequired(resultObject, "total", Long.class)).intValue();
      // The next offset is the server-reported startAt plus maxResults, not a locally counted
      // value.
      startAt = (long)((Long)JsonValues.getRequired(resultObject, "startAt", Long.class)).intValue() + (long)((Long)JsonValues.getRequired(resultObject, "maxResults", Long.class)).intValue();

      if (startAt >= total && !abort) {
        break;
      }

      if (abort) {
        return false;
      }
    }

    return true;
  }

  /**
   * Only FileNotFoundException is translated, through buildConnectionError. Other IOExceptions
   * pass through unchanged.
   */
  private Object getJson(String uri,
                         Class type,
                         JsonRestClient restClient) throws IOException {
    try {
      return restClient.get(config.getBaseUrl() + "rest/api/2/" + uri, type);
    } catch (FileNotFoundException e) {
      LOG.error(e.getMessage());
      throw buildConnectionError(restClient, e);
    }
  }

  private Object postJson(String uri,
                          Class type,
                          JSONObject data,
                          JsonRestClient restClient) throws IOException {
    try {
      return restClient.post(config.getBaseUrl() + "rest/api/2/" + uri, type, data);
    } catch (FileNotFoundException e) {
      LOG.error(e.getMessage());
      throw buildConnectionError(restClient, e);
    }
  }

  /**
   * A new REST client per call, whose connection settings read credentials and certificate choices
   * from this client's config.
   */
  private JsonRestClient newRestClient() {
    RestConnectionSettings settings = new JiraHttpSettings(this);

    return new HttpJsonRestClient(settings, this.httpFactory, this.proxySettings);
  }

  /**
   * Probes the auth session endpoint to tell a failed connection from a missing API. If the probe
   * fails or authentication is canceled, the original exception is returned. If the probe
   * succeeds, a new IOException explains that the REST API could not be invoked and includes the
   * original message.
   */
  private IOException buildConnectionError(JsonRestClient restClient, FileNotFoundException e) {
    try {
      restClient.get(config.getBaseUrl() + "rest/auth/1/session", JSONObject.class);
    } catch (IOException ex) {
      return e;
    } catch (AuthenticationCanceledException ex) {
      return e;
    }

    return new IOException("Could not invoke REST API. This might mean that your JIRA version is too old (at least version 5 is required). Details:\n\n" +
                           e.getMessage());
  }

  /**
   * Maps (project key, version id) to display order, which is the form parseIssue expects. For
   * example, version "10" of project "P" with order 3 becomes (P, 10) → 3. If a key repeats, the
   * later version's order wins.
   */
  public static Map<ValuePair, Integer> toVersionIdMap(List<JiraVersion> versions) {
    Map<ValuePair, Integer> map = new HashMap<>();

    for (JiraVersion version : versions) {
        map.put(new ValuePair(version.getProjectKey(), version.getId()), version.getOrder());
    }

    return map;
  }
}
