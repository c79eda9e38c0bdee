package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.syntevo.common.gui.HintLabels;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

/**
 * Lays out a composite on a grid of columns and rows: fixed indents and gaps, preferred tracks as
 * wide (high) as their widest control, and fill columns sharing the rest of the width. Controls are
 * placed by row and column and may span several of each.
 */
final class GridBuilder extends Layout {
  private static final int PREFERRED = -1;
  private static final int FILL = -2;

  private final List columns = new ArrayList();
  private final List rows = new ArrayList();
  private final Map cells = new LinkedHashMap();

  static GridBuilder create(Composite composite) {
    GridBuilder builder = new GridBuilder();
    composite.setLayout(builder);
    return builder;
  }

  void addIndentColumn() {
    columns.add(16);
  }

  void addGapColumn() {
    columns.add(6);
  }

  void addPreferredColumn() {
    columns.add(PREFERRED);
  }

  void addFillColumn() {
    columns.add(FILL);
  }

  void addGapRow() {
    rows.add(4);
  }

  void addSectionGapRow() {
    rows.add(14);
  }

  void addPreferredRow() {
    rows.add(PREFERRED);
  }

  /**
   * A field's label goes to the column, its control two columns further, beyond the gap.
   */
  void place(LabeledTextField field, int row, int column) {
    place(field.getLabel(), row, column);
    place(field.getControl(), row, column + 2);
  }

  void place(Control control, int row, int column) {
    placeSpanning(control, row, column, 1, 1);
  }

  void placeSpanning(FormField field, int row, int column, int rowSpan, int columnSpan) {
    placeSpanning(field.getControl(), row, column, rowSpan, columnSpan);
  }

  void placeSpanning(Control control, int row, int column, int rowSpan, int columnSpan) {
    cells.put(control, new int[] {row, column, rowSpan, columnSpan});
  }

  @Override
  protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
    int[] widths = columnWidths(wHint);
    return new Point(sum(widths, 0, widths.length), sum(rowHeights(widths), 0, rows.size()));
  }

  @Override
  protected void layout(Composite composite, boolean flushCache) {
    int[] widths = columnWidths(composite.getClientArea().width);
    int[] heights = rowHeights(widths);
    for (Iterator it = cells.entrySet().iterator(); it.hasNext(); ) {
      Map.Entry entry = (Map.Entry)it.next();
      int[] cell = (int[])entry.getValue();
      ((Control)entry.getKey()).setBounds(sum(widths, 0, cell[1]), sum(heights, 0, cell[0]),
                                          sum(widths, cell[1], cell[1] + cell[3]), sum(heights, cell[0], cell[0] + cell[2]));
    }
  }

  /**
   * Fixed and preferred widths first; a spanning control that needs more widens the last fill (else
   * the last) column of its span; then the fill columns share what is left of the given width.
   */
  private int[] columnWidths(int width) {
    int[] widths = new int[columns.size()];
    for (int i = 0; i < widths.length; i++) {
      widths[i] = Math.max(0, (Integer)columns.get(i));
    }
    for (int pass = 0; pass < 2; pass++) {
      for (Iterator it = cells.entrySet().iterator(); it.hasNext(); ) {
        Map.Entry entry = (Map.Entry)it.next();
        int[] cell = (int[])entry.getValue();
        if ((cell[3] == 1) == (pass == 0)) {
          int missing = preferredSize((Control)entry.getKey(), SWT.DEFAULT).x - sum(widths, cell[1], cell[1] + cell[3]);
          int grown = cell[1] + cell[3] - 1;
          for (int i = cell[1]; i < cell[1] + cell[3]; i++) {
            grown = (Integer)columns.get(i) == FILL ? i : grown;
          }
          widths[grown] += Math.max(0, missing);
        }
      }
    }
    int fills = 0;
    for (Object column : columns) {
      fills += (Integer)column == FILL ? 1 : 0;
    }
    int extra = width == SWT.DEFAULT ? 0 : width - sum(widths, 0, widths.length);
    for (int i = 0; i < widths.length && extra > 0; i++) {
      widths[i] += (Integer)columns.get(i) == FILL ? extra / fills : 0;
    }
    return widths;
  }

  private int[] rowHeights(int[] widths) {
    int[] heights = new int[rows.size()];
    for (int i = 0; i < heights.length; i++) {
      heights[i] = Math.max(0, (Integer)rows.get(i));
    }
    for (Iterator it = cells.entrySet().iterator(); it.hasNext(); ) {
      Map.Entry entry = (Map.Entry)it.next();
      int[] cell = (int[])entry.getValue();
      int last = cell[0] + cell[2] - 1;
      int missing = preferredSize((Control)entry.getKey(), sum(widths, cell[1], cell[1] + cell[3])).y - sum(heights, cell[0], last + 1);
      heights[last] += Math.max(0, missing);
    }
    return heights;
  }

  /**
   * A wrapping hint label is at most as wide as its wrap width.
   */
  private static Point preferredSize(Control control, int width) {
    Integer wrapWidth = (Integer)control.getData(HintLabels.WRAP_WIDTH);
    if (wrapWidth != null && (width == SWT.DEFAULT || width > wrapWidth)) {
      width = Math.min(wrapWidth, control.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
    }
    return control.computeSize(width, SWT.DEFAULT);
  }

  private static int sum(int[] sizes, int from, int to) {
    int sum = 0;
    for (int i = from; i < to; i++) {
      sum += sizes[i];
    }
    return sum;
  }
}
