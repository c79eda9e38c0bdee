package norterex;

/**
 * A message a running request passes on.
 */
public interface RequestNotice {
}
