package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows a job's requests in a Progress: the title while it runs, nothing after.
 */
public final class ProgressAdapter implements RequestListener {
  private final Progress progress;

  public ProgressAdapter(Progress progress) {
    this.progress = progress;
  }

  @Override
  public void requestStarted(@NotNull Request request) {
    progress.setStatus(request.toString());
  }

  @Override
  public void noticeReceived(@NotNull RequestNotice notice) {
  }

  @Override
  public void requestFinished(@NotNull Request request, @NotNull RequestResult result) {
    progress.setStatus("");
  }

  @Override
  public void eventReceived(RequestEvent event) {
  }
}
