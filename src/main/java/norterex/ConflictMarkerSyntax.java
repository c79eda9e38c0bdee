package norterex;

/**
 * Git's conflict markers: seven characters at the start of a line, alone or followed by a space
 * and a label. A block is "<<<<<<<", the left (ours) lines, "=======" (after "|||||||" and the base
 * lines, in diff3 style), the right (theirs) lines and ">>>>>>>".
 */
public final class ConflictMarkerSyntax {
  public boolean isStartMarker(String line) {
    return isMarker(line, '<');
  }

  public boolean isSeparatorMarker(String line) {
    return isMarker(line, '=') || isMarker(line, '|');
  }

  public boolean isEndMarker(String line) {
    return isMarker(line, '>');
  }

  private static boolean isMarker(String line, char c) {
    if (line.length() < 7 || line.length() > 7 && line.charAt(7) != ' ') {
      return false;
    }
    for (int i = 0; i < 7; i++) {
      if (line.charAt(i) != c) {
        return false;
      }
    }
    return true;
  }
}
