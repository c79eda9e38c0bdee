package norterex;

/**
 * The part of a job that runs in the background; it describes itself to the job's progress.
 */
public final class Stage {
  private final Progress progress;

  Stage(Progress progress) {
    this.progress = progress;
  }

  public void describe(String text) {
    progress.setStatus(text);
  }
}
