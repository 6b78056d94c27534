/* Stand-in for the host program's interface hsr.pma.app.ITestApplication, which cannot be had. */
package hsr.pma.app;

import hsr.pma.Language;

import java.util.ArrayList;

import javax.swing.JPanel;

import org.jdom.Element;

/**
 * A test application as the host loads and drives it.
 */
public interface ITestApplication {

  /** The phases of a test application. */
  enum State {
    READY, INSTRUCTING, PAUSE, TESTING, ENDED
  }

  String getApplicationName();

  String getClassName();

  String getClassNameResultStep();

  Element getConfiguration();

  void setConfiguration(Element config);

  Element toXML();

  void init();

  void setPanel(JPanel panel);

  void setLanguage(Language language);

  void setStandalone(boolean standalone);

  void startInstruction();

  void stopInstruction();

  void startTest();

  void startTest(int index);

  int getTestCount();

  void stopTest();

  void abort();

  void setResultSteps(ArrayList<IResultStep> list);

  void startFailover();

  void handleButtonPressed(int joystickButton);

  void dispose();
}
