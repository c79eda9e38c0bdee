package norterex;

/**
 * A request's change of status.
 */
public interface StatusEvent extends RequestEvent {
}
