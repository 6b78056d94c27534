/*
 * Schedules one delayed call to the model's showNextSlide(): start() builds a Swing Timer that
 * fires once after sleeptime milliseconds on the event dispatch thread.
 */
package hsr.pma.testapp.informationordering.pd;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Das ist das Timer-Objekt.
 */
class NextSleeper {
	int sleeptime = 700;
	private final InformationOrdering model;

	public NextSleeper(InformationOrdering model, int sleeptime) {
		this.model = model;
		this.sleeptime = sleeptime;
	}

	public void start() {
		Timer timer = new Timer(sleeptime, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				model.showNextSlide();
			}
		});
		// Without this the timer would repeat and keep advancing slides every sleeptime
		// milliseconds.
		timer.setRepeats(false);
		timer.start();
	}
}
