package norterex;

/**
 * Gives a label's first letter as its mnemonic (SWT's '&' marker).
 */
public final class Mnemonics {
  public static String apply(String label) {
    return "&" + label;
  }
}
