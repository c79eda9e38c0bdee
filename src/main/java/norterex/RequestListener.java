package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Learns when requests start and finish, and what they tell on the way.
 */
public interface RequestListener {
  void requestStarted(@NotNull Request request);

  void noticeReceived(@NotNull RequestNotice notice);

  void requestFinished(@NotNull Request request, @NotNull RequestResult result);

  void eventReceived(RequestEvent event);
}
