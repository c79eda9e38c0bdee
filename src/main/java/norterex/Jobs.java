package norterex;

import org.eclipse.swt.widgets.Display;

public final class Jobs {
  /**
   * Runs the runner's start on the task runner, then its finisher on the UI thread of the caller.
   * The job is a request to the listener and, when tracked, to the program's OperationTracker.
   * No job is cancelled yet, whatever cancellable allows.
   */
  public static void run(StageRunner runner, TaskRunner tasks, String title, boolean cancellable, boolean tracked,
                         RequestListener listener, Progress progress) {
    Display display = Display.getCurrent();
    Request request = new Request(title);
    listener.requestStarted(request);
    if (tracked) {
      tasks.tracker.requestStarted(request);
    }
    tasks.submit(() -> {
      StageFinisher finisher = null;
      try {
        finisher = runner.start(new Stage(progress), Filter.ALL);
      }
      finally {
        StageFinisher last = finisher;
        display.asyncExec(() -> {
          try {
            if (last != null) {
              last.finish(progress);
            }
          }
          finally {
            listener.requestFinished(request, new RequestResult());
            if (tracked) {
              tasks.tracker.requestFinished(request, new RequestResult());
            }
          }
        });
      }
    });
  }
}
