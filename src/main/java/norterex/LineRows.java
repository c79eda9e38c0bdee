package norterex;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a text view, one LineRow a line.
 */
public final class LineRows {
  private final List rows = new ArrayList();

  public LineRows(int rowCount) {
    for (int i = 0; i < rowCount; i++) {
      rows.add(new LineRow());
    }
  }

  public int getRowCount() {
    return rows.size();
  }

  public Object getRow(int index) {
    return rows.get(index);
  }
}
