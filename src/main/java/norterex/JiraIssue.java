/*
 * Holds one issue's fields, filled through setters, with setIdentity setting id and key together.
 * The fix-version list is copied when set and returned as a read-only view, so neither the
 * setter's argument nor the getter's result can change the stored list. A null list stays null,
 * which FixVersionColumn treats like an empty one.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class JiraIssue {
    private String id;
    private String key;
    private String summary;
    private String description;
    private String url;
    private IssueType issueType;
    private IssueStatus status;
    private Resolution resolution;
    private List fixVersions;

    public String getKey() {
        return this.key;
    }

    public String getSummary() {
        return this.summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List getFixVersions() {
        // Returns null when no list was set, so callers must check before reading it.
        return this.fixVersions != null?Collections.unmodifiableList(this.fixVersions):null;
    }

    public void setFixVersions(List fixVersions) {
        this.fixVersions = fixVersions != null?new ArrayList(fixVersions):null;
    }

    public void setIssueType(IssueType issueType) {
        this.issueType = issueType;
    }

    public IssueStatus getStatus() {
        return this.status;
    }

    public void setStatus(IssueStatus status) {
        this.status = status;
    }

    public void setResolution(Resolution resolution) {
        this.resolution = resolution;
    }

    public void setIdentity(String id, String key) {
        this.id = id;
        this.key = key;
    }
}
