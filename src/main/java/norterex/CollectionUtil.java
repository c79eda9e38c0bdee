/*
 * Static helpers that each build a new collection from their input and leave the input unchanged.
 */
package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CollectionUtil {
  /**
   * Copying first means later changes to the given map don't show through the unmodifiable view.
   */
  public static Map immutableCopy(Map map) {
    return Collections.unmodifiableMap(new HashMap(map));
  }

  /**
   * An unmodifiable set of the items, in their order.
   */
  public static Set setOf(Object... items) {
    // A duplicate keeps its first position: setOf(a, b, a) iterates a, b.
    return Collections.unmodifiableSet(new LinkedHashSet(Arrays.asList(items)));
  }

  public static <T> List<T> concat(Collection<T> first, Collection<T> second) {
    List<T> result = new ArrayList<T>(first);
    result.addAll(second);
    return result;
  }

  public static <T> List<T> reversed(List<T> list) {
    List<T> result = new ArrayList<T>(list);
    Collections.reverse(result);
    return result;
  }

  public static <T> List<T> sortedBy(Collection<T> items, Comparator<? super T> order) {
    List<T> result = new ArrayList<T>(items);
    // List.sort is stable, so items that compare equal keep the input's iteration order.
    result.sort(order);
    return result;
  }

  public static <T extends Comparable<? super T>> List<T> sorted(Collection<T> items) {
    return sortedBy(items, Comparator.naturalOrder());
  }
}
