/* Stand-in for the host program's class hsr.pma.app.view.components.AButton, which cannot be had. */
package hsr.pma.app.view.components;

import hsr.pma.app.view.graphics.ApplicationLayouter;

import java.awt.Color;

import javax.swing.JButton;

/**
 * The host's styled button.
 */
public class AButton extends JButton {
  private static final long serialVersionUID = 1L;

  public AButton() {
    setBackground(Color.WHITE);
    setForeground(ApplicationLayouter.COLOR_TITLE);
  }
}
