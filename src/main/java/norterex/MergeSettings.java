package norterex;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.eclipse.jgit.lib.Config;

/**
 * The merge view's settings from the repository's git config: the encoding of the file contents
 * (gui.encoding, default UTF-8).
 */
public final class MergeSettings {
  private final Charset charset;

  public MergeSettings(Config config) {
    String name = config.getString("gui", null, "encoding");
    charset = name != null && Charset.isSupported(name) ? Charset.forName(name) : StandardCharsets.UTF_8;
  }

  public Charset getCharset() {
    return charset;
  }
}
