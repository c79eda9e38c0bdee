package norterex;

/**
 * Receives the push conditions, on the UI thread.
 */
public interface ResultListener {
  void accept(PushConditionResult result);
}
