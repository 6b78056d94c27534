/* Stand-in for the host program's interface hsr.pma.app.IResultStep, which cannot be had. */
package hsr.pma.app;

import org.jdom.Element;

/**
 * One scored step of a test, as the host stores it.
 */
public interface IResultStep {

  String getClassName();

  Element toXML();
}
