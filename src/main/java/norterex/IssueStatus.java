/*
 * Defines a fixed set of status constants, each with a name, a lookup value, a display label and
 * an order number. fromValue walks ALL in list order and returns the first constant whose non-null
 * value equals the argument. It returns UNKNOWN when none does, including for null.
 */
package norterex;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class IssueStatus {
    /**
     * Initialized in its declaration, which runs before the static block, so ALL, built at the end
     * of that block, sees every constant set.
     */
    public static final IssueStatus IN_PROGRESS = new IssueStatus("in-progress", "3", "In progress", 0);
    public static final IssueStatus OPEN;
    public static final IssueStatus REOPENED;
    public static final IssueStatus RESOLVED;
    public static final IssueStatus CLOSED;
    public static final IssueStatus UNKNOWN;
    public static final List ALL;
    private final String name;
    private final String value;
    private final String label;
    private final int order;

    public static IssueStatus fromValue(String value) {
        Iterator iterator = ALL.iterator();

        IssueStatus status;
        do {
            if(!iterator.hasNext()) {
                return UNKNOWN;
            }

            status = (IssueStatus)iterator.next();
        } while(status.value == null || !status.value.equals(value));

        return status;
    }

    public IssueStatus(String name, String value, String label, int order) {
        this.name = name;
        this.value = value;
        this.label = label;
        this.order = order;
    }

    @Override
    public String toString() {
        return this.name;
    }

    public String getLabel() {
        return this.label;
    }

    static {
        OPEN = new IssueStatus("open", "1", "Open", 1);
        REOPENED = new IssueStatus("reopened", "4", "Reopened", 2);
        RESOLVED = new IssueStatus("resolved", "5", "Resolved", 3);
        CLOSED = new IssueStatus("closed", "6", "Closed", 4);
        UNKNOWN = new IssueStatus("unknown", null, "???", -1);
        // ALL lists IN_PROGRESS second although its order number is 0. UNKNOWN comes last and,
        // having a null value, is returned only as the fallback.
        ALL = Collections.unmodifiableList(Arrays.asList(OPEN, IN_PROGRESS, RESOLVED, REOPENED, CLOSED, UNKNOWN));
    }
}
