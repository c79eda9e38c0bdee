package norterex;

/**
 * Where a running job tells what it is doing.
 */
public interface Progress {
  void setStatus(String text);
}
