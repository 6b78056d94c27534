/* Stand-in for the host program's interface hsr.pma.app.joystick.ButtonListener, which cannot be had. */
package hsr.pma.app.joystick;

/**
 * Receives the presses of the host's joystick buttons.
 */
public interface ButtonListener {

  void handleButtonPressed(int joystickButton);
}
