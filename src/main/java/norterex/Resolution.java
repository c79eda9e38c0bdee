/*
 * Defines a fixed set of resolution constants, each with a name and a lookup value. fromValue
 * scans ALL in order and returns the first constant whose non-null value equals the argument; null
 * and unmatched strings both give UNKNOWN.
 */
package norterex;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class Resolution {
    public static final Resolution FIXED = new Resolution("fixed", "1");
    public static final Resolution WONT_FIX = new Resolution("wont-fix", "2");
    public static final Resolution INCOMPLETE = new Resolution("incomplete", "3");
    public static final Resolution DUPLICATE = new Resolution("duplicate", "4");
    public static final Resolution CANNOT_REPRODUCE = new Resolution("cannot-reproduce", "5");
    public static final Resolution UNKNOWN = new Resolution("unknown", null);
    public static final List ALL;
    private final String name;
    private final String value;

    public static Resolution fromValue(String value) {
        Iterator iterator = ALL.iterator();

        Resolution resolution;
        do {
            if(!iterator.hasNext()) {
                return UNKNOWN;
            }

            resolution = (Resolution)iterator.next();
        } while(resolution.value == null || !resolution.value.equals(value));

        return resolution;
    }

    public Resolution(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return this.name;
    }

    public String getValue() {
        // Returns null for UNKNOWN.
        return this.value;
    }

    static {
        // Built after the field initializers, so every constant in the list is non-null; UNKNOWN
        // stays last as the fallback.
        ALL = Collections.unmodifiableList(Arrays.asList(FIXED, WONT_FIX, INCOMPLETE, DUPLICATE, CANNOT_REPRODUCE, UNKNOWN));
    }
}
