package hsr.pma.testapp.informationordering.pd;

/**
 * Used to implement the inactivity timeout of the slides.
 * If the timeout runs out, the handleNextPressed() method of the represented
 * slide is called. 
 *
 */
public class TimeoutWatchdog extends Thread {

    private final NextListener slide;
	private int timeout;
    
	/**
	 * Creates a new timeout object.
	 * @param slide The object to receive the handleNextPressed() call after the timeout run out.
	 * @param timeout The time interval after which the timeout runs out.
	 */
	public TimeoutWatchdog(NextListener slide, int timeout) {
        this.slide = slide;
        this.timeout = timeout;
    }

    @Override
    public void run() {
        try {
			// An interrupt during the sleep ends the thread without calling handleNextPressed;
			// that is how shutdown cancels the timeout.
			Thread.sleep(timeout);
		} catch (InterruptedException ie) {
			return;
		}
        // This runs on the watchdog thread, not on the Swing event thread.
        slide.handleNextPressed();
    }

    public void shutdown() {
        interrupt();
    }
}
