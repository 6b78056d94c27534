/*
 * Walks each job of the plug-in through the host's calls: loading and saving configuration, the
 * instruction and test phases, answering by button and key, the score bar, timeouts, joystick
 * buttons, language, result step XML, failover, stopping, and disposal. Each test builds its own
 * Harness and checks shown slides, result steps, widget states or painted pixels. The constants
 * give a full configuration shared by the load and save jobs.
 */
package hsr.pma.testapp.informationordering;

import static hsr.pma.testapp.informationordering.Harness.RESULT;
import static hsr.pma.testapp.informationordering.Harness.action;
import static hsr.pma.testapp.informationordering.Harness.info;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import hsr.pma.Language;
import hsr.pma.app.IResultStep;
import hsr.pma.app.ITestApplication.State;
import hsr.pma.app.view.feedback.FeedbackFactory;
import hsr.pma.testapp.informationordering.pd.ActionSlide;
import hsr.pma.testapp.informationordering.pd.ExampleSlide;
import hsr.pma.testapp.informationordering.pd.InfoSlide;
import hsr.pma.testapp.informationordering.pd.InformationOrdering;
import hsr.pma.testapp.informationordering.pd.InformationOrderingResultStep;
import hsr.pma.testapp.informationordering.pd.ResultSlide;
import hsr.pma.testapp.informationordering.view.ActionSlidePanel;
import hsr.pma.testapp.informationordering.view.ExampleSlidePanel;
import hsr.pma.testapp.informationordering.view.InfoSlidePanel;
import hsr.pma.testapp.informationordering.view.ResultSlidePanel;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.jdom.Element;
import org.jdom.output.XMLOutputter;
import org.junit.Test;

/** One test for each job in the job list, through the calls the host makes. */
public class JobsTest {
  /**
   * An example slide with Dreieck and the solution 5 then 6, which sit on buttons 2 and 3.
   */
  static final String EXAMPLE = "<ExampleSlide><Title><de>E</de></Title><Text><de>Ex</de></Text><Symbol>Dreieck</Symbol>"
      + "<Answer number='3' size='1'/><Answer number='8' size='4'/><Answer number='5' size='2'/><Answer number='6' size='3'/>"
      + "<Solution first='5' second='6'/></ExampleSlide>";
  /**
   * Sets every Init option away from its default, so loading and saving can be checked for each.
   */
  static final String FULL_INIT = "<DelayTest>1.5</DelayTest><DelayFeedback>0.5</DelayFeedback>"
      + "<RandomizedPool exerciseCount='1'>true</RandomizedPool><DisplayNextButton>false</DisplayNextButton>";
  /**
   * The info slide's timeout of 2.5 s and its English title are read back by the load and save
   * jobs.
   */
  static final String FULL_INSTRUCTION = "<InfoSlide timeout='2.5'><Title><de>T</de><en>Title</en></Title><Text><de>X</de></Text>"
      + "</InfoSlide>" + EXAMPLE + action(1, "Stern", "") + RESULT;

  @Test
  public void job01LoadsConfiguration() {
    // Two test sets: the first holds two action slides, the second one info slide.
    Harness h = new Harness(FULL_INIT, FULL_INSTRUCTION, action(1, "Stern", "") + action(2, "Dreieck", ""), info("S", ""));
    assertEquals(Arrays.asList("F5", "F6", "F7", "F8"), h.app.getButtonLabels());
    assertEquals(1.5, h.app.getDelayTest(), 0);
    assertEquals(0.5, h.app.getDelayFeedback(), 0);
    // Counts the Test elements, not the slides in them.
    assertEquals(2, h.app.getTestCount());
    h.app.startInstruction();
    InfoSlide info = (InfoSlide) h.current();
    assertEquals("T", info.getTitle());
    assertEquals("X", info.getText());
    // The timeout is given in seconds and read as milliseconds: 2.5 gives 2500.
    assertEquals(2500, info.getTimeout());
    h.next().doClick(0);
    ExampleSlide example = (ExampleSlide) h.current();
    assertEquals("Dreieck", example.getSymbol().name());
    assertEquals(4, example.getAnswers().size());
    // The second answer of the solution 5 then 6.
    assertEquals("6", example.getSecondAnswerSolution());
    h.next().doClick(0);
    ActionSlide action = (ActionSlide) h.current();
    // DisplayNextButton false removes Next from action slides.
    assertFalse(action.hasNextButton());
    assertEquals(1, action.getId());
    // With no Next button, showNextSlide stands in for the slide moving on, and the result slide
    // follows.
    h.app.showNextSlide();
    assertTrue(h.current() instanceof ResultSlide);
    h.app.startTest();
    h.app.showNextSlide();
    assertEquals(State.ENDED, h.app.getState()); // the pool drew one action slide of two
  }

  @Test
  public void job02SavesConfiguration() {
    // The same configuration as the load job, except for a timeout on the action slide.
    Harness h = new Harness(FULL_INIT, FULL_INSTRUCTION, action(1, "Stern", "timeout='3'"), info("S", ""));
    XMLOutputter out = new XMLOutputter();
    Element written = h.app.toXML();
    String text = out.outputString(written);
    // An info slide with an empty attribute string is written without the space, as the Test part
    // shows.
    for (String part : new String[] {"<DelayTest>1.5</DelayTest>", "<DelayFeedback>0.5</DelayFeedback>",
        "exerciseCount=\"1\"", "<DisplayNextButton>false</DisplayNextButton>", "timeout=\"2.5\"", "<en>Title</en>",
        "<Solution first=\"5\" second=\"6\" />", "id=\"1\"", "<ButtonLabel4>F8</ButtonLabel4>", "<Test><InfoSlide>"}) {
      assertTrue(part, text.contains(part));
    }
    // Reading the written XML and writing it again gives identical text.
    assertEquals(text, out.outputString(InformationOrdering.fromXML(written).toXML()));
  }

  @Test
  public void job03ShowsInstructionPhase() {
    // Uses default Init settings, so Next is shown on every slide.
    Harness h = new Harness("", info("I", "") + EXAMPLE + action(1, "Stern", "") + RESULT, info("S", ""));
    h.app.startInstruction();
    assertTrue(h.view() instanceof InfoSlidePanel);
    assertEquals("I", h.find(JLabel.class).get(0).getText());
    assertEquals("Text I", h.find(JTextArea.class).get(0).getText());
    assertTrue(h.next().isVisible());
    h.next().doClick(0);
    assertTrue(h.view() instanceof ExampleSlidePanel);
    assertTrue(Harness.contains(h.paint(), Color.GRAY)); // the symbol
    assertEquals("5", h.answer(2).getText());
    int numbers = 0;
    for (JLabel label : h.find(JLabel.class)) {
      // Labels 1. and 2. mark the solution buttons: 1. above button 2 (the 5) and 2. above button
      // 3 (the 6).
      if (label.getText().matches("[12]\\.")) {
        numbers++;
        JButton solution = h.answer(label.getText().equals("1.") ? 2 : 3);
        // The label's horizontal centre lies within one pixel of its button's centre.
        assertEquals(solution.getX() + solution.getWidth() / 2, label.getX() + label.getWidth() / 2, 1);
        // The label ends at or above the top of its button.
        assertTrue(label.getY() + label.getHeight() <= solution.getY());
      }
    }
    // Both marks must be found, not just one.
    assertEquals(2, numbers);
    h.next().doClick(0);
    assertTrue(h.view() instanceof ActionSlidePanel);
    // Buttons 1 and 0 give 8 then 3, the Stern solution; solve then presses Next.
    h.solve(1, 0);
    assertTrue(h.view() instanceof ResultSlidePanel);
    h.next().doClick(0);
    assertEquals(4, h.shown().size());
    // Next on the result slide ends the instruction in PAUSE after four slides.
    assertEquals(State.PAUSE, h.app.getState());
  }

  @Test
  public void job04AnswersActionSlide() throws Exception {
    Harness h = new Harness("", "", action(7, "Stern", ""));
    h.app.startTest();
    h.answer(1).doClick(0);
    assertFalse(h.answer(1).isEnabled());
    // After the first answer, that button and Next stay disabled until the second answer.
    assertFalse(h.next().isEnabled());
    // The sleep gives the reaction time a lower bound of 30 ms.
    Thread.sleep(30);
    // F5 presses button 0, the 3, completing 8 then 3.
    h.key(0);
    assertFalse(h.answer(0).isEnabled());
    assertTrue(h.next().isEnabled());
    InformationOrderingResultStep step = h.steps().get(0);
    assertEquals(7, step.getIdSlide());
    assertEquals("8", step.getUserAnswer1());
    assertEquals("3", step.getUserAnswer2());
    assertTrue(step.isSolvedCorrect());
    assertFalse(step.isSolvedQuasiCorrect());
    // Reaction time covers at least the 30 ms between the two answers.
    assertTrue(step.getReactionTime() >= 30);
  }

  @Test
  public void job05RunsTestSet() {
    Harness h = new Harness("", "", info("S0", ""), info("S1", "") + action(1, "Stern", "") + action(2, "Dreieck", "") + RESULT);
    // Index 1 starts the second test set, skipping S0.
    h.app.startTest(1);
    assertEquals(State.TESTING, h.app.getState());
    assertEquals("S1", ((InfoSlide) h.current()).getTitle());
    h.next().doClick(0);
    h.solve(1, 0);
    // Dreieck asks for 3 then 8, which buttons 0 and 1 give, so the second step is correct.
    h.solve(0, 1);
    // Next on the result slide ends the test.
    h.next().doClick(0);
    assertEquals(2, h.steps().size());
    assertEquals(2, h.steps().get(1).getIdSlide());
    assertTrue(h.steps().get(1).isSolvedCorrect());
    assertEquals(State.ENDED, h.app.getState());
  }

  @Test
  public void job06ShowsScore() throws Exception {
    Harness h = new Harness("", "", action(1, "Stern", "") + action(2, "Stern", "") + RESULT);
    h.app.startTest();
    h.solve(1, 0);
    // Buttons 2 and 3 give 5 then 6, wrong for Stern, so one of two correct gives 0.5.
    h.solve(2, 3);
    assertEquals(0.5, h.app.getResult(), 0);
    JProgressBar bar = h.find(JProgressBar.class).get(0);
    // The bar runs up over time, so the test waits for it to reach 50 and then checks that it
    // stays there.
    Harness.await(() -> bar.getValue() == 50, 3000);
    Thread.sleep(100);
    assertEquals(50, bar.getValue());
  }

  @Test
  public void job06BarShowsOnlyTheLatestScoreOnTheEventThread() throws Exception {
    // The instruction scores one of one, 100 %, and the test one of two, 50 %.
    Harness h = new Harness("", action(1, "Stern", "") + RESULT, action(2, "Stern", "") + action(3, "Stern", "") + RESULT);
    h.app.startInstruction();
    h.solve(1, 0);
    JProgressBar bar = h.find(JProgressBar.class).get(0);
    boolean[] offEventThread = {false};
    // The listener records whether any bar change happened off the event thread.
    bar.addChangeListener(e -> offEventThread[0] |= !SwingUtilities.isEventDispatchThread());
    h.app.startTest(); // the instruction's 100 % is still running up when the test's 50 % shows
    h.solve(1, 0);
    h.solve(2, 3);
    // Waits for both run-ups to finish, then drains the event queue before reading the bar.
    Thread.sleep(2200);
    SwingUtilities.invokeAndWait(() -> { });
    assertEquals(50, bar.getValue());
    assertFalse(offEventThread[0]);
  }

  @Test
  public void job07MovesOnAfterTimeout() throws Exception {
    // T moves on after 0.2 s; U has no timeout.
    Harness h = new Harness("", info("T", "timeout='0.2'") + info("U", ""), info("S", ""));
    long start = System.currentTimeMillis();
    h.app.startInstruction();
    Harness.await(() -> h.shown().size() == 2, 3000);
    assertEquals("U", ((InfoSlide) h.current()).getTitle());
    // Allows 10 ms of timer slack below the 200 ms timeout.
    assertTrue(System.currentTimeMillis() - start >= 190);
  }

  @Test
  public void job08JoystickControlsEverySlide() {
    Harness h = new Harness("", info("I", "") + EXAMPLE + action(1, "Stern", "") + RESULT, info("S", ""));
    h.app.startInstruction();
    // Button 4 acts as Next: two presses pass the info and example slides.
    h.app.handleButtonPressed(4);
    h.app.handleButtonPressed(4);
    assertTrue(h.current() instanceof ActionSlide);
    h.app.handleButtonPressed(4); // Next is not enabled before the answers
    // Buttons 1 then 0 give 8 then 3; Next then becomes enabled, but the slide stays until it is
    // pressed.
    h.app.handleButtonPressed(1);
    h.app.handleButtonPressed(0);
    assertTrue(h.current() instanceof ActionSlide);
    h.app.handleButtonPressed(4);
    assertTrue(h.current() instanceof ResultSlide);
    h.app.handleButtonPressed(4);
    assertEquals(State.PAUSE, h.app.getState());
    // One correct answer out of one gives 1.0.
    assertEquals(1.0, h.app.getResult(), 0);
  }

  @Test
  public void job09SwitchesLanguage() {
    Harness h = new Harness("", "<InfoSlide><Title><de>Hallo</de><en>Hello</en></Title><Text><de>Text</de><en>Words</en></Text></InfoSlide>",
        info("S", ""));
    // English picks the en children of the title and text.
    h.app.setLanguage(Language.ENGLISH);
    h.app.startInstruction();
    assertEquals("Hello", h.find(JLabel.class).get(0).getText());
    assertEquals("Words", h.find(JTextArea.class).get(0).getText());
    // French has no fr children here, so both texts come out empty.
    h.app.setLanguage(Language.FRENCH);
    h.app.startInstruction();
    assertEquals("", h.find(JLabel.class).get(0).getText());
    assertEquals("", h.find(JTextArea.class).get(0).getText());
  }

  @Test
  public void job10StoresAndReadsBackResultStep() {
    Harness h = new Harness("", "", action(3, "Dreieck", ""));
    h.app.startTest();
    // Buttons 1 and 0 give 8 then 3, the reverse of the Dreieck solution, so the step is
    // quasi-correct.
    h.solve(1, 0);
    InformationOrderingResultStep step = h.steps().get(0);
    XMLOutputter out = new XMLOutputter();
    String text = out.outputString(step.toXML());
    InformationOrderingResultStep back = InformationOrderingResultStep.fromXML(step.toXML());
    assertEquals(text, out.outputString(back.toXML()));
    assertTrue(back.isSolvedQuasiCorrect());
    // The sequence lists the answer numbers in button order.
    assertEquals("3 8 5 6", back.getSequence());
  }

  @Test
  public void job11ResumesAfterCrash() {
    // Set 0 holds an info slide and three action slides with ids 1 to 3.
    Harness h = new Harness("", "", info("S", "") + action(1, "Stern", "") + action(2, "Stern", "") + action(3, "Stern", ""));
    InformationOrderingResultStep step = new InformationOrderingResultStep();
    // Only the slide id is set; a single step marks slide 2 as the last one answered.
    step.setIdSlide(2);
    ArrayList<IResultStep> steps = new ArrayList<>(Arrays.asList(step));
    h.app.setResultSteps(steps);
    h.app.startFailover();
    assertEquals(State.TESTING, h.app.getState());
    assertEquals(1, h.shown().size());
    // Failover shows slide 3, the one after the last answered, as its only slide and skips the
    // info slide.
    assertEquals(3, ((ActionSlide) h.current()).getId());
  }

  @Test
  public void job12StopsAndAbortsPhases() throws Exception {
    // Timeouts of 5 s keep each watchdog alive well past the one-second joins.
    Harness h = new Harness("", info("I", "timeout='5'"), info("T", "timeout='5'"));
    Thread dog = Harness.watchdogStartedBy(h.app::startInstruction);
    // Stopping the instruction returns to PAUSE and ends the watchdog.
    h.app.stopInstruction();
    assertEquals(State.PAUSE, h.app.getState());
    dog.join(1000);
    assertFalse(dog.isAlive());
    dog = Harness.watchdogStartedBy(h.app::startTest);
    h.app.abort();
    // Aborting ends the watchdog but leaves the state at TESTING.
    assertEquals(State.TESTING, h.app.getState());
    dog.join(1000);
    assertFalse(dog.isAlive());
    dog = Harness.watchdogStartedBy(h.app::startTest);
    // Stopping the test ends the phase in ENDED.
    h.app.stopTest();
    assertEquals(State.ENDED, h.app.getState());
    dog.join(1000);
    assertFalse(dog.isAlive());
  }

  @Test
  public void job13ReleasesResources() {
    Harness h = new Harness("", action(1, "Stern", ""), info("S", ""));
    h.app.startInstruction();
    h.answer(1).doClick(0);
    h.answer(0).doClick(0);
    assertTrue(Harness.contains(h.paint(), Color.GREEN));
    FeedbackFactory provider = FeedbackFactory.getInstance();
    // After dispose, the factory hands out a new instance instead of the old one.
    h.app.dispose();
    assertNotSame(provider, FeedbackFactory.getInstance());
  }
}
