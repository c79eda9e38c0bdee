package norterex;

/**
 * A job's last part, on the UI thread.
 */
public interface StageFinisher {
  void finish(Progress progress);
}
