/* Stand-in for the host program's graphics context of hsr.pma.app.view.graphics, which cannot be had. */
package hsr.pma.app.view.graphics;

import hsr.pma.app.view.feedback.FeedbackFactory;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Sizes and fonts of a panel, all derived from its current size. The grid is a 16th of the width
 * or a 12th of the height, whichever is smaller; the rest are parts or multiples of it.
 */
public class GraphicsContext {
  private final JPanel panel;

  public GraphicsContext(JPanel panel) {
    this.panel = panel;
  }

  public Dimension getSize() {
    return panel.getSize();
  }

  public int getGrid() {
    Dimension d = getSize();
    return Math.max(1, Math.min(d.width / 16, d.height / 12));
  }

  /** The bottom border leaves room for the labels below the answer buttons. */
  public Insets getBorder() {
    int grid = getGrid();
    return new Insets(grid / 2, grid / 2, grid, grid / 2);
  }

  public int getButtonSize() {
    return 2 * getGrid();
  }

  public int getAnswerButtonXGap() {
    return getGrid() / 2;
  }

  public int getAnswerButtonLabelYGap() {
    return getGrid() / 10;
  }

  public int getFeedbackImageSize() {
    return getGrid();
  }

  public BufferedImage getFeedbackOkImage() {
    return FeedbackFactory.getInstance().getImage(true, getFeedbackImageSize());
  }

  public BufferedImage getFeedbackFailImage() {
    return FeedbackFactory.getInstance().getImage(false, getFeedbackImageSize());
  }

  /** @param percent the size in percent of the base size, half a grid */
  public Font getFont(int percent) {
    return new Font(Font.SANS_SERIF, Font.PLAIN, fontSize(percent));
  }

  public Font getFontBold(int percent) {
    return new Font(Font.SANS_SERIF, Font.BOLD, fontSize(percent));
  }

  private int fontSize(int percent) {
    return Math.max(1, getGrid() * percent / 200);
  }
}
