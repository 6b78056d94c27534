package hsr.pma.testapp.informationordering.view;

import hsr.pma.app.joystick.ButtonListener;
import hsr.pma.app.view.ObserverArg;
import hsr.pma.testapp.informationordering.pd.ActionSlide;
import hsr.pma.testapp.informationordering.pd.ExampleSlide;
import hsr.pma.testapp.informationordering.pd.InfoSlide;
import hsr.pma.testapp.informationordering.pd.InformationOrdering;
import hsr.pma.testapp.informationordering.pd.ResultSlide;
import hsr.pma.testapp.informationordering.pd.Slide;

import java.awt.BorderLayout;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JPanel;

/**
 * The main panel. This panel is always displayed, while the sub-panels for different slides are added
 * to this main panel.
 * At the reception of the ButtonEvent, we have to delegate the event to the active sub-panel.
 */
public class InformationOrderingPanel
	extends JPanel
	implements Observer, ButtonListener
{
	private static final long serialVersionUID = 1L;
	public final InformationOrdering model;

	// sub panel which is seen
	private InfoSlidePanel infoPanel;
	private ExampleSlidePanel examplePanel;
	private ActionSlidePanel actionPanel;
	private ResultSlidePanel resultPanel;
	// delegate button events to this panel
	private ButtonListener activePanel;

	public InformationOrderingPanel(InformationOrdering model) {
		this.model = model;
		// Registering here routes the model's commands into update().
		this.model.addObserver(this);

		setLayout(new BorderLayout());

		// Create the different slide panels. Model changes are communicated to them
		// with the events provided to those panels.
		infoPanel = new InfoSlidePanel();
		examplePanel = new ExampleSlidePanel(model);
		actionPanel = new ActionSlidePanel(model);
		resultPanel = new ResultSlidePanel(model);
	}

	@Override
	public void update(Observable o, Object arg) {
		// commands from the model as events
		ObserverArg oa = (ObserverArg) arg;
		// OBS_SHOW_SLIDE shows a slide and OBS_JOYSTICK_BUTTON_PRESSED forwards a button press; other
		// commands are ignored. A null or wrongly typed obj makes the cast or unboxing throw.
		switch (oa.cmd) {
			case InformationOrdering.OBS_SHOW_SLIDE: {
				handleShowSlide((Slide) oa.obj);
				break;
			}
			case InformationOrdering.OBS_JOYSTICK_BUTTON_PRESSED: {
				handleButtonPressed((Integer) oa.obj);
				break;
			}
		}
	}

	// --------------------------------------------------------
	// receive model changes
	// --------------------------------------------------------

	private void handleShowSlide(Slide slide) {
		// Checks run in this order and the first match wins. A slide of none of these types leaves
		// the current panel in place.
		if (slide instanceof ResultSlide) {
			// fill the panel with data
			resultPanel.setSlide((ResultSlide) slide);
			setPanel(resultPanel);
			return;
		}
		if (slide instanceof ActionSlide) {
			actionPanel.setSlide((ActionSlide) slide);
			setPanel(actionPanel);
			return;
		}
		if (slide instanceof ExampleSlide) {
			examplePanel.setSlide((ExampleSlide) slide);
			setPanel(examplePanel);
			return;
		}
		if (slide instanceof InfoSlide) {
			infoPanel.setSlide((InfoSlide) slide);
			setPanel(infoPanel);
			return;
		}
	}

	// --------------------------------------------------------
	// receive button event.
	// --------------------------------------------------------

	@Override
	public void handleButtonPressed(int joystickButton) {
		// pass the button to the panel that's active
		if (activePanel==null) {
			// we may receive button events before our view is set
			return;
		}
		activePanel.handleButtonPressed(joystickButton);
	}

	// --------------------------------------------------------
	// implementation internal
	// --------------------------------------------------------

	private void setPanel(JPanel panel) {
		// Only one sub-panel is ever a child; validate lays it out before the repaint.
		removeAll();
		add(panel, BorderLayout.CENTER);
		validate();
		// The cast throws for a panel that is not a ButtonListener.
		activePanel = (ButtonListener) panel;
		repaint();
		// gets the button events. start timing now
		if (panel instanceof ActionSlidePanel) {
			((ActionSlidePanel) panel).getSlide().setStarted();
		}
	}
	

}
