package norterex;

/**
 * The running program; its id is the process id.
 */
public final class AppSession {
  private static final AppSession instance = new AppSession();

  public static AppSession getInstance() {
    return instance;
  }

  public long getId() {
    return ProcessHandle.current().pid();
  }
}
