/*
 * Checks the rules the test phase rests on: which action slides the randomized pool draws, which
 * set a start index picks, how the result is reported before and during each phase, where failover
 * resumes, and that slide timeouts are cancelled when an action slide moves on. Each test uses its
 * own Harness; the failover helper feeds the plug-in steps with only a slide id set.
 */
package hsr.pma.testapp.informationordering;

import static hsr.pma.testapp.informationordering.Harness.RESULT;
import static hsr.pma.testapp.informationordering.Harness.action;
import static hsr.pma.testapp.informationordering.Harness.info;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hsr.pma.app.IResultStep;
import hsr.pma.app.ITestApplication.State;
import hsr.pma.app.view.ObserverArg;
import hsr.pma.testapp.informationordering.pd.ActionSlide;
import hsr.pma.testapp.informationordering.pd.InfoSlide;
import hsr.pma.testapp.informationordering.pd.InformationOrderingResultStep;
import hsr.pma.testapp.informationordering.pd.ResultSlide;
import hsr.pma.testapp.informationordering.pd.Slide;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/** The randomized pool, the result, failover and timeouts that the test phase rests on. */
public class TestPhaseRulesTest {

  @Test
  public void drawsExerciseCountActionSlidesAndKeepsTheOthersInPlace() {
    // With exerciseCount 2, the pool draws two of the four action slides, while the info and
    // result slides keep their places.
    Harness h = new Harness("<RandomizedPool exerciseCount='2'>true</RandomizedPool>", "",
        info("I", "") + action(1, "Stern", "") + action(2, "Stern", "") + action(3, "Stern", "") + action(4, "Stern", "") + RESULT);
    Set<List<Integer>> draws = new HashSet<>();
    // Thirty runs make it very unlikely that a random draw repeats every time.
    for (int run = 0; run < 30; run++) {
      // Clears old events so that shown counts only this run's slides.
      h.events.clear();
      h.app.startTest();
      // Advances by hand until the set ends, so no button presses are needed.
      while (h.app.getState() == State.TESTING) {
        h.app.showNextSlide();
      }
      List<Slide> shown = h.shown();
      assertEquals(4, shown.size());
      assertTrue(shown.get(0) instanceof InfoSlide);
      assertTrue(shown.get(3) instanceof ResultSlide);
      draws.add(Arrays.asList(((ActionSlide) shown.get(1)).getId(), ((ActionSlide) shown.get(2)).getId()));
    }
    // More than one distinct ordered pair shows the draw is not fixed.
    assertTrue(draws.size() > 1);
  }

  @Test
  public void startsFirstSetForIndexPastLastSet() {
    Harness h = new Harness("", "", info("S0", ""), info("S1", ""));
    // With two sets, index 2 is past the end and falls back to set 0.
    h.app.startTest(2);
    assertEquals("S0", ((InfoSlide) h.current()).getTitle());
  }

  @Test
  public void reportsInstructionResultBeforeTestPhaseAndTestResultFromTesting() {
    Harness h = new Harness("", action(1, "Stern", "") + action(2, "Stern", ""), action(3, "Stern", ""));
    // Reports 0 before any phase has run.
    assertEquals(0, h.app.getResult(), 0);
    h.app.startInstruction();
    h.solve(1, 0);
    // Buttons 1 and 2 give 8 then 5, wrong, so one of two gives 0.5.
    h.solve(1, 2);
    assertEquals(State.PAUSE, h.app.getState());
    assertEquals(0.5, h.app.getResult(), 0);
    h.app.startTest();
    // Starting the test resets the result to 0 until the test is answered.
    assertEquals(0, h.app.getResult(), 0);
    h.solve(1, 0);
    assertEquals(State.ENDED, h.app.getState());
    assertEquals(1, h.app.getResult(), 0);
  }

  private static Harness failover(int... ids) {
    Harness h = new Harness("", "", action(1, "Stern", "") + action(2, "Stern", ""));
    ArrayList<IResultStep> steps = new ArrayList<>();
    for (int id : ids) {
      InformationOrderingResultStep step = new InformationOrderingResultStep();
      step.setIdSlide(id);
      steps.add(step);
    }
    h.app.setResultSteps(steps);
    h.app.startFailover();
    return h;
  }

  @Test
  public void failsOverToFirstSlideWithoutStepsOrAfterLastAndReportsUnknownSlide() {
    // Without steps, failover starts at the first slide.
    assertEquals(1, ((ActionSlide) failover().current()).getId());
    // When the last slide was already answered, failover starts again at the first.
    assertEquals(1, ((ActionSlide) failover(1, 2).current()).getId());
    // An id that no slide has leaves the state READY and shows nothing.
    Harness unknown = failover(9);
    assertEquals(State.READY, unknown.app.getState());
    assertTrue(unknown.shown().isEmpty());
    ObserverArg reported = unknown.events.get(0);
    // The first event, with command 2 plus one, carries the RuntimeException.
    assertEquals(3, reported.cmd);
    assertTrue(reported.obj instanceof RuntimeException);
  }

  @Test
  public void cancelsTimeoutWhenActionSlideMovesOnByNextOrByItself() throws Exception {
    // The action slide's 5 s timeout outlives the one-second join unless moving on cancels it.
    String slides = action(1, "Stern", "timeout='5'") + info("A", "");
    Harness withNext = new Harness("", slides, slides);
    Thread dog = Harness.watchdogStartedBy(withNext.app::startInstruction);
    // solve presses Next here, since the default shows it.
    withNext.solve(1, 0);
    dog.join(1000);
    assertFalse(dog.isAlive());
    assertEquals("A", ((InfoSlide) withNext.current()).getTitle());
    Harness withoutNext = new Harness("<DisplayNextButton>false</DisplayNextButton>", slides, slides);
    // Without Next and without delays, the test moves on during the second press.
    dog = Harness.watchdogStartedBy(withoutNext.app::startTest);
    withoutNext.solve(1, 0);
    dog.join(1000);
    assertFalse(dog.isAlive());
    assertEquals("A", ((InfoSlide) withoutNext.current()).getTitle());
  }
}
