package norterex;

/**
 * The part of a job that runs in the background; it describes itself to the job's progress.
 */
public final class Stage {
  /**
   * The stage of work that reports to its own progress, not to a job's.
   */
  public static final Stage MAIN = new Stage(text -> {
  });

  private final Progress progress;

  Stage(Progress progress) {
    this.progress = progress;
  }

  public void describe(String text) {
    progress.setStatus(text);
  }
}
