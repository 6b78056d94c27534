/*
 * Abstract base for slides: a serializable Observable holding a language, German by default, and
 * the InformationOrdering model. Subclasses supply XML output and start/stop behaviour.
 */
package hsr.pma.testapp.informationordering.pd;

import hsr.pma.Language;

import java.io.Serializable;
import java.util.Observable;

import org.jdom.Element;

/**
 * The abstract Slide. Each Slide has its own subclass.
 */
public abstract class Slide extends Observable implements Serializable {
	private static final long serialVersionUID = 1L;
	protected Language language = Language.GERMAN;
	/**
	 * Null until setModel is called.
	 */
	protected InformationOrdering model;

	public void setLanguage(Language language) {
		this.language = language;
	}

	public Language getLanguage() {
		return language;
	}

	public void setModel(InformationOrdering model) {
		this.model = model;
	}

	public abstract Element toXML();

	public abstract void start();

	public abstract void stop();
}
