package norterex;

/**
 * The windows a Git command may open dialogs over.
 */
public interface GuiService extends WindowOwner {
}
