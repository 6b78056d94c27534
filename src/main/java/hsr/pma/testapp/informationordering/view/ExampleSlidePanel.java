/*
 * Swing view of an ExampleSlide: a title, text area, symbol polygon, next button and four answer
 * buttons that stay disabled and have no listeners. Green markers "1." and "2." are placed at the
 * buttons that show the slide's first and second answer solutions. Layout is manual through
 * InformationOrderingLayouter and reads the slide, so setSlide must come first. The only input is
 * next, by click or joystick button 4. Unlike ActionSlidePanel it does not observe the slide.
 */
package hsr.pma.testapp.informationordering.view;

import hsr.pma.app.joystick.ButtonListener;
import hsr.pma.app.view.components.AButton;
import hsr.pma.app.view.components.ALabel;
import hsr.pma.app.view.components.ATextArea;
import hsr.pma.app.view.components.NextButton;
import hsr.pma.app.view.graphics.ApplicationLayouter;
import hsr.pma.testapp.informationordering.pd.Answer;
import hsr.pma.testapp.informationordering.pd.ExampleSlide;
import hsr.pma.testapp.informationordering.pd.InformationOrdering;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * View eines ExampleSlide.
 */
public class ExampleSlidePanel extends JPanel implements ButtonListener {

	private static final long serialVersionUID = 1L;

	private final InformationOrdering model;

	private ExampleSlide slide;

	private JTextArea area = new ATextArea();

	private JButton nextButton = new NextButton();

	private Polygon polygon;

	private ArrayList<JButton> answerButtons = new ArrayList<JButton>();

	private ArrayList<JLabel> answerLabels = new ArrayList<JLabel>();

	private JLabel title = new ALabel();

	private InformationOrderingLayouter layouter;

	/**
	 * Positioned next to the button that shows the first answer solution.
	 */
	private JLabel firstNumber = new JLabel("1."); //$NON-NLS-1$

	private JLabel secondNumber = new JLabel("2."); //$NON-NLS-1$

	public ExampleSlidePanel(InformationOrdering model) {
		this.model = model;
		layouter = new InformationOrderingLayouter(this);
		setBackground(ApplicationLayouter.COLOR_BACKGROUND);
		setOpaque(true);
		setLayout(null);
		add(title);

		add(area);

		firstNumber.setForeground(ApplicationLayouter.COLOR_GREEN);
		add(firstNumber);
		secondNumber.setForeground(ApplicationLayouter.COLOR_GREEN);
		add(secondNumber);

		nextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleNextButtonPressed();
			}
		});
		add(nextButton);

		createAnswerButtons();
	}

	/**
	 * These buttons only display the answers: they stay disabled and get no action listener. The
	 * model must supply at least four button labels.
	 */
	private void createAnswerButtons() {
		for (int i = 0; i < 4; i++) {
			JButton button = new AButton();
			button.setMargin(new Insets(0, 0, 0, 0));
			button.setEnabled(false);
			add(button);
			answerButtons.add(button);

			JLabel label = new ALabel(model.getButtonLabels().get(i));
			label.setForeground(ApplicationLayouter.COLOR_TITLE);
			add(label);
			answerLabels.add(label);
		}
	}

	public void setSlide(ExampleSlide slide) {
		this.slide = slide;

		title.setText(slide.getTitle());
		area.setText(slide.getText());

		if (slide.hasNextButton()) {
			nextButton.setVisible(true);
		} else {
			nextButton.setVisible(false);
		}

		ArrayList<Answer> antworten = slide.getAnswers();
		// The slide must provide at least four answers, one per button.
		for (int i = 0; i < answerButtons.size(); i++) {
			JButton butt = answerButtons.get(i);
			butt.setText(String.valueOf(antworten.get(i).number));
		}
		myLayout();
	}

	/**
	 * Below 10 pixels in width or height no layout happens; larger sizes re-run myLayout.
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
		layouter.layoutTitleTextNextButton(title, area, nextButton);
		
		polygon = layouter.createPolygon(slide.getSymbol(), true);

		ArrayList<Answer> answers = slide.getAnswers();
		layouter.layoutAnswerButtons(answerButtons, answers, answerLabels);

		// Die erste Antwort beschriften
		int index = getIndexAnswer(slide.getFirstAnswerSolution());
		layouter.layoutAnswerNumber(firstNumber, index);

		// Die zweite Antwort
		index = getIndexAnswer(slide.getSecondAnswerSolution());
		layouter.layoutAnswerNumber(secondNumber, index);
	}

	@Override
	public void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		 g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
		 RenderingHints.VALUE_ANTIALIAS_ON);
		super.paintComponent(g);

		// A zero width or height skips drawing the polygon.
		Rectangle bounds = getBounds();
		if (bounds.width == 0) {
			// Layout wird wohl gerade ausgeführt...
			return;
		}
		if (bounds.height == 0) {
			return;
		}

		layouter.paintPolygon(g, polygon);
	}

	/**
	 * Returns the first match. With texts 4, 2, 8, 5 and the string "8", the result is 2; with no
	 * match it is -1.
	 */
	private int getIndexAnswer(final String string) {
		for (int i = 0; i <answerButtons.size();i++) {
			JButton but = answerButtons.get(i);
			if (but.getText().equals(string)) {
				return i;
			}
		}
		return -1;
	}

	public void handleNextButtonPressed() {
		slide.handleNextPressed();
	}

	// --------------------------------- Joystick control
	// -------------------------------------------

	public void handleButtonPressed(int joystickButton) {
		// Only joystick button 4 does anything here, and only when next exists and is enabled.
		switch (joystickButton) {
		case 4:
			if (slide.hasNextButton() && nextButton.isEnabled()) {
				dispatchActionEvent(nextButton);
			}
			break;
		}
	}

	/**
	 * Arms and presses the button model and repaints at once, so the button looks pressed while
	 * the listeners run synchronously. The button is released afterwards.
	 */
	private void dispatchActionEvent(JButton btn) {
		btn.getModel().setArmed(true);
		btn.getModel().setPressed(true);
		final Dimension d = btn.getSize();
		btn.paintImmediately(0, 0, d.width, d.height);
		ActionEvent evt = new ActionEvent(btn, ActionEvent.ACTION_PERFORMED,
				btn.getActionCommand());
		for (ActionListener listener : btn.getActionListeners()) {
			listener.actionPerformed(evt);
		}
		btn.getModel().setArmed(false);
		btn.getModel().setPressed(false);
	}

}
