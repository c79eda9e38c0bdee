package norterex;

import java.util.Comparator;

/**
 * For sorting IssueNodes by name (ID of the corresponding JIRA issue).
 */
final class IssueKeyComparator implements Comparator {
    /**
     * Plain String order, so "ABC-10" sorts before "ABC-9".
     */
    public int compare(IssueNode o1, IssueNode o2) {
            return o1.getName().compareTo(o2.getName());
    }

    @Override
    public int compare(final Object o1, final Object o2) {
        return compare((IssueNode)o1, (IssueNode)o2);
    }
}
