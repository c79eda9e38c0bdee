package com.syntevo.shared.gui;

import java.io.File;
import java.io.IOException;

/**
 * Paths in the one form in which they are compared: absolute, with "." and ".." (and, where the
 * file exists, links) resolved, and '/' as separator.
 */
public final class PathNormalizer {
  public static String normalize(String path) {
    File file = new File(path).getAbsoluteFile();
    String normalized;
    try {
      normalized = file.getCanonicalPath();
    }
    catch (IOException e) {
      normalized = file.toPath().normalize().toString();
    }
    return normalized.replace(File.separatorChar, '/');
  }
}
