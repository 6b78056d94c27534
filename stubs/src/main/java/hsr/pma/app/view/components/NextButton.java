/* Stand-in for the host program's class hsr.pma.app.view.components.NextButton, which cannot be had. */
package hsr.pma.app.view.components;

/**
 * The host's button that moves on to the next slide.
 */
public class NextButton extends AButton {
  private static final long serialVersionUID = 1L;

  public NextButton() {
    setText("Next");
  }
}
