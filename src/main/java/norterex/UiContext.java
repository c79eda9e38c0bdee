package norterex;

/**
 * The window that a job's dialogs and messages are shown over.
 */
public interface UiContext extends WindowOwner {
}
