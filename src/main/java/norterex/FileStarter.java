package norterex;

/**
 * An external program that is started on files: its command and arguments, in which placeholders
 * stand for the files and their titles, as an external compare tool has them.
 */
public class FileStarter extends ExternalCompareTool {
}
