/*
 * Two slide types, stored as a Type element holding the constant name; fromXML needs an exact name
 * match.
 */
package hsr.pma.testapp.informationordering.pd;

import java.io.Serializable;

import org.jdom.Element;

public enum Type implements Serializable {
	kongruent, inkongruent;
	public static final String XML_NAME = "Type";

	public Element toXML() {
		Element el = new Element(XML_NAME);
		el.setText(name());
		return el;
	}

	public static Type fromXML(Element el) {
		return Type.valueOf(el.getText());
	}
}
