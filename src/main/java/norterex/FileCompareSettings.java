/*
 * Holds which compare applies to files matching a pattern: built-in (compareType 0), an external
 * diff tool (1) or an external viewer (2). One ExternalCompareTool serves both external modes.
 * Static factories turn these settings and concrete files into FileCompareAction objects whose
 * argument map is keyed by the SettingKey constants. writeTo and readFrom persist the pattern, the
 * type and the tool. readFrom falls back to a boolean useExternalCompare entry when the stored
 * type is missing or outside 0 to 2.
 */
package norterex;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class FileCompareSettings implements Persistable {

  /**
   * Placeholder keys for the argument map; each pairs a stored name with a display label.
   */
  public static final SettingKey LEFT_FILE = new SettingKey("leftFile", FileCompareTexts.getLeftFileLabel());
  public static final SettingKey RIGHT_FILE = new SettingKey("rightFile", FileCompareTexts.getRightFileLabel());
  public static final SettingKey LEFT_ENCODING = new SettingKey("leftEncoding", FileCompareTexts.getLeftEncodingLabel());
  public static final SettingKey RIGHT_ENCODING = new SettingKey("rightEncoding", FileCompareTexts.getRightEncodingLabel());
  public static final SettingKey LEFT_TITLE = new SettingKey("leftTitle", FileCompareTexts.getLeftTitleLabel());
  public static final SettingKey RIGHT_TITLE = new SettingKey("rightTitle", FileCompareTexts.getRightTitleLabel());
  public static final SettingKey FILE = new SettingKey("file", FileCompareTexts.getFileLabel());

  private String filePattern = "*";
  /**
   * 0 none, 1 external compare, 2 external viewer; a new instance starts at 0.
   */
  private int compareType;
  /**
   * Null until getExternalFileCompare creates it, or after readFrom finds no stored tool.
   */
  private ExternalCompareTool externalFileCompare;

  public static FileCompareSettings create(ExternalCompareTool defaultFileCompare, boolean useExternalDiffTool) {
    if (defaultFileCompare == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    FileCompareSettings settings = new FileCompareSettings();
    // The given tool becomes this settings' tool. compareType stays 0 unless useExternalDiffTool
    // is true, which sets it to 1.
    settings.externalFileCompare = defaultFileCompare;
    if (useExternalDiffTool)
      settings.setExternalCompare();
    return settings;
  }

  public static FileCompareAction createDualFileCompare(FileCompareSettings fileCompareSettings, File leftFile,
                                                        String leftEncoding, String leftTitle,
                                                        File rightFile, String rightEncoding,
                                                        String rightTitle, ErrorHandler errorHandler, UiContext context) {
    if (fileCompareSettings == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    if (leftFile == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    if (leftEncoding == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    if (leftTitle == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    if (rightFile == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    if (rightEncoding == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
    if (rightTitle == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
    if (errorHandler == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
    if (context == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "8"));
    // The tool is taken whatever compareType holds. Paths are made absolute, while encodings and
    // titles go in as given; for example, relative a.txt run from /work is stored as /work/a.txt
    // under LEFT_FILE.
    ExternalCompareTool compare = fileCompareSettings.getExternalFileCompare();
    Map files = new HashMap();
    LEFT_FILE.putValue(leftFile.getAbsolutePath(), files);
    LEFT_ENCODING.putValue(leftEncoding, files);
    LEFT_TITLE.putValue(leftTitle, files);
    RIGHT_FILE.putValue(rightFile.getAbsolutePath(), files);
    RIGHT_ENCODING.putValue(rightEncoding, files);
    RIGHT_TITLE.putValue(rightTitle, files);
    return new ExternalDualFileCompareAction(compare, files, context, errorHandler);
  }

  public static FileCompareAction createSingleFileCompare(FileCompareSettings fileCompareSettings, File file,
                                                          ErrorHandler errorHandler, UiContext context) {
    if (fileCompareSettings == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    if (file == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    if (errorHandler == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    if (context == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    // Only the FILE key is filled, so one action covers one file.
    ExternalCompareTool compare = fileCompareSettings.getExternalFileCompare();
    Map files = new HashMap();
    FILE.putValue(file.getAbsolutePath(), files);
    return new ExternalSingleFileCompareAction(compare, files, context, errorHandler);
  }

  public ExternalCompareTool getExternalFileCompare() {
    // Lazy creation means this getter never returns null.
    if (externalFileCompare == null)
      externalFileCompare = new ExternalCompareTool();
    return externalFileCompare;
  }

  public boolean isNone() {
    return compareType == 0;
  }

  public boolean isExternalCompare() {
    return compareType == 1;
  }

  public boolean isExternalViewer() {
    return compareType == 2;
  }

  public void setNone() {
    compareType = 0;
  }

  public void setExternalCompare() {
    compareType = 1;
  }

  public void setExternalViewer() {
    compareType = 2;
  }

  public String getFilePattern() {
    return filePattern;
  }

  public void setFilePattern(String filePattern) {
    this.filePattern = filePattern;
  }

  public boolean matchesFilePattern(String fileName) {
    // A new matcher is built on each call from the normalized pattern with ',' as its second
    // argument, so a pattern set through setFilePattern takes effect on the next call.
    return new FilePatternMatcher(com.syntevo.common.gui.PatternUtil.normalize(filePattern), ',').matches(fileName);
  }

  @Override
  public void writeTo(ConfigWriter stream) throws ConfigException {
    if (stream == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    stream.putString("filePattern", filePattern);
    stream.putInt("compareType", compareType);
    // Writing through the getter stores a default tool even when none was ever set.
    stream.putObject("externalFileCompare", getExternalFileCompare());
  }

  @Override
  public void readFrom(ConfigReader stream) throws ConfigException {
    if (stream == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    filePattern = stream.getString("filePattern", filePattern);
    // -1 marks a missing value. Outside 0 to 2, the boolean flag decides: true gives 1, false
    // gives 0. Its default comes from isExternalCompare on the already-read out-of-range value,
    // which is false, so a missing type and a missing flag give 0.
    compareType = stream.getInt("compareType", -1);
    if (!NumberUtil.isInRange(0L, compareType, 2L))
      compareType = stream.getBoolean("useExternalCompare", isExternalCompare()) ? 1 : 0;
    // A missing tool leaves the field null, so the getter later creates an empty one and
    // compareType stays as read.
    externalFileCompare = (ExternalCompareTool)stream.getObject("externalFileCompare", null);
    if (externalFileCompare != null)
      if (externalFileCompare.getCommand() == null) // a tool without command falls back to the built-in compare
        compareType = 0;
  }
}
