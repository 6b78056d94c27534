/* Stand-in for the host program's class hsr.pma.app.DefaultTestApplication, which cannot be had. */
package hsr.pma.app;

import hsr.pma.Language;
import hsr.pma.app.view.ObserverArg;

import java.util.Observable;

import org.jdom.Element;

/**
 * The base of a test application: an Observable that the host and the application's panel observe.
 */
public abstract class DefaultTestApplication extends Observable implements ITestApplication {

  /** Observer command for a new state; the ObserverArg's obj is the State. */
  public static final int OBS_STATE_CHANGED = 1;

  protected State state = State.READY;
  private Language language = Language.GERMAN;
  private boolean standalone;

  public State getState() {
    return state;
  }

  public void setState(State state) {
    this.state = state;
    setChanged();
    notifyObservers(new ObserverArg(OBS_STATE_CHANGED, state));
  }

  public Language getLanguage() {
    return language;
  }

  @Override
  public void setLanguage(Language language) {
    this.language = language;
  }

  @Override
  public void setStandalone(boolean standalone) {
    this.standalone = standalone;
  }

  /** Writes the attributes of the TestApplication element: the application's class. */
  public void writeAttributesToXML(Element element) {
    element.setAttribute("class", getClassName());
  }

  /** Reads the attributes of the TestApplication element; the class is the object's own. */
  public void setAttributesFromXML(Element element) {
    // the host chose the class from the "class" attribute before it created this object
  }
}
