/*
 * Drives single action slides through the Harness to check how two answer presses are scored, that
 * further presses are ignored until the slide starts again, when the plug-in moves on by itself,
 * and that colour feedback is painted only in the instruction phase. Each test builds its own
 * Harness, starts a phase, and then reads the observer events or the painted panel.
 */
package hsr.pma.testapp.informationordering;

import static hsr.pma.testapp.informationordering.Harness.action;
import static hsr.pma.testapp.informationordering.Harness.info;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hsr.pma.testapp.informationordering.pd.ActionSlide;
import hsr.pma.testapp.informationordering.pd.InformationOrderingResultStep;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Test;

/** Scoring an action slide, moving on after its second answer, and its feedback. */
public class ActionSlideRulesTest {

  /**
   * Runs a one-slide test set, presses the two answer buttons by index and returns the single
   * result step; buttons 0 to 3 show 3, 8, 5, 6.
   */
  private static InformationOrderingResultStep answer(String symbol, int first, int second) {
    Harness h = new Harness("", "", action(1, symbol, ""));
    h.app.startTest();
    h.answer(first).doClick(0);
    h.answer(second).doClick(0);
    return h.steps().get(0);
  }

  @Test
  public void scoresWrongAndQuasiCorrectAnswers() {
    // Buttons 1 and 2 give 8 then 5 against the Stern solution 8 then 3, so the step is neither
    // correct nor quasi-correct.
    InformationOrderingResultStep wrong = answer("Stern", 1, 2);
    assertFalse(wrong.isSolvedCorrect());
    assertFalse(wrong.isSolvedQuasiCorrect());
    // Buttons 0 and 1 give 3 then 8, the reverse of 8 then 3, which counts as quasi-correct only;
    // for Dreieck, button 1 then 0 likewise reverses 3 then 8.
    InformationOrderingResultStep star = answer("Stern", 0, 1);
    assertFalse(star.isSolvedCorrect());
    assertTrue(star.isSolvedQuasiCorrect());
    InformationOrderingResultStep triangle = answer("Dreieck", 1, 0);
    assertFalse(triangle.isSolvedCorrect());
    assertTrue(triangle.isSolvedQuasiCorrect());
  }

  @Test
  public void ignoresSecondPressOfFirstAnswer() {
    Harness h = new Harness("", "", action(1, "Stern", ""));
    h.app.startTest();
    // Pressing button 1 twice leaves the slide waiting for its second answer, and no step is
    // reported.
    h.app.handleButtonPressed(1);
    h.app.handleButtonPressed(1);
    assertEquals(ActionSlide.State.FIRST_BUTTON_PRESSED, ((ActionSlide) h.current()).getState());
    assertTrue(h.steps().isEmpty());
  }

  @Test
  public void ignoresThirdPressUntilSlideStartsAgain() {
    Harness h = new Harness("", "", action(1, "Stern", ""));
    h.app.startTest();
    h.answer(1).doClick(0);
    h.answer(0).doClick(0);
    // A third press, of the 5, changes nothing: the second answer stays 3 and only one step
    // exists.
    h.answer(2).doClick(0);
    ActionSlide slide = (ActionSlide) h.current();
    assertEquals("3", slide.getSecondAnswer());
    assertEquals(1, h.steps().size());
    // Restarting the test shows the slide afresh, so its buttons are enabled again, and the next
    // pair, 5 then 6, is recorded in a second step.
    h.app.startTest();
    assertTrue(h.answer(1).isEnabled());
    h.answer(2).doClick(0);
    h.answer(3).doClick(0);
    assertEquals("6", h.steps().get(1).getUserAnswer2());
  }

  @Test
  public void movesOnAfterDelayFeedbackWhileInstructingAndDelayTestWhileTesting() throws Exception {
    String slides = action(1, "Stern", "") + info("next", "");
    // DelayFeedback of 0.2 s applies in the instruction and DelayTest of 0.8 s in the test; with
    // no Next button, each slide must move on by itself.
    Harness h = new Harness("<DisplayNextButton>false</DisplayNextButton><DelayFeedback>0.2</DelayFeedback>"
        + "<DelayTest>0.8</DelayTest>", slides, slides);
    h.app.startInstruction();
    h.solve(1, 0);
    // At 100 ms the 200 ms feedback delay has not run out, so only the action slide has been
    // shown.
    Thread.sleep(100);
    assertEquals(1, h.shown().size());
    Harness.await(() -> h.shown().size() == 2, 600);
    assertEquals(2, h.shown().size());
    h.app.startTest();
    h.solve(1, 0);
    // The test repeats the same two slides; at 400 ms of the 800 ms delay, the third shown slide,
    // the test's action slide, is still current.
    Thread.sleep(400);
    assertEquals(3, h.shown().size());
    Harness.await(() -> h.shown().size() == 4, 2000);
    assertEquals(4, h.shown().size());
  }

  @Test
  public void movesOnAfter700msWhileInstructingAndAtOnceWhileTestingWithoutDelays() throws Exception {
    String slides = action(1, "Stern", "") + info("next", "");
    Harness h = new Harness("<DisplayNextButton>false</DisplayNextButton>", slides, slides);
    h.app.startInstruction();
    h.solve(1, 0);
    // Even with no delays configured the instruction waits: at 400 ms nothing has moved, and
    // within 2 s the info slide follows.
    Thread.sleep(400);
    assertEquals(1, h.shown().size());
    Harness.await(() -> h.shown().size() == 2, 2000);
    assertEquals(2, h.shown().size());
    h.app.startTest();
    h.solve(1, 0);
    // In the test phase the next slide is shown during the second press itself, so no wait is
    // needed before counting four.
    assertEquals(4, h.shown().size());
  }

  @Test
  public void showsFeedbackOnlyWhileInstructing() {
    // Instruction and test each hold one Stern slide; buttons 1 then 2 give 8 then 5.
    Harness h = new Harness("", action(1, "Stern", ""), action(2, "Stern", ""));
    h.app.startInstruction();
    h.answer(1).doClick(0);
    h.answer(2).doClick(0);
    BufferedImage instructing = h.paint();
    assertTrue(Harness.contains(instructing, Color.GREEN));
    assertTrue(Harness.contains(instructing, Color.RED));
    // Next ends the instruction before the test phase starts.
    h.next().doClick(0);
    h.app.startTest();
    h.answer(1).doClick(0);
    h.answer(2).doClick(0);
    BufferedImage testing = h.paint();
    assertFalse(Harness.contains(testing, Color.GREEN));
    assertFalse(Harness.contains(testing, Color.RED));
  }
}
