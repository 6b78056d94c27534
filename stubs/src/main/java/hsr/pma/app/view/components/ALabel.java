/* Stand-in for the host program's class hsr.pma.app.view.components.ALabel, which cannot be had. */
package hsr.pma.app.view.components;

import javax.swing.JLabel;

/**
 * The host's styled label.
 */
public class ALabel extends JLabel {
  private static final long serialVersionUID = 1L;

  public ALabel() {
    this("");
  }

  public ALabel(String text) {
    super(text);
  }
}
