/*
 * Defines a fixed set of issue type constants, each with a name and a lookup value. fromValue
 * scans ALL in order and returns the constant whose non-null value equals the argument, otherwise
 * UNKNOWN, whose null value keeps it from ever matching directly.
 */
package norterex;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class IssueType {
    public static final IssueType BUG = new IssueType("bug", "1");
    public static final IssueType NEW_FEATURE = new IssueType("new-feature", "2");
    public static final IssueType TASK = new IssueType("task", "3");
    public static final IssueType IMPROVEMENT = new IssueType("improvement", "4");
    public static final IssueType UNKNOWN = new IssueType("unknown", null);
    public static final List ALL;
    private final String name;
    private final String value;

    public static IssueType fromValue(String value) {
        Iterator iterator = ALL.iterator();

        IssueType type;
        do {
            if(!iterator.hasNext()) {
                return UNKNOWN;
            }

            type = (IssueType)iterator.next();
        } while(type.value == null || !type.value.equals(value));

        return type;
    }

    public IssueType(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return this.name;
    }

    static {
        // Static initialization runs in text order, so every constant exists before this list is
        // built.
        ALL = Collections.unmodifiableList(Arrays.asList(BUG, NEW_FEATURE, TASK, IMPROVEMENT, UNKNOWN));
    }
}
