package hsr.pma.testapp.informationordering.view;

import hsr.pma.app.joystick.ButtonListener;
import hsr.pma.app.view.components.ALabel;
import hsr.pma.app.view.components.NextButton;
import hsr.pma.app.view.graphics.ApplicationLayouter;
import hsr.pma.testapp.informationordering.pd.InformationOrdering;
import hsr.pma.testapp.informationordering.pd.ResultSlide;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ResultSlidePanel extends JPanel implements ButtonListener {

	private static final long serialVersionUID = 1L;

	private JProgressBar progressBar;
	private ProgressBarAnimator pba;
	private JButton nextButton;
	private ResultSlide slide;
	private final InformationOrdering model;

	private InformationOrderingLayouter layouter;

	private JLabel title;

	public ResultSlidePanel(InformationOrdering model) {
		this.title = new ALabel();

		this.model = model;
		layouter = new InformationOrderingLayouter(this);
		setBackground(ApplicationLayouter.COLOR_BACKGROUND);
		setOpaque(true);
		// No layout manager; all positions come from the layouter in myLayout().
		setLayout(null);

		add(title);

		progressBar = new JProgressBar(0, 100);
		// Shown only until setSlide starts the animation from 0.
		progressBar.setValue(30);
		progressBar.setStringPainted(true);
		progressBar.setForeground(ApplicationLayouter.COLOR_TITLE);
		progressBar.setBackground(ApplicationLayouter.COLOR_BACKGROUND);
		progressBar.setBorder(BorderFactory.createLineBorder(ApplicationLayouter.COLOR_TITLE));
		add(progressBar);

		nextButton = new NextButton();
		nextButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				handleNextPressed();
			}
		});
		add(nextButton);
	}

	// --------------------------------------------------------
	// show a slide
	// --------------------------------------------------------
	public void setSlide(ResultSlide slide) {
		this.slide = slide;
		if (slide.hasNextButton()) {
			nextButton.setVisible(true);
		} else {
			nextButton.setVisible(false);
		}

		title.setText(slide.getTitle());

		// set the progress bar value and animation
		int percent = (int) Math.round(model.getResult() * 100);
		// Every setSlide call starts a new animator thread and stops the one before it.
		if (pba != null) {
			pba.interrupt();
		}
		pba = new ProgressBarAnimator(progressBar, percent);
		pba.start();

		myLayout();
	}

	// --------------------------------------------------------
	// resize
	// --------------------------------------------------------

	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		// Skips layout while the panel has no usable size.
		if (width<10) {
			// too small to layout
			return;
		}
		if (height<10) {
			// too small to layout
			return;
		}
		myLayout();
	}

	private void myLayout() {
		layouter.layoutTitle(title);

		layouter.layoutNextButton(nextButton);
		layouter.layoutProgressBar(progressBar);
	}

	// --------------------------------------------------------
	// paint
	// --------------------------------------------------------

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	}

	// --------------------------------------------------------
	// button events
	// --------------------------------------------------------

	/**
	 * next button from the gui
	 */
	private void handleNextPressed() {
		// delegate to model
		slide.handleNextPressed();
	}

	/**
	 * button event from the joystick
	 */
	@Override
	public void handleButtonPressed(int joystickButton) {
		switch (joystickButton) {
		// Joystick button 4 acts as Next, but only while the slide offers it and the button is
		// enabled.
		case 4:
			/*
			 * simulate a click onto the Next button
			 */
			if (slide.hasNextButton() && nextButton.isEnabled()) {
				dispatchActionEvent(nextButton);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Calls the listeners directly on the calling thread instead of going through the button's own
	 * click handling.
	 */
	private void dispatchActionEvent(JButton but) {
		/*
		 * simulate a press onto the button; the actionPerformed() method of each listener is called directly.
		 */
		// mark the button as pressed
		but.getModel().setArmed(true);
		but.getModel().setPressed(true);
		// make the status visible
		Dimension d = but.getSize();
		// Paints the pressed state right away so it is visible before the listeners run.
		but.paintImmediately(0, 0, d.width, d.height);

		// send an action event to the listener. This causes actionPerformed() to be called
		ActionEvent evt = new ActionEvent(but, ActionEvent.ACTION_PERFORMED, but.getActionCommand());
		// fire the event for each listener
		for (ActionListener listener : but.getActionListeners()) {
			listener.actionPerformed(evt);
		}

		// release
		but.getModel().setArmed(false);
		but.getModel().setPressed(false);
	}

}
