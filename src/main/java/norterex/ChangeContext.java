package norterex;

/**
 * The ref whose configuration changed.
 */
public final class ChangeContext {
  final FullRefName ref;

  ChangeContext(FullRefName ref) {
    this.ref = ref;
  }
}
