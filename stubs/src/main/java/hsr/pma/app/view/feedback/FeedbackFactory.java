/* Stand-in for the host program's class hsr.pma.app.view.feedback.FeedbackFactory, which cannot be had. */
package hsr.pma.app.view.feedback;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Holds the provider of the feedback images. The images are blank placeholders: a plain square,
 * green for ok and red for fail.
 */
public class FeedbackFactory {
  private static FeedbackFactory provider;

  private BufferedImage okImage;
  private BufferedImage failImage;

  /** Holds the given provider; null releases the one held. */
  public static synchronized void provide(FeedbackFactory factory) {
    provider = factory;
  }

  /** @return the provider held, a new one when none is */
  public static synchronized FeedbackFactory getInstance() {
    if (provider == null) {
      provider = new FeedbackFactory();
    }
    return provider;
  }

  public synchronized BufferedImage getImage(boolean ok, int size) {
    if (ok) {
      okImage = square(okImage, Color.GREEN, size);
      return okImage;
    }
    failImage = square(failImage, Color.RED, size);
    return failImage;
  }

  private static BufferedImage square(BufferedImage image, Color color, int size) {
    if (image != null && image.getWidth() == size) {
      return image;
    }
    BufferedImage square = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = square.createGraphics();
    g.setColor(color);
    g.fillRect(0, 0, size, size);
    g.dispose();
    return square;
  }
}
