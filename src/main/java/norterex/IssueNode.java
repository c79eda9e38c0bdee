/*
 * Represents a named tree node whose source and key are fixed at construction, plus an issue and a
 * child list set later. Equality looks at source and name only, and hashCode uses the name alone,
 * which stays consistent because equal nodes share a name. Key, issue and children never affect
 * either.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class IssueNode {
    private final IssueSource source;
    private final String name;
    private final Object key;
    private JiraIssue issue;
    private List children;

    public IssueNode(@NotNull String name, @NotNull IssueSource source, @NotNull Object key) {
        if(name == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if(source == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if(key == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            this.key = key;
            this.source = source;
            this.name = name;
        }
    }

    @Override
    public String toString() {
        return this.name;
    }

    @Override
    public int hashCode() {
        return this.name.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        // Comparing getClass() means an instance of a subclass never equals a plain IssueNode.
        if(other != null && this.getClass() == other.getClass()) {
            IssueNode node = (IssueNode)other;
            return this.source.equals(node.source) && this.name.equals(node.name);
        } else {
            return false;
        }
    }

    public IssueSource getSource() {
        return this.source;
    }

    public String getName() {
        return this.name;
    }

    public Object getKey() {
        return this.key;
    }

    public JiraIssue getIssue() {
        return this.issue;
    }

    public void setIssue(JiraIssue issue) {
        this.issue = issue;
    }

    public List getChildren() {
        // Returns null until setChildren is called, and afterwards the node's own list, not a
        // copy.
        return this.children;
    }

    public void setChildren(List children) {
        // Copies the argument so later changes to the caller's list do not reach this node; a null
        // argument throws NullPointerException from the ArrayList constructor.
        this.children = new ArrayList(children);
    }
}
