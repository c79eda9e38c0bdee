package norterex;

/**
 * Something that happened while a request ran.
 */
public interface RequestEvent {
}
