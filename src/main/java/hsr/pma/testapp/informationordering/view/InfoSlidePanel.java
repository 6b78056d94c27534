/*
 * Swing view of an InfoSlide: a title, a text area and an optional next button, laid out by
 * InformationOrderingLayouter without a layout manager. Layout runs on setSlide and on each resize
 * of at least 10 by 10 pixels. Next comes by click or joystick button 4; both paths end in the
 * slide's handleNextPressed.
 */
package hsr.pma.testapp.informationordering.view;

import hsr.pma.app.joystick.ButtonListener;
import hsr.pma.app.view.components.ALabel;
import hsr.pma.app.view.components.ATextArea;
import hsr.pma.app.view.components.NextButton;
import hsr.pma.app.view.graphics.ApplicationLayouter;
import hsr.pma.testapp.informationordering.pd.InfoSlide;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Die View des 'InfoSlides'.
 */
public class InfoSlidePanel extends JPanel implements ButtonListener {

	private static final long serialVersionUID = 1L;

	private InfoSlide slide;

	private JLabel title = new ALabel();

	private JTextArea area = new ATextArea();

	private JButton nextButton = new NextButton();

	private InformationOrderingLayouter layouter = new InformationOrderingLayouter(
			this);

	public InfoSlidePanel() {
		this.setBackground(ApplicationLayouter.COLOR_BACKGROUND);
		this.setOpaque(true);
		this.setLayout(null);
		add(title);
		add(area);

		nextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleNextButtonPressed();
			}
		});
		add(nextButton);
	}

	/**
	 * Copies text and title from the slide and shows next only if the slide has one, then lays out
	 * again for the new content.
	 */
	public void setSlide(InfoSlide slide) {
		this.slide = slide;
		area.setText(slide.getText());
		title.setText(slide.getTitle());

		if (slide.hasNextButton()) {
			nextButton.setVisible(true);
		} else {
			nextButton.setVisible(false);
		}
		layouter.layoutTitleTextNextButton(title, area, nextButton);
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		// The layout call uses only the components, not the slide, so resizing before setSlide
		// causes no slide access. Sizes below 10 pixels skip it.
		super.setBounds(x, y, width, height);
		if (width < 10) {
			return;
		}
		if (height < 10) {
			return;
		}
		layouter.layoutTitleTextNextButton(title, area, nextButton);
	}

	public void handleNextButtonPressed() {
		// Next is handled by the slide itself, which stops its timeout before the model moves on.
		slide.handleNextPressed();
	}

	// --------------------------------- Joystick control
	// -------------------------------------------

	//TODO: hier und in anderen mit abstrakter Klasse lösen
	public void handleButtonPressed(int joystickButton) {
		// Joystick button 4 is the only one handled, and only when the slide has a next button and
		// it is enabled; this reads the slide, so setSlide must come first.
		switch (joystickButton) {
		case 4:
			if (slide.hasNextButton() && nextButton.isEnabled()) {
				dispatchActionEvent(nextButton);
			}
			break;
		}
	}

	/**
	 * Shows the button pressed and repaints it at once while the listeners run, then releases it.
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
