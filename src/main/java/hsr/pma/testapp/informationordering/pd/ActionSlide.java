/*
 * Models one ordering trial: a slide showing numbered answers and a symbol, on which the user
 * presses two answer buttons in turn. handleAnswerButtonPressed moves the state from READY to
 * FIRST_BUTTON_PRESSED to SECOND_BUTTON_PRESSED, notifying observers at each step. The second
 * press measures reaction time from the time stored by setStarted, scores both answers, saves a
 * result step to the model and, when the slide has no next button, schedules the next slide. start
 * resets answers and state before InfoSlide starts its timeout, and fromXML and toXML map the
 * slide to and from a JDOM element.
 */
package hsr.pma.testapp.informationordering.pd;

import hsr.pma.app.ITestApplication;
import hsr.pma.app.ResultStep;
import hsr.pma.app.view.ObserverArg;
import hsr.pma.util.Clock;
import hsr.pma.util.Time;

import java.util.ArrayList;

import org.jdom.Element;

public class ActionSlide extends InfoSlide {
	private static final long serialVersionUID = 1L;

	public enum State {
		READY, FIRST_BUTTON_PRESSED, SECOND_BUTTON_PRESSED
	}
	
	public static String XML_NAME = "ActionSlide";
	
	// data
	private int difficulty = 1;
	private Type type = Type.kongruent;
	private Symbol symbol = Symbol.Stern;
	public int id = 0;
	/**
	 * Numbers shown on the slide, in XML order; eval scans them for the largest and smallest
	 * values.
	 */
	ArrayList<Answer> answers = new ArrayList<Answer>();
	/**
	 * Expected first and second answers, read from the Solution element's attributes and compared
	 * with the user's answers by string equality.
	 */
	private String firstAnswerSolution;
	private String secondAnswerSolution;
	/**
	 * Set by setStarted, which must run before the second press because that press subtracts this
	 * time from the clock time.
	 */
	private Time started;
	/**
	 * Milliseconds between setStarted and the second press; for example, started at 10000 ms and
	 * answered at 12350 ms gives 2350.
	 */
	private long reactionTime;

	// state
	private State state = State.READY;
	
	// OBSERVER handling
	public final static int OBS_STATE_CHANGED = 745;
	
	// evaluation
	private String firstAnswer;
	private String secondAnswer;
	
	private boolean firstAnswerOk;
	private boolean secondAnswerOk;
	private boolean solvedQuasiCorrect = false;

	@Override
	public void setModel(InformationOrdering model) {
		this.model = model;
	}
	
//	 CALLABLE FROM OUTSIDE ############################################################
	public Symbol getSymbol() {
		return symbol;
	}
	
	public Type getType() {
		return type;
	}
	
	public int getDifficulty() {
		return difficulty;
	}

	public ArrayList<Answer> getAnswers() {
		return answers;
	}

	// answer handling ###########################################################
	/**
	 * user pressed any of the two buttons.
	 * depending on state this fact is processed.
	 * @param answer
	 */
	public void handleAnswerButtonPressed(String answer) {
		// A press in SECOND_BUTTON_PRESSED is ignored, so only two answers count until reset
		// returns the state to READY.
		switch(this.state) {
			case READY:
				handleFirstButtonPressed(answer);
				break;
			case FIRST_BUTTON_PRESSED:
				handleSecondButtonPressed(answer);
				break;
			case SECOND_BUTTON_PRESSED:
				break;
		}
	}

//	private evaluation ###########################################################
	private void handleFirstButtonPressed(String answer) {
		this.firstAnswer = answer;
		this.setState(State.FIRST_BUTTON_PRESSED);
	}
	
	private void handleSecondButtonPressed(String answer) {
		if(answer == firstAnswer) {
			return;
		}
		this.secondAnswer = answer;
		Time answerTime = Clock.getInstance().getTime();
		reactionTime = answerTime.getMillis() - started.getMillis();
		this.setState(State.SECOND_BUTTON_PRESSED);
		
		// eval() runs before the result step is built, because the step reads getOk() and
		// solvedQuasiCorrect.
		eval();
		ResultStep step = this.createResultStep(started);
		model.saveResultStep(step);
		
		// With a next button the slide stays up and the user advances through handleNextPressed.
		// Otherwise a delay in seconds becomes milliseconds, so 1.5 gives 1500. While instructing,
		// a delay of zero or less falls back to 700 ms; while testing, the next slide shows at
		// once; in any other model state nothing is scheduled.
		if( ! hasNextButton) {
			this.stop();
			if(model.getState().equals(ITestApplication.State.INSTRUCTING)) {
				double delay = model.getDelayFeedback();
				if(delay > 0.0) {
					int delayms = (int)(delay*1000);
					NextSleeper sleeper = new NextSleeper(model, delayms);
					sleeper.start();
				} else {
					NextSleeper sleeper = new NextSleeper(model, 700);
					sleeper.start();
				}
			} else if(model.getState().equals(ITestApplication.State.TESTING)) {
				double delay = model.getDelayTest();
				if(delay > 0.0) {
					int delayms = (int)(delay*1000);
					NextSleeper sleeper = new NextSleeper(model, delayms);
					sleeper.start();
				} else {
					model.showNextSlide();
				}
			}
		}
	}

	/**
	 * True only when both answers equal their stored solutions; reset sets both flags to false.
	 */
	public boolean getOk() {		
		if(firstAnswerOk && secondAnswerOk) {
			return true;
		}
		return false;
	}
	
	public boolean getSolvedQuasiCorrect() {
		return solvedQuasiCorrect; 
	}

	/**
	 * Correctness compares the answers against the stored solution. Quasi-correctness ignores that
	 * solution. It only checks that the answers name the largest then the smallest number
	 * (Dreieck), or the smallest then the largest (Stern). Any other symbol leaves
	 * solvedQuasiCorrect unchanged.
	 */
	private void eval() {
		firstAnswerOk = this.firstAnswer.equals(this.firstAnswerSolution);
		secondAnswerOk = this.secondAnswer.equals(this.secondAnswerSolution);	
		
		// Example: answers 3, 8 and 5 give max "8" and min "3", so under Dreieck the user's "8"
		// then "3" is quasi-correct whatever the Solution says.
		switch(symbol) {
		case Dreieck:
			if(firstAnswer.equals(this.getFirstAnswerStar())
				&& secondAnswer.equals(this.getSecondAnswerStar())) {
				solvedQuasiCorrect = true;
			} else {
				solvedQuasiCorrect = false;
			}
			break;
		case Stern:
			if(firstAnswer.equals(this.getFirstAnswerTriangle())
				&& secondAnswer.equals(this.getSecondAnswerTriangle())) {
				solvedQuasiCorrect = true;
			} else {
				solvedQuasiCorrect = false;
			}
			break;
		}
	}
	
	private String getFirstAnswerStar() {
		return getMaxAnswer();
	}
	private String getSecondAnswerStar() {
		return getMinAnswer();
	}
	private String getFirstAnswerTriangle() {
		return getMinAnswer();
	}
	private String getSecondAnswerTriangle() {
		return getMaxAnswer();
	}

	/**
	 * Returns the number as text so it can be compared with the answer strings; an empty list
	 * yields Integer.MIN_VALUE as text, and getMinAnswer likewise yields Integer.MAX_VALUE.
	 */
	private String getMaxAnswer() {
		int max = Integer.MIN_VALUE;
		for(Answer a : answers) {
			max = a.number > max ? a.number : max;
		}
		return "" + max;
	}
	
	private String getMinAnswer() {
		int min = Integer.MAX_VALUE;
		for(Answer a : answers) {
			min = a.number < min ? a.number : min;
		}
		return "" + min;
	}
	
	/**
	 * The strict comparison keeps the first of equal smallest numbers, and an empty list makes
	 * get(0) throw IndexOutOfBoundsException; getHighestAnswer works the same way for the largest.
	 */
	private Answer getSmallestAnswer() {
		int index = 0;
		int value = Integer.MAX_VALUE;
		for(int i=0; i<answers.size(); i++) {
			Answer a = answers.get(i);
			if(a.number < value) {
				value = a.number;
				index = i;
			}
		}
		return answers.get(index);
	}

	private Answer getHighestAnswer() {
		int index = 0;
		int value = Integer.MIN_VALUE;
		for(int i=0; i<answers.size(); i++) {
			Answer a = answers.get(i);
			if(a.number > value) {
				value = a.number;
				index = i;
			}
		}
		return answers.get(index);
	}
	
	/**
	 * Every state change sends observers an ObserverArg carrying OBS_STATE_CHANGED and the new
	 * state.
	 */
	private void setState(State state) {
		this.state = state;
		this.setChanged();
		this.notifyObservers(new ObserverArg(OBS_STATE_CHANGED, state));
	}
	
	public State getState() {
		return state;
	}

	// XML handling ###########################################################
	public static ActionSlide fromXML(Element el) {
		ActionSlide slide = new ActionSlide();
		InfoSlide.fromXML(el, slide);
		// A missing Difficulty makes parseInt throw and a missing Solution element fails at
		// getAttributeValue, while a missing id attribute leaves id at 0.
		slide.difficulty = Integer.parseInt(el.getChildText("Difficulty"));
		slide.type = Type.fromXML(el.getChild("Type"));
		slide.symbol = Symbol.fromXML(el.getChild("Symbol"));
		String idText = el.getAttributeValue("id");
		if(idText != null) {
			slide.id = Integer.parseInt(idText);
		}
		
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
	
	/**
	 * use id=0 for no id.
	 */
	@Override
	public Element toXML() {
		Element el = super.toXML();
		el.setName(XML_NAME);
		// The Text children and nextButton attribute written by InfoSlide are dropped, so only the
		// title and timeout carry over into the ActionSlide element.
		el.removeChild("Text");
		el.removeAttribute("nextButton");
		
		// difficulty
		Element dif = new Element("Difficulty");
		dif.setText(""+difficulty);
		el.addContent(dif);
		
		// ID
		if(id != 0) {
			el.setAttribute("id", ""+id);
		}
		
		// type
		el.addContent(type.toXML());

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
	
	public String getFirstAnswer() {
		return firstAnswer;
	}

	public String getSecondAnswer() {
		return secondAnswer;
	}

	public boolean isFirstAnswerOk() {
		return firstAnswerOk;
	}

	public boolean isSecondAnswerOk() {
		return secondAnswerOk;
	}
	
	public int getId() {
		return id;
	}
	
	/**
	 * The started time comes from the caller; handleSecondButtonPressed passes the field set by
	 * setStarted.
	 */
	public ResultStep createResultStep(Time started) {
		InformationOrderingResultStep step = new InformationOrderingResultStep();
		step.setStarted(started);
		step.setReactionTime(this.reactionTime);
		step.setIdSlide(this.id);
		step.setSymbol(symbol);
		step.setType(type);
		step.setSequence(answers);
		step.setAnswer1Correct(firstAnswerSolution);
		step.setAnswer2Correct(secondAnswerSolution);
		step.setSolvedCorrect(getOk());
		step.setSolvedQuasiCorrect(solvedQuasiCorrect);
		step.setUserAnswer1(getFirstAnswer());
		step.setUserAnswer2(getSecondAnswer());
		return step;
	}

	@Override
	public void start() {
		// reset runs first so that observers see READY and old answers are cleared before
		// InfoSlide starts any timeout watchdog.
		reset();
		super.start();
	}

	public void reset() {
		firstAnswer = "";
		secondAnswer = "";
		firstAnswerOk = false;
		secondAnswerOk = false;
		setState(State.READY);
	}

	public void setStarted() {
		started = Clock.getInstance().getTime();
	}

}
