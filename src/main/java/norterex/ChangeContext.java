package norterex;

/**
 * The ref whose configuration changed.
 */
public final class ChangeContext {
  private final FullRefName ref;

  ChangeContext(FullRefName ref) {
    this.ref = ref;
  }

  public FullRefName ref() {
    return ref;
  }
}
