package norterex;

/**
 * What a long Git operation does where it could ask the user: the default goes on without asking.
 */
public enum UserDecision {
  DEFAULT
}
