package hsr.pma.testapp.informationordering.view;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Animate a progress bar from 0 up to a maximum value
 */
class ProgressBarAnimator extends Thread {

	final static int SLEEP = 20;

	final int maxValue;
	final JProgressBar progressBar;

	public ProgressBarAnimator(JProgressBar progressBar, int maxValue) {
		this.progressBar = progressBar;
		this.maxValue = maxValue;
	}

	@Override
	public void run() {
		int value = 0;
		// Counts 0 to maxValue inclusive, 20 ms per step, so 50 takes about one second. An
		// interrupt stops it early.
		while (value <= maxValue) {
			final int shown = value;
			// The bar is changed on the event dispatch thread, as every Swing component.
			SwingUtilities.invokeLater(() -> progressBar.setValue(shown));
			try {
				Thread.sleep(SLEEP);
				value += 1;
			} catch (InterruptedException exc) {
				return;
			}
		}
	}
}
