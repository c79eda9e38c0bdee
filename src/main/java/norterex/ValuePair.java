package norterex;

/**
 * Two values compared together, e.g. as a map key.
 */
public record ValuePair(Object first, Object second) {
}
