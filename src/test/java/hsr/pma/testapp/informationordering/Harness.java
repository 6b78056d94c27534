/*
 * Builds configurations as XML text, loads them into the plug-in the way the host does, and
 * records every observer event so tests can read which slides were shown and which result steps
 * were reported. Button lookups work on the direct children of the current slide's panel, and
 * clicks and key actions go through Swing, so enabled states matter. Helpers for painting, finding
 * watchdog threads and polling with a deadline serve the timing and feedback tests.
 */
package hsr.pma.testapp.informationordering;

import hsr.pma.app.view.ObserverArg;
import hsr.pma.app.view.components.AButton;
import hsr.pma.app.view.components.NextButton;
import hsr.pma.testapp.informationordering.pd.InformationOrdering;
import hsr.pma.testapp.informationordering.pd.InformationOrderingResultStep;
import hsr.pma.testapp.informationordering.pd.Slide;
import hsr.pma.testapp.informationordering.pd.TimeoutWatchdog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Joins the plug-in to a panel as the host does (fromXML, init, setPanel, an observer) and presses
 * its buttons as the participant does. Action slides show 3, 8, 5, 6 on buttons 0 to 3: the star
 * asks for 8 then 3, the triangle for 3 then 8.
 */
final class Harness {
  /**
   * A result slide with only a title, appended at the end of slide lists.
   */
  static final String RESULT = "<ResultSlide><Title><de>R</de></Title></ResultSlide>";

  final InformationOrdering app;
  final JPanel panel = new JPanel();
  /**
   * Observer calls can come from delay and timeout threads while the test thread iterates; a
   * copy-on-write list lets each iteration read a snapshot without a
   * ConcurrentModificationException.
   */
  final List<ObserverArg> events = new CopyOnWriteArrayList<>();

  /**
   * init follows fromXML and comes before setPanel, as in the host; the observer is added last, so
   * it records only events after construction.
   */
  Harness(String init, String instruction, String... tests) {
    app = InformationOrdering.fromXML(configuration(init, instruction, tests));
    app.init();
    app.setPanel(panel);
    app.addObserver((o, arg) -> events.add((ObserverArg) arg));
  }

  /**
   * Wraps the given Init content, the instruction slides and one Test element per tests entry in a
   * TestApplication root; the strings are inserted unescaped.
   */
  static Element configuration(String init, String instruction, String... tests) {
    StringBuilder xml = new StringBuilder("<TestApplication><Configuration><Init>");
    // Labels buttons 1 to 4 as F5 to F8, so for i = 1 the element ButtonLabel1 holds F5.
    for (int i = 1; i <= 4; i++) {
      xml.append("<ButtonLabel").append(i).append(">F").append(i + 4).append("</ButtonLabel").append(i).append('>');
    }
    xml.append(init).append("</Init><Instruction>").append(instruction).append("</Instruction>");
    for (String test : tests) {
      xml.append("<Test>").append(test).append("</Test>");
    }
    return parse(xml.append("</Configuration></TestApplication>").toString());
  }

  /**
   * Turns any parse failure into an unchecked IllegalStateException, so callers need not declare
   * exceptions.
   */
  static Element parse(String xml) {
    try {
      return new SAXBuilder().build(new StringReader(xml)).getRootElement();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * attributes goes raw into the start tag, so an empty string leaves a trailing space; the text
   * is always Text followed by the title.
   */
  static String info(String title, String attributes) {
    return "<InfoSlide " + attributes + "><Title><de>" + title + "</de></Title><Text><de>Text " + title
        + "</de></Text></InfoSlide>";
  }

  static String action(int id, String symbol, String attributes) {
    // Any symbol other than Stern gets the solution 3 then 8.
    String solution = symbol.equals("Stern") ? "first='8' second='3'" : "first='3' second='8'";
    // Answer numbers 3, 8, 5, 6 are listed in button order, each with a fixed size.
    return "<ActionSlide id='" + id + "' " + attributes + "><Title><de>A" + id + "</de></Title><Difficulty>1</Difficulty>"
        + "<Type>kongruent</Type><Symbol>" + symbol + "</Symbol><Answer number='3' size='1'/><Answer number='8' size='4'/>"
        + "<Answer number='5' size='2'/><Answer number='6' size='3'/><Solution " + solution + "/></ActionSlide>";
  }

  /**
   * Collects shown slides in event order; the list is rebuilt on each call, so it includes events
   * added since the last one.
   */
  List<Slide> shown() {
    List<Slide> slides = new ArrayList<>();
    for (ObserverArg event : events) {
      if (event.cmd == InformationOrdering.OBS_SHOW_SLIDE) {
        slides.add((Slide) event.obj);
      }
    }
    return slides;
  }

  /**
   * Returns null before any slide has been shown.
   */
  Slide current() {
    List<Slide> slides = shown();
    return slides.isEmpty() ? null : slides.get(slides.size() - 1);
  }

  List<InformationOrderingResultStep> steps() {
    List<InformationOrderingResultStep> steps = new ArrayList<>();
    for (ObserverArg event : events) {
      // Events with command 2 carry result steps, as the cast relies on; all other commands are
      // skipped.
      if (event.cmd == 2) {
        steps.add((InformationOrderingResultStep) event.obj);
      }
    }
    return steps;
  }

  /** The sub-panel that shows the current slide. */
  JPanel view() {
    // Relies on the plug-in putting a container as the panel's first child, whose first child is
    // the slide panel; otherwise a cast or index exception follows.
    return (JPanel) ((Container) panel.getComponent(0)).getComponent(0);
  }

  <T> List<T> find(Class<T> type) {
    List<T> found = new ArrayList<>();
    // Looks only at direct children of the slide panel, in component order, so nested components
    // are not found.
    for (Component component : view().getComponents()) {
      if (type.isInstance(component)) {
        found.add(type.cast(component));
      }
    }
    return found;
  }

  JButton next() {
    return find(NextButton.class).get(0);
  }

  JButton answer(int index) {
    List<AButton> buttons = find(AButton.class);
    // Drops Next buttons so the index counts answer buttons only: on an action slide, 0 to 3 show
    // 3, 8, 5, 6.
    buttons.removeIf(button -> button instanceof NextButton);
    return buttons.get(index);
  }

  /** Presses F5 to F8 as Swing does for a key bound when in the focused window: only when enabled. */
  void key(int index) {
    JButton button = answer(index);
    // Index 0 maps to F5 and 3 to F8; the command is the action key bound in the focused-window
    // input map.
    Object command = button.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(KeyEvent.VK_F5 + index, 0));
    if (button.isEnabled()) {
      button.getActionMap().get(command).actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, null));
    }
  }

  /** Answers the action slide on screen with the buttons given, then presses Next if it is shown. */
  void solve(int first, int second) {
    answer(first).doClick(0);
    answer(second).doClick(0);
    // With DisplayNextButton false the button is hidden, and the slide has to move on by itself.
    if (next().isVisible()) {
      next().doClick(0);
    }
  }

  /** Lays the panels out on a 1024x768 window and paints the current slide. */
  BufferedImage paint() {
    panel.setSize(1024, 768);
    // Without a visible window Swing performs no layout, so every container is laid out by hand
    // before painting.
    layout(panel);
    JPanel view = view();
    BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    // printAll draws the panel and its children into the image although nothing is on screen.
    view.printAll(g);
    g.dispose();
    return image;
  }

  private static void layout(Container container) {
    container.doLayout();
    for (Component child : container.getComponents()) {
      if (child instanceof Container) {
        layout((Container) child);
      }
    }
  }

  /** Runs the action and returns the timeout watchdog that it started. */
  static Thread watchdogStartedBy(Runnable action) {
    // Alive watchdogs are compared before and after the action; the difference is the set it
    // started.
    Set<Thread> before = watchdogs();
    action.run();
    Set<Thread> started = watchdogs();
    started.removeAll(before);
    // Throws NoSuchElementException if the action started none; if it started several, any one of
    // them is returned.
    return started.iterator().next();
  }

  private static Set<Thread> watchdogs() {
    Set<Thread> dogs = new HashSet<>();
    for (Thread thread : Thread.getAllStackTraces().keySet()) {
      if (thread instanceof TimeoutWatchdog && thread.isAlive()) {
        dogs.add(thread);
      }
    }
    return dogs;
  }

  static boolean contains(BufferedImage image, Color color) {
    for (int x = 0; x < image.getWidth(); x++) {
      for (int y = 0; y < image.getHeight(); y++) {
        // Compares exact RGB values; a TYPE_INT_RGB image reports opaque pixels, which match an
        // opaque Color.
        if (image.getRGB(x, y) == color.getRGB()) {
          return true;
        }
      }
    }
    return false;
  }

  /** Waits for the condition, then for the event thread, which may still be showing a slide. */
  static void await(BooleanSupplier condition, long millis) throws Exception {
    long end = System.currentTimeMillis() + millis;
    // Polls every 10 ms; on timeout it returns without failing and leaves the caller's assertion
    // to report it.
    while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
      Thread.sleep(10);
    }
    // The empty task runs only after all events queued before it, so work the event thread had
    // pending is done.
    SwingUtilities.invokeAndWait(() -> { });
  }
}
