package hsr.pma.testapp.informationordering.pd;

import hsr.pma.Language;

import java.util.HashMap;

import org.jdom.Element;

/**
 * Base slide with a title and text per language, an optional next button and an optional timeout
 * in milliseconds.
 */
public class InfoSlide extends Slide implements NextListener{
	private static final long serialVersionUID = 1L;
	public static final String XML_NAME = "InfoSlide";
	
	protected boolean hasNextButton = true;
	protected int timeout = 0; // in ms; 0=infinite
	protected TimeoutWatchdog dog;
	protected HashMap<Language, String> titles = new HashMap<Language, String>();
	protected HashMap<Language, String> texts = new HashMap<Language, String>();
	
	public boolean hasNextButton() {
		return hasNextButton;
	}
	
	public void setNextButton(boolean visible) {
		hasNextButton = visible;
	}
	
	public boolean hasTimeout() {
		return timeout>0;
	}
	
	public int getTimeout() {
		return timeout;
	}
	
	public String getText() {
		// A missing text for the current language yields "" instead of null.
		String text = texts.get(language);
		if(text == null) {
			text = "";
		}
		return text;
	}
	
	public String getTitle() {
		String title = titles.get(language);
		if(title == null) {
			title = "";
		}
		return title;
	}
	
	// XML parsing ##############################################
	/**
	 * Factory method for IO.
	 *
	 * @param el with slide data
	 * @return a new parsed InfoSlide object
	 */
	public static InfoSlide fromXML(Element el) {
		InfoSlide slide = new InfoSlide();
		InfoSlide.fromXML(el, slide);
		return slide;
	}
	
	/**
	 *
	 * @param el jdom element containing the slide data. it may also have more than the InfoSlide data.
	 * @param slide slide object which should get its data from the el object
	 */
	public static void fromXML(Element el, InfoSlide slide) {
		// Absent attributes keep the defaults: the next button is shown and there is no timeout.
		String hasNextButton;
		
		// read if slide should have a forward button
		hasNextButton = el.getAttributeValue("nextButton");
		if(hasNextButton != null) {
			// Any value other than "true", ignoring case, hides the button.
			slide.hasNextButton = Boolean.parseBoolean(hasNextButton);
		}
		
		// timeout given in seconds, stored in ms
		String timeout;
		timeout = el.getAttributeValue("timeout");
		if(timeout != null) {
			double value = Double.parseDouble(timeout);
			// Seconds become whole milliseconds, e.g. "2.5" becomes 2500. Values under 0.001
			// truncate to 0, which means no timeout.
			slide.timeout = (int)(value * 1000.0);
		}
		
		// extract screen title
		Element title = el.getChild("Title");
		if(title != null) {
			for(Object obj : title.getChildren()) {
				Element child = (Element)obj;
				String name = child.getName();
				// Each child's element name is the language abbreviation. If a language repeats,
				// the last text wins.
				Language lang = Language.valueOfAbbreviation(name);
				slide.titles.put(lang, child.getText());
			}
		}
		
		// extract screen text 
		Element etext = el.getChild("Text");
		if(etext != null) {
			for(Object obj : etext.getChildren()) {
				Element child = (Element)obj;
				String name = child.getName();
				Language lang = Language.valueOfAbbreviation(name);
				slide.texts.put(lang, child.getText());
			}
		}
	}

	// XML writing ##############################################

	@Override
	public Element toXML() {
		// Only these four languages are written, always in this order. Other entries in the maps
		// are not written.
		Element el = new Element(XML_NAME);
		if(hasTitle()) {
			Element title = new Element("Title");
			appendTitle(title, Language.GERMAN);
			appendTitle(title, Language.FRENCH);
			appendTitle(title, Language.ITALIAN);
			appendTitle(title, Language.ENGLISH);
			el.addContent(title);
		}
		if(hasText()) {
			Element text = new Element("Text");
			appendText(text, Language.GERMAN);
			appendText(text, Language.FRENCH);
			appendText(text, Language.ITALIAN);
			appendText(text, Language.ENGLISH);
			el.addContent(text);
		}
		if( ! hasNextButton) {
			el.setAttribute("nextButton", "false");
		}
		if(hasTimeout()) {
			// The timeout is written back in seconds, e.g. 2500 becomes "2.5".
			double time = (double)timeout / 1000.0;
			el.setAttribute("timeout", ""+time);
		}

		return el;
	}
	
	private boolean hasText() {
		if(texts.size() > 0) {
			return true;
		}
		return false;
	}
	
	private boolean hasTitle() {
		if(titles.size() > 0) {
			return true;
		}
		return false;
	}
	
	private void appendText(Element el, Language lang) {
		String text = texts.get(lang);
		if(text == null) {
			return;
		}
		Element child = new Element(lang.abbreviation);
		child.setText(text);
		el.addContent(child);
	}
	
	private void appendTitle(Element el, Language lang) {
		String title = titles.get(lang);
		if(title == null) {
			return;
		}
		Element child = new Element(lang.abbreviation);
		child.setText(title);
		el.addContent(child);
	}

	// Timer handling ##############################################
	@Override
	public void start() {
		// Zero means no timeout, so no watchdog is created.
		if(timeout == 0) {
			return;
		}
		// start timeout watchdog
		dog = new TimeoutWatchdog(this, timeout);
		dog.start();
	}

	@Override
	public void stop() {
		if(dog != null && dog.isAlive()) {
			// stop timeout watchdog
			dog.shutdown();
		}
	}

	/**
	 * user pushed the "next" button to go to the next slide manually.
	 */
	public void handleNextPressed() {
		// The watchdog is stopped first so it is shut down before the model moves to the next
		// slide.
		this.stop();
		this.model.showNextSlide();
	}
}
