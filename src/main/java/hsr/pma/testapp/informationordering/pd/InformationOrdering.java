/*
 * Runs the Information-Ordering test as an observable model. setConfiguration parses the Init
 * values and the Instruction and Test slide lists from XML, and getConfiguration writes them back
 * in the same shape. startInstruction and startTest reset the phase results, set the state and
 * show slides one at a time through showNextSlide. Each shown slide is announced to observers with
 * OBS_SHOW_SLIDE, and an index advances until the list runs out, which ends the phase. Answers
 * come back through saveResultStep, which files them by the current state, and getResult turns a
 * phase's steps into the share answered correctly.
 */
package hsr.pma.testapp.informationordering.pd;

import hsr.pma.Language;
import hsr.pma.app.DefaultTestApplication;
import hsr.pma.app.IResultStep;
import hsr.pma.app.ResultStep;
import hsr.pma.app.view.ObserverArg;
import hsr.pma.app.view.feedback.FeedbackFactory;
import hsr.pma.testapp.informationordering.view.InformationOrderingPanel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import javax.swing.JPanel;

import org.jdom.Element;

/**
 * Diese Klasse implementiert den Information-Ordering Test.
 */
@SuppressWarnings("unchecked")
public class InformationOrdering extends DefaultTestApplication {

  private static final long serialVersionUID = 1L;

  public static final String APPLICATION_NAME = "Information-Ordering";
  public static final String CLASS_NAME = "hsr.pma.testapp.informationordering.pd.InformationOrdering";
  public static final String CLASS_NAME_RESULTSTEP =
      "hsr.pma.testapp.informationordering.pd.InformationOrderingResultStep";

  /** Observer-Event, das auf eine neue Slide verweist */
  public static final int OBS_SHOW_SLIDE = 600;
  /**
   * Event code sent to observers together with the pressed joystick button number, see
   * handleButtonPressed.
   */
  public static final int OBS_JOYSTICK_BUTTON_PRESSED = 601;

  /**
   * Both delays stay 0 unless Init holds DelayTest or DelayFeedback, and getConfiguration writes
   * them back only when above 0.
   */
  private double delayTest = 0.0D;
  private double delayFeedback = 0.0D;

  private ArrayList<Slide> instructionSlides = new ArrayList<>();
  /**
   * Slide list of the running test phase: either a list from multiTestSlides itself, or a shuffled
   * selection that prepareTestSlides builds from it.
   */
  private ArrayList<Slide> testSlides = new ArrayList<>();
  /**
   * Holds one slide list per Test element in the configuration, in document order; multiTestIndex
   * picks the list a test run uses.
   */
  private ArrayList<ArrayList<Slide>> multiTestSlides = new ArrayList<>(); // Multi-Instance
                                                                           // Liste
  private int indexNextInstructionSlide = 0;
  /**
   * Index of the next slide to show; once it is above 0, the slide on screen sits at index minus
   * one, which the stop and abort methods rely on.
   */
  private int indexNextTestSlide = 0;

  private ArrayList<IResultStep> resultStepsTest = new ArrayList<>();
  private ArrayList<IResultStep> resultStepsInstruction = new ArrayList<>();

  /**
   * Holds four labels, read from ButtonLabel1 to ButtonLabel4; getConfiguration reads indexes 0 to
   * 3, so a list with fewer entries makes it throw.
   */
  private ArrayList<String> buttonLabels = new ArrayList<>();
  private boolean displayNextButton = true;

  private boolean randomizedPool = false;
  /**
   * Upper limit of ActionSlides kept per test run, used only when randomizedPool is true.
   */
  private int randomizedPoolExerciseCount = 10; // ExerciseCount-Attribut im XML
  private int multiTestIndex = 0;

  /**
   * Seeded with the current time, so separate runs shuffle differently.
   */
  Random random = new Random(System.currentTimeMillis());

  private boolean debug = false;

  public InformationOrdering() {
    // currently there is nothing to do here
  }

  @Override
  public String getApplicationName() {
    return APPLICATION_NAME;
  }

  @Override
  public String getClassName() {
    return CLASS_NAME;
  }

  @Override
  public String getClassNameResultStep() {
    return CLASS_NAME_RESULTSTEP;
  }

  /**
   * Liefert die Konfiguration dieser Anwendung.
   */
  @Override
  public Element getConfiguration() {
    Element el = new Element("Configuration");
    Element init;
    Element m; // elements for multiple items
    Element dt; // delay elements

    //
    // Init - Element
    //
    init = new Element("Init");

    // Optional Init entries are written only when they differ from their defaults, so default
    // values produce no element at all.
    if (this.delayTest > 0) {
      dt = new Element("DelayTest");
      dt.setText(String.valueOf(this.delayTest));
      init.addContent(dt);
    }

    if (this.delayFeedback > 0) {
      dt = new Element("DelayFeedback");
      dt.setText(String.valueOf(this.delayFeedback));
      init.addContent(dt);
    }

    if (randomizedPool) {
      Element erp = new Element("RandomizedPool");
      erp.setAttribute("exerciseCount", String.valueOf(randomizedPoolExerciseCount));
      erp.setText("true");
      init.addContent(erp);
    }

    if (!displayNextButton) {
      Element dnb = new Element("DisplayNextButton");
      dnb.setText(String.valueOf(this.displayNextButton));
      init.addContent(dnb);
    }

    m = new Element("ButtonLabel1");
    m.setText(buttonLabels.get(0));
    init.addContent(m);

    m = new Element("ButtonLabel2");
    m.setText(buttonLabels.get(1));
    init.addContent(m);

    m = new Element("ButtonLabel3");
    m.setText(buttonLabels.get(2));
    init.addContent(m);

    m = new Element("ButtonLabel4");
    m.setText(buttonLabels.get(3));
    init.addContent(m);

    el.addContent(init);

    //
    // Instruction
    //
    Element instruction = new Element("Instruction");
    for (Slide slide : instructionSlides) {
      instruction.addContent(slide.toXML());
    }
    el.addContent(instruction);

    //
    // Test
    //
    for (int i = 0; i < multiTestSlides.size(); i++) {
      // Writes one Test element per stored slide list, in order, matching how setConfiguration
      // reads them back.
      Element test = new Element("Test");
      for (Slide slide : multiTestSlides.get(i)) {
        test.addContent(slide.toXML());
      }
      el.addContent(test);
    }
    return el;
  }

  /**
   * Die Konfiguration der Anwendung setzen
   *
   * @param config die Konfiguration (Konfigurationsdatei)
   */
  @Override
  public void setConfiguration(Element config) {
    // Init is required; without it the getChildText calls below throw a NullPointerException.
    Element init = config.getChild("Init");
    Element instruction, test;

    // set default language
    setLanguage(Language.GERMAN);

    // Grundkonfiguration
    buttonLabels = new ArrayList<>();
    // A missing label element adds a null entry, so the list still has four positions.
    buttonLabels.add(init.getChildText("ButtonLabel1"));
    buttonLabels.add(init.getChildText("ButtonLabel2"));
    buttonLabels.add(init.getChildText("ButtonLabel3"));
    buttonLabels.add(init.getChildText("ButtonLabel4"));

    if (init.getChild("DelayTest") != null) {
      delayTest = Double.parseDouble(init.getChildText("DelayTest"));
    }
    if (init.getChild("DelayFeedback") != null) {
      delayFeedback = Double.parseDouble(init.getChildText("DelayFeedback"));
    }

    if (init.getChild("RandomizedPool") != null) {
      Element erp = init.getChild("RandomizedPool");
      randomizedPool = Boolean.parseBoolean(erp.getText());
      // Whenever RandomizedPool is present, exerciseCount must be present and numeric, otherwise
      // parseInt throws.
      randomizedPoolExerciseCount = Integer.parseInt(erp.getAttributeValue("exerciseCount"));
    }

    // Read before any slide is parsed, because parseSlide copies displayNextButton into each
    // ActionSlide.
    if (init.getChild("DisplayNextButton") != null) {
      displayNextButton = Boolean.parseBoolean(init.getChildText("DisplayNextButton"));
    }

    // Instruction-Slides parsen
    instruction = config.getChild("Instruction");
    // Each child element becomes a slide in document order; an unknown element name aborts parsing
    // with a RuntimeException from parseSlide.
    for (Object child : instruction.getChildren()) {
      instructionSlides.add(parseSlide((Element) child));
    }

    // Test-Slides parsen
    for (Object testObj : config.getChildren("Test")) {
      Element eTest = (Element) testObj;
      ArrayList<Slide> slides = new ArrayList<>();
      for (Object child : eTest.getChildren()) {
        slides.add(parseSlide((Element) child));
      }
      multiTestSlides.add(slides);
    }

    // The first Test list is the default, so at least one Test element is required or get(0)
    // throws.
    testSlides = multiTestSlides.get(0);
  }

  /**
   * Ein Slide-Objekt fuer das uebergebene XML-Element erzeugen.
   *
   * @param el das XML-Element, welches einen Slide repraesentiert
   * @return ein Slide-Objekt basierend auf dem uebergebenen XML-Element
   */
  private Slide parseSlide(Element el) {
    String name = el.getName();
    if (name.equals("InfoSlide")) {
      return InfoSlide.fromXML(el);
    } else if (name.equals(ExampleSlide.XML_NAME)) {
      return ExampleSlide.fromXML(el);
    } else if (name.equals(ActionSlide.XML_NAME)) {
      ActionSlide as = ActionSlide.fromXML(el);
      // Only ActionSlides take the next-button setting.
      as.setNextButton(displayNextButton);
      return as;
    } else if (name.equals("ResultSlide")) {
      return ResultSlide.fromXML(el);
    } else {
      throw new RuntimeException("Unknown Slide " + el.getName());
    }
  }

  // ---- init, start, stop ----

  /**
   * Die UI Komponenten initialisieren, so dass die Anwendung
   * angezeigt werden kann.
   *
   * @param panel das Panel, auf welchem die Anwendung anzuzeigen ist
   */
  @Override
  public void setPanel(JPanel panel) {
    if (debug) {
			System.out.println("[InformationOrdering:setPanel()]");
    }
    // Replaces the panel's layout and adds a view bound to this model; validate and repaint make
    // the new child appear at once.
    panel.setLayout(new BorderLayout());
    InformationOrderingPanel iop = new InformationOrderingPanel(this);
    panel.add(iop, BorderLayout.CENTER);
    panel.validate();
    panel.repaint();
  }

  /**
   * Die Instruktionsphase starten.
   */
  @Override
  public void startInstruction() {
    if (debug) {
			System.out.println("[InformationOrdering:startInstruction()]");
    }
    // Earlier instruction answers are dropped, so getResult counts only this run.
    resultStepsInstruction.clear();

    // The state must be set before showNextSlide, which dispatches on it.
    setState(State.INSTRUCTING);
    indexNextInstructionSlide = 0;
    showNextSlide();
  }

  /**
   * Information an Observers/Listeners schicken, dass der naechste
   * Slide angezeigt werden kann.
   */
  public void showNextSlide() {
    // In any state other than INSTRUCTING or TESTING nothing is shown.
    switch (getState()) {
      case INSTRUCTING:
        showNextSlideInstruction();
        break;
      case TESTING:
        showNextSlideTest();
        break;
      default:
        break;
    }
  }

  /**
   * Information an Observers/Listeners schicken, dass der naechste
   * Instructions-Slide angezeigt werden kann.
   */
  private void showNextSlideInstruction() {
    try {
      // Reading past the end throws IndexOutOfBoundsException, which ends the instruction phase by
      // switching to PAUSE.
      Slide slide = instructionSlides.get(indexNextInstructionSlide);
      slide.start();
      setChanged();
      notifyObservers(new ObserverArg(OBS_SHOW_SLIDE, slide));
      // Incremented only after a successful show, so index minus one is the slide on screen.
      indexNextInstructionSlide++;
    } catch (IndexOutOfBoundsException e) {
      setState(State.PAUSE);
    }
  }

  /**
   * Information an Observers/Listeners schicken, dass der naechste
   * Test-Slide angezeigt werden kann.
   */
  private void showNextSlideTest() {
    try {
      Slide slide = testSlides.get(indexNextTestSlide);
      slide.start();
      setChanged();
      notifyObservers(new ObserverArg(OBS_SHOW_SLIDE, slide));
      indexNextTestSlide++;
    } catch (IndexOutOfBoundsException e) {
      // Past the last test slide the phase ends with ENDED instead of PAUSE.
      setState(State.ENDED);
    }
  }

  /**
   * Die Testphase starten.
   */
  @Override
  public void startTest() {
    if (debug) {
			System.out.println("[InformationOrdering:startTest()]");
    }
    resultStepsTest.clear();

    // Slides are chosen before the index is reset, so each start draws a new selection when
    // randomizedPool is true.
    prepareTestSlides();

    setState(State.TESTING);
    indexNextTestSlide = 0;
    showNextSlide();
  }

  /**
   * Builds testSlides for multiTestIndex; without randomizedPool the stored list is used as it is.
   * Otherwise non-action slides keep their places, and each ActionSlide position, in order, takes
   * a random ActionSlide until randomizedPoolExerciseCount are placed; later ActionSlide positions
   * are dropped. Example: Info, A1, A2, A3, Result with a count of 2 gives Info, two random picks
   * from A1 to A3, Result.
   */
  private void prepareTestSlides() {
    // multiTest
    ArrayList<Slide> slides = multiTestSlides.get(multiTestIndex);

    if (!randomizedPool) {
      testSlides = slides;
      return;
    }

    // extract


    ArrayList<ActionSlide> aslides = new ArrayList<>();
    for (Slide slide : slides) {
      if (slide instanceof ActionSlide) {
        aslides.add((ActionSlide) slide);
      }
    }
    Collections.shuffle(aslides, random);

    ArrayList<Slide> shuffled = new ArrayList<>();
    int count = 0;
    for (Slide slide : slides) {
      if (!(slide instanceof ActionSlide)) {
        shuffled.add(slide);
      } else {
        if (count < randomizedPoolExerciseCount) {
          // Taking from the end of the shuffled list never repeats a slide, and the pool cannot
          // run short because it holds exactly one slide per ActionSlide position.
          shuffled.add(aslides.remove(aslides.size() - 1));
          count++;
        }
      }
    }

    testSlides = shuffled;
  }

  /**
   * Die Testphase starten.
   */
  @Override
  public void startTest(int index) {
    // An index at or past the number of Test lists falls back to the first list.
    if (index >= this.getTestCount()) {
      System.err.println("not enough tests, start first one");
      index = 0;
    }

    multiTestIndex = index;
    startTest();
  }

  @Override
  public int getTestCount() {
    return multiTestSlides.size();
  }

  /**
   * Die Instruktionsphase stoppen.
   */
  @Override
  public void stopInstruction() {
    if (debug) {
			System.out.println("[InformationOrdering:stopInstruction()]");
    }
    setState(State.PAUSE);
    // A slide is stopped only if one was shown, since index 0 means none has started.
    if (indexNextInstructionSlide > 0) {
      Slide activeSlide = instructionSlides.get(indexNextInstructionSlide - 1);
      activeSlide.stop();
    }
  }

  /**
   * Die Testphase stoppen.
   */
  @Override
  public void stopTest() {
    if (debug) {
			System.out.println("[InformationOrdering:stopTest()]");
    }
    // Works like stopInstruction on the test list; the state becomes ENDED even when no slide was
    // shown.
    setState(State.ENDED);
    if (indexNextTestSlide > 0) {
      Slide activeSlide = testSlides.get(indexNextTestSlide - 1);
      activeSlide.stop();
    }
  }

  // ---- model ----

  @Override
  public Element toXML() {
    Element element = new Element("TestApplication");
    // The base class writes the shared attributes; the Configuration child is what fromXML later
    // passes to setConfiguration.
    writeAttributesToXML(element);
    element.addContent(getConfiguration());
    return element;
  }

  public static InformationOrdering fromXML(Element element) {
    // Any failure, including missing elements or unparsable numbers, is rethrown as
    // IllegalArgumentException with the cause attached.
    try {
      InformationOrdering app = new InformationOrdering();
      app.setAttributesFromXML(element);
      app.setConfiguration(element.getChild("Configuration"));
      // Applies the language again now that slides exist, because the setLanguage call inside
      // setConfiguration runs before any slide is parsed and so reaches none.
      app.setLanguage(app.getLanguage());
      return app;
    } catch (Exception e) {
      throw new IllegalArgumentException("[InformationOrdering] Konfiguration ungueltig: " + e, e);
    }
  }

  /**
   * Sprache dieser Anwendung austauschen.
   *
   * @param language Die zu setzende Sprache
   */
  @Override
  public void setLanguage(Language language) {
    if (debug) {
			System.out.println("[InformationOrdering:setLanguage()]");
    }
    super.setLanguage(language);
    for (Slide slide : instructionSlides) {
      slide.setLanguage(language);
    }
    // Walking multiTestSlides also covers testSlides, whose slides are taken from these lists.
    for (int i = 0; i < multiTestSlides.size(); i++) {
      for (Slide slide : multiTestSlides.get(i)) {
        slide.setLanguage(language);
      }
    }

  }

  public void saveResultStep(ResultStep step) {
    if (debug) {
			System.out.println("[InformationOrdering:saveResultStep()]");
    }
    // Steps are filed by phase, and steps arriving in any other state are discarded; only test
    // steps are announced to observers.
    switch (state) {
      case INSTRUCTING:
        resultStepsInstruction.add(step);
        break;
      case TESTING:
        resultStepsTest.add(step);
        setChanged();
        notifyObservers(new ObserverArg(2, step));
        break;
      default:
        break;
    }
  }

  /**
   * Das TestResult dieser Anwendung zurueckgeben.<br>
   * Bis zur Pausenphase das Ergebnis der Instruktionsphase, danach
   * das Ergebnis der Testphase.
   *
   * @return Anteil der richtig geloesten Aufgaben
   */
  public double getResult() {
    // Until the test starts, the instruction result is reported; from TESTING on, the test result
    // is reported.
    switch (state) {
      case READY:
      case INSTRUCTING:
      case PAUSE:
        return getResultInstruction();
      case TESTING:
      case ENDED:
        return getResultTest();
      default:
        return 0d;
    }
  }

  /**
   * Das TestResult der Instruktionsphase.
   *
   * @return TestResult der Instruktionsphase
   */
  private double getResultInstruction() {
    return calcResult(resultStepsInstruction);
  }

  /**
   * Das TestResult der Testphase.
   *
   * @return TestResult der Testphase
   */
  private double getResultTest() {
    return calcResult(resultStepsTest);
  }

  /**
   * Berechnet das Ergebnis eines Tests.
   * Das Ergebnis entspricht dem Verhaeltnis der richtig geloesten
   * Schritte zur Anzahl der Schritte (zwischen 0 und 1).
   *
   * @param steps die auszuwertenden ResultSteps
   * @return Anteil der richtig geloesten Schritte, 0 falls keine vorhanden
   */
  private double calcResult(ArrayList<IResultStep> steps) {
    int counter = 0;
    int oks = 0;

    for (IResultStep step : steps) {
      // Every stored step must be an InformationOrderingResultStep, or the cast throws
      // ClassCastException.
      InformationOrderingResultStep iostep = (InformationOrderingResultStep) step;
      if (iostep.isSolvedCorrect()) {
        oks++;
      }
      counter++;
    }

    // No steps gives 0 instead of a division by zero; otherwise, for example, 3 correct out of 4
    // gives 0.75.
    if (counter == 0) {
      return 0d;
    }
    return (double) oks / counter;
  }

  /**
   * Setzt die ResultSteps aus der Testphase.
   *
   * @param list liste der zu setzenden Results.
   */
  @Override
  public void setResultSteps(ArrayList<IResultStep> list) {
    // These are the restored test steps that startFailover uses to find where to continue; the
    // list itself is stored, not copied.
    resultStepsTest = list;
  }

  @Override
  public void startFailover() {
    if (debug) {
			System.out.println("[InformationOrdering:startFailOver()]");
    }

    // With no stored steps the test restarts at its first slide.
    if (resultStepsTest.size() == 0) {
      indexNextTestSlide = 0;
    } else {
      IResultStep lastStep = resultStepsTest
          .get(resultStepsTest.size() - 1);
      int idSlide = ((InformationOrderingResultStep) lastStep).getIdSlide();
      // The id is looked up in testSlides as it stands, because prepareTestSlides is not run on
      // this path.
      int index = findIndexSlide(idSlide);

      // When the id is not found, observers receive the exception and the state stays unchanged.
      if (index == -1) {
        // Recovery fehlgeschlagen
        RuntimeException re = new RuntimeException(
            "[InformationOrdering] Fail-Over: Wiederherstellungspunkt konnte nicht ermittelt werden.");
        setChanged();
        notifyObservers(new ObserverArg(3, re));
        return;
      }

      // Resumes after the last answered slide and wraps to 0 at the end: with 6 slides and the
      // last answer at index 5, the next index is 0.
      index = (index + 1) % testSlides.size(); // eins weiter
      indexNextTestSlide = index;
    }

    setState(State.TESTING);
    showNextSlideTest();
  }

  /**
   * Sucht in den TestSlides nach einem ActionSlide mit einer bestimmten ID.
   *
   * @param id die gesuchte ID einer slide.
   *
   * @return Index der ActionSlide oder -1
   */
  private int findIndexSlide(int id) {
    // Only ActionSlides carry ids, and the first match wins.
    for (int i = 0; i < testSlides.size(); i++) {
      Slide slide = testSlides.get(i);
      if (slide instanceof ActionSlide) {
        ActionSlide aslide = (ActionSlide) slide;
        if (aslide.getId() == id) {
          return i;
        }
      }
    }
    return -1;
  }

  // ---- get & set ----

  @Override
  public void handleButtonPressed(int joystickButton) {
    setChanged();
    notifyObservers(new ObserverArg(OBS_JOYSTICK_BUTTON_PRESSED, joystickButton));
  }

  public ArrayList<String> getButtonLabels() {
    return buttonLabels;
  }

  public double getDelayTest() {
    return delayTest;
  }

  public double getDelayFeedback() {
    return delayFeedback;
  }

  /**
   * Aktuelle Phase unterbrechen.
   */
  @Override
  public void abort() {
    if (debug) {
			System.out.println("[InformationOrdering:abort()]");
    }
    // Stops the slide on screen without changing the state; in any other state nothing happens.
    if (state == State.INSTRUCTING) {
      if (indexNextInstructionSlide > 0) {
        Slide activeSlide = instructionSlides.get(indexNextInstructionSlide - 1);
        activeSlide.stop();
      }
    } else if (state == State.TESTING) {
      if (indexNextTestSlide > 0) {
        Slide activeSlide = testSlides.get(indexNextTestSlide - 1);
        activeSlide.stop();
      }
    }
  }

  /**
   * Setzt diese Anwendung als Model aller Slides.
   */
  @Override
  public void init() {
    if (debug) {
			System.out.println("[InformationOrdering:init()]");
    }

    // Must run after setConfiguration, since any slide parsed later would get no model.
    for (Slide slide : instructionSlides) {
      slide.setModel(this);
    }
    for (int i = 0; i < multiTestSlides.size(); i++) {
      for (Slide slide : multiTestSlides.get(i)) {
        slide.setModel(this);
      }
    }
  }

  /**
   * Setzt, ob die Anwendung als Standalone oder im Testkontext gestartet wird.
   *
   * @param standalone true fuer Standalone
   */
  @Override
  public void setStandalone(boolean standalone) {
    if (debug) {
			System.out.println("[InformationOrdering:setStandalone()]");
    }

    super.setStandalone(standalone);
  }

  /**
   * Resources-Management deinstanziieren
   */
  @Override
  public void dispose() {
    FeedbackFactory.provide(null);
  }
}
