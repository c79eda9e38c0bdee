package norterex;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class CollectionUtil {
  public static Map immutableCopy(Map map) {
    return Collections.unmodifiableMap(new HashMap(map));
  }

  /**
   * An unmodifiable set of the items, in their order.
   */
  public static Set setOf(Object... items) {
    return Collections.unmodifiableSet(new LinkedHashSet(Arrays.asList(items)));
  }
}
