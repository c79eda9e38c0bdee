/*
 * Checks which rows a ConflictHighlighter using the marker syntax flags as conflict rows;
 * conflictRows runs it over the given lines and returns one flag per line.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

class ConflictHighlighterTest {
  private static boolean[] conflictRows(String... lines) {
    LineRows rows = new LineRows(lines.length);
    new ConflictHighlighter(new ConflictMarkerSyntax()).decorate(new TextLines(lines), rows);
    boolean[] flags = new boolean[lines.length];
    for (int i = 0; i < lines.length; i++) {
      flags[i] = ((LineRow)rows.getRow(i)).isConflict();
    }
    return flags;
  }

  @Test
  void marksTheRowsOfCompleteBlocksOnly() {
    // A complete block, from "<<<<<<<" through ">>>>>>>" with a "|||||||" base section, flags all
    // seven of its rows but not the lines around it.
    assertArrayEquals(new boolean[] {false, true, true, true, true, true, true, true, false},
                      conflictRows("x", "<<<<<<< HEAD", "a", "||||||| base", "o", "=======", "b", ">>>>>>> feature", "y"));
    // A block with no closing marker flags nothing.
    assertArrayEquals(new boolean[] {false, false, false, false, false},
                      conflictRows("x", "<<<<<<< HEAD", "a", "=======", "b"));
    // Nothing is flagged either when the only "=======" comes before the opening marker, leaving
    // no separator between "<<<<<<<" and ">>>>>>>".
    assertArrayEquals(new boolean[] {false, false, false, false, false},
                      conflictRows("=======", "a", "<<<<<<< HEAD", "b", ">>>>>>> feature"));
  }
}
