/* Stand-in for the host program's class hsr.pma.app.view.components.ATextArea, which cannot be had. */
package hsr.pma.app.view.components;

import javax.swing.JTextArea;

/**
 * The host's text area: read-only, wrapped at words, drawn on the panel's background.
 */
public class ATextArea extends JTextArea {
  private static final long serialVersionUID = 1L;

  public ATextArea() {
    setEditable(false);
    setFocusable(false);
    setLineWrap(true);
    setWrapStyleWord(true);
    setOpaque(false);
  }
}
