/* Stand-in for the host program's class hsr.pma.app.view.graphics.ApplicationLayouter, which cannot be had. */
package hsr.pma.app.view.graphics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

/**
 * Places the common components of a panel (title, text, Next button, progress bar) from the
 * panel's current size: the title at the top, the Next button at the bottom right.
 */
public class ApplicationLayouter {
  public static final Color COLOR_BACKGROUND = new Color(235, 240, 245);
  public static final Color COLOR_TITLE = new Color(20, 50, 110);
  public static final Color COLOR_GREEN = new Color(0, 130, 60);

  protected final JPanel panel;
  protected final GraphicsContext gc;

  public ApplicationLayouter(JPanel panel) {
    this.panel = panel;
    this.gc = new GraphicsContext(panel);
  }

  public void layoutTitle(JLabel title) {
    title.setFont(gc.getFontBold(130));
    title.setForeground(COLOR_TITLE);
    Dimension d = gc.getSize();
    Insets border = gc.getBorder();
    title.setBounds(border.left, border.top, d.width - border.left - border.right,
        title.getPreferredSize().height);
  }

  public void layoutNextButton(JButton next) {
    next.setFont(gc.getFontBold(100));
    Dimension d = gc.getSize();
    Insets border = gc.getBorder();
    Dimension preferred = next.getPreferredSize();
    int width = Math.max(preferred.width, gc.getGrid() * 5 / 2);
    int height = Math.max(preferred.height, gc.getGrid() * 4 / 5);
    next.setBounds(d.width - border.right - width, d.height - border.bottom - height, width, height);
  }

  public void layoutProgressBar(JProgressBar bar) {
    bar.setFont(gc.getFontBold(100));
    Dimension d = gc.getSize();
    int grid = gc.getGrid();
    bar.setBounds(d.width / 4, (d.height - grid) / 2, d.width / 2, grid);
  }

  /** The text fills the room between the title and the Next button. */
  public void layoutTitleTextNextButton(JLabel title, JTextArea text, JButton next) {
    layoutTitle(title);
    layoutNextButton(next);
    text.setFont(gc.getFont(100));
    text.setForeground(Color.BLACK);
    Dimension d = gc.getSize();
    Insets border = gc.getBorder();
    int gap = gc.getGrid() / 2;
    int top = title.getY() + title.getHeight() + gap;
    text.setBounds(border.left, top, d.width - border.left - border.right,
        Math.max(0, next.getY() - gap - top));
  }
}
