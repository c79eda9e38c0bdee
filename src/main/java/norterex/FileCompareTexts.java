/*
 * Supplies the fixed English labels, messages and help text for the file compare settings and
 * options page. The two external-mode labels pass through Mnemonics.apply; all the others are
 * returned as plain literals.
 */
package norterex;

public final class FileCompareTexts {
	public static String getRightFileLabel() {
		return "Right File";
	}

	public static String getLeftFileLabel() {
		return "Left File";
	}

	public static String getLeftEncodingLabel() {
		return "Left Encoding";
	}

	public static String getRightEncodingLabel() {
		return "Right Encoding";
	}

	public static String getExternalDiffToolLabel() {
		return Mnemonics.apply("External diff tool");
	}

	public static String getExternalViewerLabel() {
		return Mnemonics.apply("External viewer (invoked for both compared files)");
	}

	public static String getBuiltInCompareLabel() {
		return "Built-in file compare";
	}

	public static String getFilePatternLabel() {
		return "File Pattern";
	}

	/**
	 * Shown by the options page when the trimmed pattern value is null.
	 */
	public static String getFilePatternRequiredMessage() {
		return "Please enter a file pattern (e.g. *.txt, *.java).";
	}

	public static String getDiffToolsHelp() {
		return "When comparing files, this list is searched from top to bottom to find a matching diff tool. If none is found, the built-in file compare is used for text files.";
	}

	public static String getDiffToolsLabel() {
		return  "Diff Tools";
	}

	public static String getLeftTitleLabel() {
		return  "Left Title";
	}

	public static String getRightTitleLabel() {
		return  "Right Title";
	}

	public static String getFileLabel() {
		return  "File";
	}
}
