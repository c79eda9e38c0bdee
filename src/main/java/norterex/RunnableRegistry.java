package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps the runnables that are running in the background.
 */
public interface RunnableRegistry {
  void register(@NotNull TrackedRunnable runnable);

  void unregister(@NotNull TrackedRunnable runnable);
}
