/*
 * Two slide symbols, written as a Symbol element holding the constant's name and read back by
 * exact name.
 */
package hsr.pma.testapp.informationordering.pd;

import java.io.Serializable;

import org.jdom.Element;

/**
 * Enumerator for the symbol.
 */
public enum Symbol implements Serializable {
	Dreieck, Stern;
	public static final String XML_NAME = "Symbol";

	public Element toXML() {
		Element el = new Element(XML_NAME);
		el.setText(name());
		return el;
	}

	public static Symbol fromXML(Element el) {
		// Text that matches no constant exactly makes valueOf throw IllegalArgumentException.
		return Symbol.valueOf(el.getText());
	}

}
