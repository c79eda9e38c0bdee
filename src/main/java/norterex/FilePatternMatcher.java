package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Matches file names against wildcard patterns (* any text, ? one character), several of them
 * separated by the separator; a name matches if one pattern does, ignoring case.
 */
public final class FilePatternMatcher {
  private final List patterns = new ArrayList();

  public FilePatternMatcher(String patterns, char separator) {
    for (Object pattern : StringUtil.split(patterns, String.valueOf(separator))) {
      StringBuilder regex = new StringBuilder();
      for (char c : ((String)pattern).toCharArray()) {
        regex.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
      }
      this.patterns.add(Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE));
    }
  }

  public boolean matches(String fileName) {
    for (Object pattern : patterns) {
      if (((Pattern)pattern).matcher(fileName).matches()) {
        return true;
      }
    }
    return false;
  }
}
