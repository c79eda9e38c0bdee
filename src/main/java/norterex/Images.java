/*
 * Loads images from classpath resources onto the current display and caches the application image.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;

import lombok.SneakyThrows;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public final class Images {
  private static Image applicationImage;

  public static Image getApplicationImage() {
    // The image is loaded again when it is missing or disposed, so a disposed cached image is
    // never returned.
    if (applicationImage == null || applicationImage.isDisposed()) {
      applicationImage = load("/images/application.png");
    }
    return applicationImage;
  }

  /**
   * SneakyThrows lets the IOException escape without being declared.
   */
  @SneakyThrows
  static Image load(String resource) {
    try (InputStream in = Images.class.getResourceAsStream(resource)) {
      if (in == null) {
        throw new IOException("Missing resource " + resource);
      }
      return new Image(Display.getCurrent(), in);
    }
  }
}
