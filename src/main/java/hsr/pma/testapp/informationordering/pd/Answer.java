package hsr.pma.testapp.informationordering.pd;

import java.io.Serializable;

import org.jdom.Element;

/**
 * Number displayed in a slide
 *
 */
public class Answer implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final String XML_NAME = "Answer";
	public final int number;
	public final int size;
	
	/**
	 * Number displayed in a slide
	 * @param number
	 * @param size of the text
	 */
	public Answer(int number, int size) {
		this.number = number;
		this.size = size;
	}
	
	public Element toXML() {
		Element el = new Element(XML_NAME);
		el.setAttribute("number", ""+number);
		el.setAttribute("size", ""+size);
		return el;
	}

	/**
	 * Both attributes are required; a missing one makes Integer.parseInt throw
	 * NumberFormatException. toXML writes both back as decimal text.
	 */
	public static Answer fromXML(Element el) {
		int number;
		int size;
		number = Integer.parseInt(el.getAttributeValue("number"));
		size = Integer.parseInt(el.getAttributeValue("size"));
		return new Answer(number, size);
	}

}
