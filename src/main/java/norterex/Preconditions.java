package norterex;

public final class Preconditions extends Checks {
}
