/*
 * Holds the outcome of one answered slide: slide id, correctness flags, reaction time, answer
 * sequence, symbol, optional type, and the expected and given answers, plus the start time kept by
 * the base class. toXML writes these as attributes and child elements under ResultStep, and
 * fromXML reads the same names back, so both depend on the key constants. InformationOrdering
 * casts stored steps to this class to count correct answers and to find the failover slide by id.
 */
package hsr.pma.testapp.informationordering.pd;

import hsr.pma.app.ResultStep;
import hsr.pma.util.Time;

import java.util.ArrayList;

import org.jdom.Element;

public class InformationOrderingResultStep extends ResultStep {

  private static final long serialVersionUID = 1L;

  public static final String CLASS_NAME =
      "hsr.pma.testapp.informationordering.pd.InformationOrderingResultStep";
  /**
   * These XML names are shared by toXML and fromXML, so changing one breaks reading files that
   * were written with the old name.
   */
  private static final String XML_KEYWORD_ID = "idSlide";
  private static final String XML_KEYWORD_ISCORRECT = "isCorrect";
  /**
   * Only read, for files that keep the start time in a child element with a millis attribute.
   */
  private static final String XML_KEYWORD_STARTTIME = "StartTime";
  private static final String XML_KEYWORD_MILLIS = "millis";
  private static final String XML_KEYWORD_SYMBOL = "Symbol";
  private static final String XML_KEYWORD_SEQUENCE = "Sequence";
  private static final String XML_KEYWORD_SOLVEDQUASICORRECT = "SolvedQuasiCorrect";
  private static final String XML_KEYWORD_REACTIONTIME = "ReactionTime";
  private static final String XML_KEYWORD_USERANSWER1 = "GivenAnswer1";
  private static final String XML_KEYWORD_USERANSWER2 = "GivenAnswer2";
  private static final String XML_KEYWORD_CORRECT_ANSWER1 = "CorrectAnswer1";
  private static final String XML_KEYWORD_CORRECT_ANSWER2 = "CorrectAnswer2";

  private boolean solvedCorrect;
  private int idSlide;
  private long reactionTime;
  /**
   * Answer numbers joined by single spaces, see setSequence.
   */
  private String sequence;
  private Symbol symbol;
  private boolean solvedQuasiCorrect;
  private String answer1Correct;
  private String answer2Correct;
  private String userAnswer1;
  private String userAnswer2;
  /**
   * Optional; written and read only when it is present.
   */
  private Type type;

  @Override
  public String getClassName() {
    return CLASS_NAME;
  }

  public void setIdSlide(int id) {
    idSlide = id;
  }

  public void setReactionTime(long reactionTime) {
    this.reactionTime = reactionTime;
  }

  public void setUserAnswer1(String userAnswer1) {
    this.userAnswer1 = userAnswer1;
  }

  public void setUserAnswer2(String userAnswer2) {
    this.userAnswer2 = userAnswer2;
  }

  public void setSolvedCorrect(boolean solvedCorrect) {
    this.solvedCorrect = solvedCorrect;
  }

  public void setAnswer1Correct(String answer1Correct) {
    this.answer1Correct = answer1Correct;
  }

  public void setAnswer2Correct(String answer2Correct) {
    this.answer2Correct = answer2Correct;
  }

  public int getIdSlide() {
    return idSlide;
  }

  public boolean isSolvedCorrect() {
    return solvedCorrect;
  }

  public boolean isSolvedQuasiCorrect() {
    return solvedQuasiCorrect;
  }

  public void setSolvedQuasiCorrect(boolean solvedQuasiCorrect) {
    this.solvedQuasiCorrect = solvedQuasiCorrect;
  }

  public void setSymbol(Symbol symbol) {
    this.symbol = symbol;
  }

  /**
   * Joins each answer's number with one space and removes the trailing blank, so numbers 3, 1 and
   * 2 give "3 1 2". The list needs at least one answer, because on an empty builder
   * deleteCharAt(-1) throws.
   */
  public void setSequence(ArrayList<Answer> answers) {
    StringBuilder sb = new StringBuilder();
    for (Answer answer : answers) {
      sb.append(answer.number);
      sb.append(" ");
    }
    sb.deleteCharAt(sb.length() - 1); // delete last blank
    this.sequence = sb.toString();
  }

  public String getSequence() {
    return sequence;
  }

  public void setType(Type type) {
    this.type = type;
  }

  public String getAnswer1Correct() {
    return answer1Correct;
  }

  public String getAnswer2Correct() {
    return answer2Correct;
  }

  public long getReactionTime() {
    return reactionTime;
  }

  public Symbol getSymbol() {
    return symbol;
  }

  public Type getType() {
    return type;
  }

  public String getUserAnswer1() {
    return userAnswer1;
  }

  public String getUserAnswer2() {
    return userAnswer2;
  }

  @Override
  public Element toXML() {
    Element elem = new Element("ResultStep");

    // Attribut
    elem.setAttribute(XML_KEYWORD_ID, String.valueOf(idSlide));
    // started comes from the base class and must be set, as must symbol below, or toString throws
    // a NullPointerException.
    elem.setAttribute("time", started.toString());
    elem.setAttribute(XML_KEYWORD_ISCORRECT, String.valueOf(solvedCorrect));

    // children

    Element reactionTimeElem = new Element(XML_KEYWORD_REACTIONTIME);
    reactionTimeElem.setText(String.valueOf(reactionTime));
    elem.addContent(reactionTimeElem);

    Element eseq = new Element(XML_KEYWORD_SEQUENCE);
    eseq.setText(sequence);
    elem.addContent(eseq);

    Element esym = new Element(XML_KEYWORD_SYMBOL);
    esym.setText(symbol.toString());
    elem.addContent(esym);

    if (type != null) {
      Element etype = new Element("Type");
      etype.setText(type.toString());
      elem.addContent(etype);
    }

    Element el = new Element(XML_KEYWORD_SOLVEDQUASICORRECT);
    el.setText(String.valueOf(solvedQuasiCorrect));
    elem.addContent(el);

    Element correctionElem1 = new Element(XML_KEYWORD_CORRECT_ANSWER1);
    correctionElem1.setText(answer1Correct);
    elem.addContent(correctionElem1);

    Element correctionElem2 = new Element(XML_KEYWORD_CORRECT_ANSWER2);
    correctionElem2.setText(answer2Correct);
    elem.addContent(correctionElem2);

    Element userAnswersElem1 = new Element(XML_KEYWORD_USERANSWER1);
    userAnswersElem1.setText(userAnswer1);
    elem.addContent(userAnswersElem1);

    Element userAnswersElem2 = new Element(XML_KEYWORD_USERANSWER2);
    userAnswersElem2.setText(userAnswer2);
    elem.addContent(userAnswersElem2);

    return elem;
  }

  public static InformationOrderingResultStep fromXML(Element elem) {
    InformationOrderingResultStep resultStep = new InformationOrderingResultStep();

    // Attribute
    resultStep.solvedCorrect = Boolean.parseBoolean(elem.getAttributeValue(XML_KEYWORD_ISCORRECT));
    // Both attributes are needed; a missing idSlide makes parseInt throw.
    resultStep.idSlide = Integer.parseInt(elem.getAttributeValue(XML_KEYWORD_ID));

    // extension for older versions: StartTime stored in a Tag
    Element el = elem.getChild(XML_KEYWORD_STARTTIME);
    // The legacy StartTime element is turned into a Time from its text, a dot and the millis
    // attribute.
    if (el != null) {
      String millis = el.getAttributeValue(XML_KEYWORD_MILLIS);
      resultStep.started = new Time(el.getText() + "." + millis);
    }

    // Standard: time attribute
    String time = elem.getAttributeValue("time");
    // A non-empty time attribute wins, because it is applied after the legacy element.
    if (time != null && time.length() > 0) {
      resultStep.started = new Time(time);
    }

    // get Childnodes
    resultStep.sequence = elem.getChildText(XML_KEYWORD_SEQUENCE);
    // Symbol and Type are looked up by constant name, so unknown text throws
    // IllegalArgumentException; Sequence and the four answer texts may be missing and then stay
    // null.
    resultStep.symbol = Symbol.valueOf(elem.getChildText(XML_KEYWORD_SYMBOL));
    // ReactionTime is required, since parseLong throws on missing or non-numeric text.
    resultStep.reactionTime = Long.parseLong(elem.getChildText(XML_KEYWORD_REACTIONTIME));
    resultStep.solvedQuasiCorrect =
        Boolean.parseBoolean(elem.getChildText(XML_KEYWORD_SOLVEDQUASICORRECT));
    if (elem.getChild("Type") != null) {
      resultStep.type = Type.valueOf(elem.getChild("Type").getText());
    }
    resultStep.answer1Correct = elem.getChildText(XML_KEYWORD_CORRECT_ANSWER1);
    resultStep.answer2Correct = elem.getChildText(XML_KEYWORD_CORRECT_ANSWER2);
    resultStep.userAnswer1 = elem.getChildText(XML_KEYWORD_USERANSWER1);
    resultStep.userAnswer2 = elem.getChildText(XML_KEYWORD_USERANSWER2);

    return resultStep;
  }
}
