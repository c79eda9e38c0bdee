/*
 * Groups PacketRequests by repository file. Files keep the order they were first added, and each
 * file's requests keep insertion order with equal duplicates dropped.
 */
package norterex;

import java.io.File;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The PacketRequests of a resolve, per repository file.
 */
public final class PacketRequests {
  private final Map requests = new LinkedHashMap();

  public static PacketRequests create() {
    return new PacketRequests();
  }

  public void addFile(File file) {
    // putIfAbsent keeps an existing set, so add never clears a file's earlier requests.
    requests.putIfAbsent(file, new LinkedHashSet());
  }

  public void add(File file, PacketRequest request) {
    addFile(file);
    requestsFor(file).add(request);
  }

  public Collection files() {
    return requests.keySet();
  }

  public Set requestsFor(File file) {
    return (Set)requests.get(file);
  }
}
