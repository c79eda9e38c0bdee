package com.syntevo.core.gui;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import norterex.GuiCallable;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Runs work on the GUI thread of the program's display. Once the display is disposed, work
 * handed in is dropped (callInGui then gives null).
 */
public final class Gui {
  private static Display display;
  private static ImageRegistry imageRegistry;

  public static void runAsync(Runnable runnable) {
    Display display = display();
    if (!display.isDisposed()) {
      display.asyncExec(runnable);
    }
  }

  public static <T> T callInGui(GuiCallable<T> callable) {
    Display display = display();
    if (display.isDisposed()) {
      return null;
    }
    if (display.getThread() == Thread.currentThread()) {
      return callable.call();
    }
    Object[] result = new Object[1];
    display.syncExec(() -> result[0] = callable.call());
    return (T)result[0];
  }

  public static synchronized ImageRegistry getImageRegistry() {
    if (imageRegistry == null) {
      imageRegistry = new ImageRegistry();
    }
    return imageRegistry;
  }

  /**
   * The display of the GUI thread; taken once, when the display exists, so that a background
   * thread never creates one.
   */
  private static synchronized Display display() {
    if (display == null) {
      display = Display.getDefault();
    }
    return display;
  }

  /**
   * Images loaded once from PNG resources; "/images/x" is the resource "/images/x.png".
   */
  public static final class ImageRegistry {
    private final Map<String, Image> images = new HashMap<>();

    @SneakyThrows(IOException.class)
    public synchronized Image getImage(String path) {
      Image image = images.get(path);
      if (image == null) {
        try (InputStream in = Gui.class.getResourceAsStream(path + ".png")) {
          if (in == null) {
            throw new IOException("Missing resource " + path + ".png");
          }
          image = new Image(display(), in);
        }
        images.put(path, image);
      }
      return image;
    }
  }
}
