/*
 * Decorates text rows for display. Every row first gets the default decoration, and then a single
 * pass flags the rows that form complete conflict blocks. The marker syntax passed to the
 * constructor decides which lines count as start, separator and end markers. No state is kept
 * between calls, so reset has nothing to clear.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

public final class ConflictHighlighter implements LineDecorator {

  private final ConflictMarkerSyntax markers;

  public ConflictHighlighter(ConflictMarkerSyntax markers) {
    if (markers == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

    this.markers = markers;
  }

  @Override
  public void decorate(TextLines lines, LineRows rows) {
    new DefaultLineDecorator().decorate(lines, rows);
    // The default decoration runs first, so the conflict pass only adds the conflict flag on top
    // of it.
    markConflictBlocks(lines, rows);
  }

  @Override
  public void reset() {
  }

  // state: 0 = outside a conflict, 1 = after the start marker, 2 = after a separator marker
  private void markConflictBlocks(TextLines lines, LineRows rows) {
    // Holds the rows of the block being scanned. They are flagged only once a matching end marker
    // closes the block.
    List markedRows = new ArrayList();

    int state = 0;
    int length = lines.getLineCount();

    // Lines and rows must correspond one to one, because row i is read with line i.
    Checks.check(length == rows.getRowCount());

    for (int i = 0; i < length; i++) {
      String line = lines.getLine(i);
      LineRow row = (LineRow)rows.getRow(i);

      // Every row is cleared first, so flags from an earlier decoration pass do not survive an
      // edited text.
      row.setConflict(false);

      // A new start marker drops any unfinished block. For example, start, a, start, b, separator,
      // c, end flags only the second start and the rows after it.
      if (this.markers.isStartMarker(line)) {
        state = 1;

        markedRows.clear();
        markedRows.add(row);
      } else if (this.markers.isSeparatorMarker(line)) {
        if (state == 1 || state == 2) {
          markedRows.add(row);

          state = 2;
        }
      } else if (this.markers.isEndMarker(line)) {
        // A block is flagged only if at least one separator came before the end marker. For
        // example, start, x, separator, y, end flags all five rows, but start, x, end flags none.
        // The state returns to 0 in both cases.
        if (state == 2) {
          markedRows.add(row);

          for (LineRow markedRow : (List<LineRow>)markedRows) { markedRow.setConflict(true); }
        }

        state = 0;
      } else if (state != 0) {
        markedRows.add(row);
      }
    }
  }
}
