package norterex;

/**
 * A prepared file compare, started by run.
 */
public interface FileCompareAction {
  void run();
}
