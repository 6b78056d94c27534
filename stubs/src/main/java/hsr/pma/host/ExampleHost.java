/*
 * Example host: does the host program's part for the plug-in and no more. It loads a
 * configuration, runs the instruction and then the test phase in a window, prints the result steps
 * and the result, and keeps the steps in an optional results file to resume an interrupted test.
 */
package hsr.pma.host;

import hsr.pma.Language;
import hsr.pma.app.DefaultTestApplication;
import hsr.pma.app.IResultStep;
import hsr.pma.app.ITestApplication.State;
import hsr.pma.app.view.ObserverArg;
import hsr.pma.testapp.informationordering.pd.InformationOrdering;
import hsr.pma.testapp.informationordering.pd.InformationOrderingResultStep;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Arguments: [configuration file, or - for the sample] [de|fr|it|en] [test index] [results file]
 */
public class ExampleHost {
  private static final XMLOutputter OUTPUTTER = new XMLOutputter(Format.getPrettyFormat());

  private final InformationOrdering app;
  private final int testIndex;
  private final File resultsFile;
  private final ArrayList<IResultStep> steps = new ArrayList<>();
  private boolean closing;

  private ExampleHost(InformationOrdering app, int testIndex, File resultsFile) {
    this.app = app;
    this.testIndex = testIndex;
    this.resultsFile = resultsFile;
  }

  public static void main(String[] args) {
    String config = args.length > 0 ? args[0] : "-";
    Language language = Language.valueOfAbbreviation(args.length > 1 ? args[1] : "de");
    File resultsFile = args.length > 3 ? new File(args[3]) : null;
    try {
      SAXBuilder builder = new SAXBuilder();
      Document document = config.equals("-")
          ? builder.build(ExampleHost.class.getResource("/informationordering-sample.xml"))
          : builder.build(new File(config));
      InformationOrdering app = InformationOrdering.fromXML(document.getRootElement());
      if (language == null) {
        throw new IllegalArgumentException("unknown language " + args[1]);
      }
      ExampleHost host = new ExampleHost(app, args.length > 2 ? Integer.parseInt(args[2]) : 0, resultsFile);
      ArrayList<IResultStep> stored = host.readResults();
      app.init();
      app.setStandalone(true);
      app.setLanguage(language);
      SwingUtilities.invokeLater(() -> host.start(stored));
    } catch (Exception e) {
      System.err.println("Cannot start with " + config + ": " + e.getMessage());
      System.exit(1);
    }
  }

  private ArrayList<IResultStep> readResults() throws Exception {
    if (resultsFile != null && resultsFile.length() > 0) {
      for (Object child : new SAXBuilder().build(resultsFile).getRootElement().getChildren()) {
        steps.add(InformationOrderingResultStep.fromXML((Element) child));
      }
    }
    return new ArrayList<>(steps);
  }

  private void start(ArrayList<IResultStep> stored) {
    JFrame frame = new JFrame(app.getApplicationName());
    frame.setSize(1024, 768);
    frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    frame.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        close();
      }
    });
    JPanel panel = (JPanel) frame.getContentPane();
    app.setPanel(panel);
    // joystick stand-in: the keys 1 to 5 are the joystick's buttons 0 to 4
    for (int i = 0; i < 5; i++) {
      final int button = i;
      panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_1 + i, 0), "joystick" + i);
      panel.getActionMap().put("joystick" + i, new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent e) {
          app.handleButtonPressed(button);
        }
      });
    }
    app.addObserver((o, arg) -> update((ObserverArg) arg));
    frame.setVisible(true);
    if (stored.isEmpty()) {
      app.startInstruction();
    } else {
      app.setResultSteps(stored);
      app.startFailover();
    }
  }

  private void update(ObserverArg arg) {
    if (arg.cmd == 2) {
      IResultStep step = (IResultStep) arg.obj;
      System.out.println(OUTPUTTER.outputString(step.toXML()));
      steps.add(step);
      writeResults();
    } else if (arg.cmd == 3) {
      System.out.println("The application reports: " + arg.obj);
    } else if (arg.cmd == DefaultTestApplication.OBS_STATE_CHANGED) {
      if (arg.obj == State.PAUSE && !closing) {
        SwingUtilities.invokeLater(() -> app.startTest(testIndex));
      } else if (arg.obj == State.ENDED) {
        System.out.println("Result: " + Math.round(app.getResult() * 100) + " %");
      }
    }
  }

  private void writeResults() {
    if (resultsFile == null) {
      return;
    }
    Element results = new Element("Results");
    for (IResultStep step : steps) {
      results.addContent(step.toXML());
    }
    try (Writer writer = new FileWriter(resultsFile)) {
      OUTPUTTER.output(new Document(results), writer);
    } catch (IOException e) {
      System.err.println("Cannot write " + resultsFile + ": " + e.getMessage());
    }
  }

  private void close() {
    closing = true;
    if (app.getState() == State.INSTRUCTING) {
      app.stopInstruction();
    } else if (app.getState() == State.TESTING) {
      app.stopTest();
    }
    app.dispose();
    System.exit(0);
  }
}
