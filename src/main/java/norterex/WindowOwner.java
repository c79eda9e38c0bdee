package norterex;

/**
 * Owns the windows that dialogs are opened over; every window owner is a dialog owner.
 */
public interface WindowOwner extends DialogOwner {
}
