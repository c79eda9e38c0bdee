package norterex;

import java.util.ArrayList;
import java.util.List;

/**
 * A complete conflict block of the merged text, from its start marker line to its end marker line.
 */
final class MergeBlock {
  final int firstLine;
  final int lastLine;

  MergeBlock(int firstLine, int lastLine) {
    this.firstLine = firstLine;
    this.lastLine = lastLine;
  }

  /**
   * The blocks whose rows the decoration marked as conflicts, in text order.
   */
  static List find(TextLines lines, LineRows rows, ConflictMarkerSyntax markers) {
    List blocks = new ArrayList();
    int first = -1;
    for (int i = 0; i <= rows.getRowCount(); i++) {
      boolean conflict = i < rows.getRowCount() && ((LineRow)rows.getRow(i)).isConflict();
      if (first >= 0 && (!conflict || markers.isStartMarker(lines.getLine(i)))) {
        blocks.add(new MergeBlock(first, i - 1));
        first = -1;
      }
      if (conflict && first < 0) {
        first = i;
      }
    }
    return blocks;
  }

  /**
   * The upper side's lines (left, ours: up to the first separator) or the lower side's (right,
   * theirs: after the last separator), each ended by the delimiter.
   */
  String side(TextLines lines, ConflictMarkerSyntax markers, boolean upper, String delimiter) {
    int firstSeparator = -1;
    int lastSeparator = -1;
    for (int i = firstLine + 1; i < lastLine; i++) {
      if (markers.isSeparatorMarker(lines.getLine(i))) {
        firstSeparator = firstSeparator < 0 ? i : firstSeparator;
        lastSeparator = i;
      }
    }
    StringBuilder text = new StringBuilder();
    for (int i = upper ? firstLine + 1 : lastSeparator + 1; i < (upper ? firstSeparator : lastLine); i++) {
      text.append(lines.getLine(i)).append(delimiter);
    }
    return text.toString();
  }
}
