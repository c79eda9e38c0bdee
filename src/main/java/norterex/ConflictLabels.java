/*
 * Fixed English texts for the conflict solver settings: solver names and labels for the merged,
 * left, right and base files, their titles, the encoding and the solver list. Each method only
 * returns a literal string, and there is no state and no lookup.
 */
package norterex;

public final class ConflictLabels {

  public static String getExternalSolverName() {
    return "External Conflict Solver";
  }

  public static String getBuiltInSolverName() {
    return "Built-in Conflict Solver";
  }

  public static String getMergedFileLabel() {
    return "Merged File";
  }

  public static String getMergedTitleLabel() {
    return "Merged Title";
  }

  public static String getRightFileLabel() {
    return "Right File";
  }

  public static String getRightTitleLabel() {
    return "Right Title";
  }

  public static String getLeftFileLabel() {
    return "Left File";
  }

  public static String getLeftTitleLabel() {
    return "Left Title";
  }

  public static String getBaseFileLabel() {
    return "Base File";
  }

  public static String getEncodingLabel() {
    return "Encoding";
  }

  public static String getConflictSolversLabel() {
    return "Conflict Solvers";
  }
}
