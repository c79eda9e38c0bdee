package com.syntevo.common.gui;

import norterex.StringUtil;

/**
 * File patterns as the user types them, such as "*.png, *.jpg".
 */
public final class PatternUtil {
  /**
   * The comma-separated patterns trimmed and without empty ones: " *.png, ,*.jpg" gives
   * "*.png,*.jpg".
   */
  public static String normalize(String patterns) {
    return String.join(",", StringUtil.split(patterns == null ? "" : patterns, ","));
  }
}
