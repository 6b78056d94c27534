/*
 * Swing view of an ActionSlide: a title, four answer buttons with captions, a symbol polygon and
 * an optional next button, placed by InformationOrderingLayouter without a layout manager. Mouse
 * clicks, keys F5 to F8 and joystick buttons 0 to 4 all end in the slide's handlers. The panel
 * observes the current slide and enables or disables buttons as its state moves through READY,
 * FIRST_BUTTON_PRESSED and SECOND_BUTTON_PRESSED. setSlide must come before any layout at 10
 * pixels or more and before painting, because myLayout and paintComponent read the slide.
 */
package hsr.pma.testapp.informationordering.view;

import hsr.pma.app.ITestApplication;
import hsr.pma.app.joystick.ButtonListener;
import hsr.pma.app.view.ObserverArg;
import hsr.pma.app.view.components.AButton;
import hsr.pma.app.view.components.ALabel;
import hsr.pma.app.view.components.NextButton;
import hsr.pma.app.view.graphics.ApplicationLayouter;
import hsr.pma.testapp.informationordering.pd.ActionSlide;
import hsr.pma.testapp.informationordering.pd.Answer;
import hsr.pma.testapp.informationordering.pd.InformationOrdering;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * The view of an ActionSlide.
 */
public class ActionSlidePanel extends JPanel implements Observer,ButtonListener {
	private static final long serialVersionUID = 1L;

	private final InformationOrdering model;

	private ActionSlide slide;

	private JButton nextButton = new NextButton();
	
	/**
	 * Rebuilt from the slide's symbol by each myLayout and drawn in paintComponent.
	 */
	private Polygon polygon;

	/**
	 * Index i matches joystick button i and key F5+i; each button's text is an answer number,
	 * which is also what gets sent to the slide.
	 */
	private ArrayList<JButton> answerButtons = new ArrayList<JButton>();
	
	private ArrayList<JLabel> answerLabels = new ArrayList<JLabel>();

	private JLabel title = new ALabel();
	
	private InformationOrderingLayouter layouter;

	public ActionSlidePanel(InformationOrdering model) {
		this.model = model;
		layouter = new InformationOrderingLayouter(this);
		setBackground(ApplicationLayouter.COLOR_BACKGROUND);
		setOpaque(true);
		setLayout(null);
		add(title);

		nextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleNextButtonPressed();
			}
		});
		add(nextButton);

		// Shortcuts are bound to the entries of answerButtons, so the buttons must exist first.
		createAnswerButtons();
		createKeyStrokeListener();
	}

	private void createAnswerButtons() {
		// The model's button label list must hold at least four entries, or get(i) throws. Buttons
		// start disabled until setSlide enables them.
		for (int i = 0; i < 4; i++) {
			final JButton button = new AButton();
			button.setMargin(new Insets(0, 0, 0, 0));
			button.setEnabled(false);
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The mouse and joystick paths both pass the event's action command to the
					// slide.
					handleAnswerButtonPressed(e.getActionCommand());
				}
			});
			add(button);
			answerButtons.add(button);
			// The F-key bindings use WHEN_IN_FOCUSED_WINDOW, so they work without the button ever
			// holding focus.
			button.setFocusable(false);

			JLabel label = new ALabel(model.getButtonLabels().get(i));
			label.setForeground(ApplicationLayouter.COLOR_TITLE);
			add(label);
			answerLabels.add(label);
		}
	}

	private void createKeyStrokeListener() {
		for (int i = 0; i < answerButtons.size(); i++) {
			addShortcuts(answerButtons.get(i), i);
		}
	}

	// The answer buttons are bound to the keys F5 to F8
	private void addShortcuts(JButton button, int i) {
		ButtonActionListener listener = new ButtonActionListener(this);
		// Key codes F5 to F8 are consecutive, so i = 0..3 yields F5, F6, F7, F8.
		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F5 + i, 0);
		String command = "doClick";
		button.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke,
				command);
		button.getActionMap().put(command, listener);
	}

	/**
	 * Action behind the F-key bindings. The event source is the bound button, so its text, the
	 * answer number, reaches the slide.
	 */
	class ButtonActionListener extends AbstractAction implements ActionListener {
		private static final long serialVersionUID = 1L;
		private ActionSlidePanel panel;

		public ButtonActionListener(ActionSlidePanel owner) {
			this.panel = owner;
		}

		public void actionPerformed(ActionEvent e) {
			panel.handleAnswerButtonPressed(((JButton) e.getSource())
					.getText());
		}
	}

	private void handleAnswerButtonPressed(String text) {
		slide.handleAnswerButtonPressed(text);
	}

	/**
	 * Moves observation from the old slide to the new one, so update only sees state changes of
	 * the current slide.
	 */
	public void setSlide(ActionSlide slide) {
		if (this.slide != null)
			this.slide.deleteObserver(this);
		this.slide = slide;
		this.slide.addObserver(this);

		if (slide.hasNextButton()) {
			nextButton.setVisible(true);
			// Stays disabled until the second answer; handleStateChanged enables it then.
			nextButton.setEnabled(false);
		} else {
			nextButton.setVisible(false);
		}

		title.setText(slide.getTitle());

		ArrayList<Answer> answers = slide.getAnswers();
		// The slide needs at least as many answers as there are buttons (four), or get(i) throws.
		for (int i = 0; i < answerButtons.size(); i++) {
			JButton button = answerButtons.get(i);
			button.setText(String.valueOf(answers.get(i).number));
		}
		for (JButton button : answerButtons) {
			button.setEnabled(true);
		}
		myLayout();
	}

	/**
	 * Below 10 pixels in width or height only the bounds are stored. Every larger resize lays the
	 * panel out again.
	 */
	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		if (width < 10) {
			return;
		}
		if (height < 10) {
			return;
		}
		myLayout();
	}

	public void myLayout() {
		layouter.layoutTitle(title);

		layouter.layoutNextButton(nextButton);
		
		// The false flag differs from ExampleSlidePanel, which passes true.
		polygon = layouter.createPolygon(slide.getSymbol(), false);
		
		ArrayList<Answer> answers=slide.getAnswers();
		layouter.layoutAnswerButtons(answerButtons, answers, answerLabels);
	}

	@Override
	public void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
	    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		super.paintComponent(g);

		// With a zero width or height nothing beyond the background is drawn.
		Rectangle bounds = getBounds();
		if (bounds.width == 0) {
			// Layout wird wohl gerade ausgeführt...
			return;
		}
		if (bounds.height == 0) {
			return;
		}

		layouter.paintPolygon(g,polygon);

		// Feedback appears only after both answers are given and only while the model is
		// instructing.
		if (slide.getState() == ActionSlide.State.SECOND_BUTTON_PRESSED) {
			ITestApplication.State appState = model.getState();
			if (appState == ITestApplication.State.INSTRUCTING) {
				showFeedback(g);
			}
		}
	}

	/**
	 * Maps each given answer back to its button position; the index is -1 if no button shows that
	 * text, and it is passed on unchanged.
	 */
	private void showFeedback(Graphics g) {
		// Die erste Antwort
		String answer =slide.getFirstAnswer();
		int index=findIndexByString(answer);
		boolean ok =slide.isFirstAnswerOk();
		layouter.layoutFeedback(index,ok,g);
		// Die zweite Antwort
		answer =slide.getSecondAnswer();
		index=findIndexByString(answer);
		ok =slide.isSecondAnswerOk();
		layouter.layoutFeedback(index,ok,g);
	}

	/**
	 * Findet einen 'AnswerButton' anhand seines Titels und gibt seine Position
	 * zurück. Wenn der Button nicht gefunden wird, wird -1 zurückgegeben.
	 * 
	 * @param string
	 *            der Titel des zu findenden 'AnswerButton'
	 * @return Position des 'AnswerButton' in der Liste 'answerButtons'
	 */
	private int findIndexByString(final String string) {
        // If several buttons match, the last one wins. With texts 3, 7, 1, 9 and the string "1",
        // the result is 2.
        JButton search = null;
		for (JButton but : answerButtons) {
			if (but.getText().equals(string)) {
				search = but;
			}
		}
		if (null == search) {
			return -1;
		} else {
			return answerButtons.indexOf(search);
		}
	}

	public void handleNextButtonPressed() {
		slide.handleNextPressed();
	}

	public void update(Observable observable, Object arg) {
		// Every notification must carry an ObserverArg or the cast fails; only OBS_STATE_CHANGED is
		// handled.
		ObserverArg oa = (ObserverArg) arg;
		switch (oa.cmd) {
		case ActionSlide.OBS_STATE_CHANGED:
			handleStateChanged((ActionSlide.State) oa.obj);
			break;
		}
	}

	/**
	 * READY re-enables all buttons. FIRST_BUTTON_PRESSED disables only the chosen button.
	 * SECOND_BUTTON_PRESSED disables the second choice, enables next if the slide has one, and
	 * repaints so the feedback gets drawn.
	 */
	private void handleStateChanged(ActionSlide.State state) {

		// Enable or disable buttons according to the state
		switch (state) {
		case READY:
			for (JButton but : answerButtons) {
	            but.setEnabled(true);
	        }
			break;
		case FIRST_BUTTON_PRESSED: {
			disableButton(slide.getFirstAnswer());
			break;
		}
		case SECOND_BUTTON_PRESSED: {
			disableButton(slide.getSecondAnswer());
			if (slide.hasNextButton()) {
				nextButton.setEnabled(true);
			}
			repaint();
			break;
		}
		}
	}

	/**
	 * Disables the first button whose text matches; no match changes nothing.
	 */
	private void disableButton(String text) {
		for (JButton but : answerButtons) {
			if (but.getText().equals(text)) {
				but.setEnabled(false);
				return;
			}
		}
	}

	//--------------------------------- Joystick control -------------------------------------------
	
	public void handleButtonPressed(int joystickButton) {
		// Joystick buttons 0 to 3 act as the answer buttons of the same index and 4 as next.
		// Disabled buttons and other numbers are ignored, just as disabled buttons ignore clicks.
		switch (joystickButton) {
		case 0: {
			JButton but = answerButtons.get(0);
			if( but.isEnabled() ) {
				dispatchActionEvent(but);
			}
			break;
		}
		case 1: {
			JButton but = answerButtons.get(1);
			if( but.isEnabled() ) {
				dispatchActionEvent(but);
			}
			break;
		}
		case 2: {
			JButton but = answerButtons.get(2);
			if( but.isEnabled() ) {
				dispatchActionEvent(but);
			}
			break;
		}
		case 3: {
			JButton but = answerButtons.get(3);
			if( but.isEnabled() ) {
				dispatchActionEvent(but);
			}
			break;
		}
		case 4:
 			if( slide.hasNextButton() && nextButton.isEnabled() ) {
				dispatchActionEvent(nextButton);
			}
			break;
 		}
	}
	
	/**
	 * Calls the button's listeners directly with its action command, so the joystick follows the
	 * same path as a mouse click.
	 */
	private void dispatchActionEvent(JButton but) {
		ActionEvent evt = new ActionEvent(but, ActionEvent.ACTION_PERFORMED, but.getActionCommand());
		for( ActionListener listener : but.getActionListeners() ) {
			listener.actionPerformed(evt);
		}		
	}

    /**
     * Null until setSlide has been called.
     */
    protected ActionSlide getSlide() {
            return slide;
    }

}
