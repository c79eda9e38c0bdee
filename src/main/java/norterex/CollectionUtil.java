package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class CollectionUtil {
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
    result.sort(order);
    return result;
  }

  public static <T extends Comparable<? super T>> List<T> sorted(Collection<T> items) {
    return sortedBy(items, Comparator.naturalOrder());
  }
}
