package norterex;

/**
 * A job's background part; the finisher it returns runs on the UI thread.
 */
public interface StageRunner {
  StageFinisher start(Stage stage, Filter filter);
}
