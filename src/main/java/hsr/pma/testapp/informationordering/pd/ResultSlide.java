/*
 * A result slide that reuses InfoSlide's XML reading and writing. toXML only renames InfoSlide's
 * element to ResultSlide, and fromXML fills a new instance through InfoSlide.
 */
package hsr.pma.testapp.informationordering.pd;

import org.jdom.Element;

public class ResultSlide extends InfoSlide {

	private static final long serialVersionUID = 1L;
	public static final String XML_NAME = "ResultSlide";

	public static ResultSlide fromXML(Element el) {
		ResultSlide slide = new ResultSlide();
		InfoSlide.fromXML(el, slide);
		return slide;
	}

	@Override
	public Element toXML() {
		Element el = super.toXML();
		el.setName(XML_NAME);
		return el;
	}
}
