/*
 * Holds a worked example for the ordering task: a symbol, the numbered answers and the expected
 * first and second answers, with no user input or scoring. fromXML fills the slide through
 * InfoSlide.fromXML, then reads the Symbol, Answer and Solution children; toXML writes them after
 * the InfoSlide content.
 */
package hsr.pma.testapp.informationordering.pd;

import java.util.ArrayList;

import org.jdom.Element;

public class ExampleSlide extends InfoSlide {
	private static final long serialVersionUID = 1L;
	
	public static String XML_NAME = "ExampleSlide";

	private Symbol symbol = Symbol.Stern;
	ArrayList<Answer> answers = new ArrayList<Answer>();
	/**
	 * These stay empty until fromXML reads the Solution attributes; a missing Solution element
	 * makes fromXML throw a NullPointerException.
	 */
	private String firstAnswerSolution = "";
	private String secondAnswerSolution = "";

	public Symbol getSymbol() {
		return symbol;
	}

	public ArrayList<Answer> getAnswers() {
		return answers;
	}

	public String getFirstAnswerSolution() {
		return firstAnswerSolution;
	}
	public String getSecondAnswerSolution() {
		return secondAnswerSolution;
	}

	public static ExampleSlide fromXML(Element el) {
		ExampleSlide slide = new ExampleSlide();
		InfoSlide.fromXML(el, slide);
		slide.symbol = Symbol.fromXML(el.getChild("Symbol"));
		
		// answer
		ArrayList<Answer> answers = new ArrayList<Answer>();
		for(Object obj : el.getChildren(Answer.XML_NAME)) {
			answers.add(Answer.fromXML((Element) obj));
		}
		slide.answers = answers;
		
		// solution
		Element solution = el.getChild("Solution");
		slide.firstAnswerSolution = solution.getAttributeValue("first");
		slide.secondAnswerSolution = solution.getAttributeValue("second");
		
		return slide;
	}
	
	@Override
	public Element toXML() {
		// Unlike ActionSlide, the Text children and nextButton attribute from InfoSlide are kept.
		Element el = super.toXML();
		el.setName(ExampleSlide.XML_NAME);
		
		// symbol
		el.addContent(symbol.toXML());
		
		// answer
		for(Answer answer : answers) {
			el.addContent(answer.toXML());
		}
		
		// solution
		Element solution = new Element("Solution");
		solution.setAttribute("first", firstAnswerSolution);
		solution.setAttribute("second", secondAnswerSolution);
		el.addContent(solution);

		return el;
	}

}
