/*
 * Reads and writes the XML of result steps and of the configuration: how a step's start time is
 * taken from its attribute or its older child, that a step without type stays without one, that
 * defaults are left out of the written Init and read back, and that an unknown slide element is
 * reported with its cause.
 */
package hsr.pma.testapp.informationordering;

import static hsr.pma.testapp.informationordering.Harness.action;
import static hsr.pma.testapp.informationordering.Harness.configuration;
import static hsr.pma.testapp.informationordering.Harness.info;
import static hsr.pma.testapp.informationordering.Harness.parse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import hsr.pma.app.view.ObserverArg;
import hsr.pma.testapp.informationordering.pd.ActionSlide;
import hsr.pma.testapp.informationordering.pd.InformationOrdering;
import hsr.pma.testapp.informationordering.pd.InformationOrderingResultStep;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.junit.Test;

/** The XML forms of result steps and of the configuration. */
public class XmlRulesTest {
  /**
   * An older step form: the start time is a child whose text lacks milliseconds and whose millis
   * attribute holds them, and there is no Type.
   */
  private static final String STEP = "<ResultStep idSlide='4' isCorrect='true'>"
      + "<StartTime millis='7'>2026-12-17 15:04:05</StartTime><ReactionTime>900</ReactionTime><Sequence>3 8 5 6</Sequence>"
      + "<Symbol>Dreieck</Symbol><SolvedQuasiCorrect>false</SolvedQuasiCorrect><CorrectAnswer1>3</CorrectAnswer1>"
      + "<CorrectAnswer2>8</CorrectAnswer2><GivenAnswer1>3</GivenAnswer1><GivenAnswer2>8</GivenAnswer2></ResultStep>";

  @Test
  public void readsTimeAttributeAndOlderStartTimeChild() {
    Element older = parse(STEP);
    // The child's text is joined with millis 7, padded to three digits as .007, and written as the
    // time attribute.
    assertEquals("2026-12-17 15:04:05.007", InformationOrderingResultStep.fromXML(older).toXML().getAttributeValue("time"));
    // Once a time attribute is present, it wins over the StartTime child.
    older.setAttribute("time", "2026-12-17 16:00:00.123");
    assertEquals("2026-12-17 16:00:00.123", InformationOrderingResultStep.fromXML(older).toXML().getAttributeValue("time"));
  }

  @Test
  public void keepsStepWithoutType() {
    InformationOrderingResultStep step = InformationOrderingResultStep.fromXML(parse(STEP));
    // A step read without Type keeps null and writes no Type child, so it reads back null again.
    assertNull(step.getType());
    Element written = step.toXML();
    assertNull(written.getChild("Type"));
    assertNull(InformationOrderingResultStep.fromXML(written).getType());
    assertEquals(900, step.getReactionTime());
  }

  @Test
  public void leavesDefaultsOutAndReadsThemBack() {
    Element written = InformationOrdering.fromXML(configuration("", info("I", ""), action(1, "Stern", ""))).toXML();
    Element init = written.getChild("Configuration").getChild("Init");
    // Only the four button labels are written; delays, pool and DisplayNextButton at their
    // defaults are left out.
    assertEquals(4, init.getChildren().size());
    InformationOrdering back = InformationOrdering.fromXML(written);
    // Missing delays read back as 0.
    assertEquals(0, back.getDelayTest(), 0);
    assertEquals(0, back.getDelayFeedback(), 0);
    List<Object> shown = new ArrayList<>();
    back.addObserver((o, arg) -> shown.add(((ObserverArg) arg).obj));
    back.startTest();
    // A missing DisplayNextButton means action slides show Next.
    assertTrue(((ActionSlide) shown.get(shown.size() - 1)).hasNextButton());
  }

  @Test
  public void reportsInvalidConfigurationWithItsCause() {
    try {
      // An unknown slide element makes loading fail.
      InformationOrdering.fromXML(configuration("", "<FooSlide/>", info("S", "")));
      fail();
    } catch (IllegalArgumentException e) {
      // The IllegalArgumentException carries the cause that names the unknown element.
      assertEquals("Unknown Slide FooSlide", e.getCause().getMessage());
    }
  }
}
