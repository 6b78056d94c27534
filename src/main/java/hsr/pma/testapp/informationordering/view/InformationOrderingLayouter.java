package hsr.pma.testapp.informationordering.view;

import hsr.pma.app.view.graphics.ApplicationLayouter;
import hsr.pma.testapp.informationordering.pd.Answer;
import hsr.pma.testapp.informationordering.pd.Symbol;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Layouter class
 *
 */
public class InformationOrderingLayouter extends ApplicationLayouter {

	// allowed max text width on answer buttons. percentage of button size
	public static final double MAX_WIDTH_TEXT_BUTTON = 0.8;
	// font size depending on number of letters on the answer buttons
	private static final int[] FONT_SIZE_BUTTONS = { 63, 90, 127, 180 };

	// symbols data
	private int[] xPointsStar; // master shape
	private int[] yPointsStar; // master shape
	private int[] xPointsTriangle; // master shape
	private int[] yPointsTriangle; // master shape

	public InformationOrderingLayouter(JPanel panel) {
		super(panel);
		// Star master: ten vertices alternating outer and inner points, in master units around
		// (0|0), with y growing downward.
		xPointsStar = new int[] { 0, -11, -47, -19, -29, 0, 29, 19, 47, 11, };
		yPointsStar = new int[] { -50, -16, -15, 6, 40, 20, 40, 6, -15, -16, };
		// Triangle master: apex at (0|-50), base on y = 30.
		xPointsTriangle = new int[] { 0, 50, -50, };
		yPointsTriangle = new int[] { -50, 30, 30, };
	}

	/**
	 * Create a procedural shape. Coordinates in grid units relative to button center (0|0). The shape is scaled so that
	 * it fits into the button.
	 * 
	 * @param symbol
	 * @return the coordinates of the shape
	 */
	private Point[] createPoints(Symbol symbol) {
		// reference point relative to button center (0|0) when creating masters
		final double referencePoint = 45.55;
		// scale coordinates to full button size
		double factor = gc.getButtonSize() / referencePoint;

		// scale and add offset where to place symbol on button
		// symbolLogical = symbolMaster * factor + offset
		Point[] points = null;
		// Only Dreieck and Stern are handled; any other Symbol leaves points null and ends in the
		// exception below.
		switch (symbol) {
		case Dreieck: {
			// With a button size of 91 the factor is about 2.0, so the triangle apex lands near y
			// = -100.
			points = scalePolygon(xPointsTriangle, yPointsTriangle, factor);
		}
			break;
		case Stern: {
			points = scalePolygon(xPointsStar, yPointsStar, factor);
		}
			break;
		}

		if (points == null) {
			throw new RuntimeException("Unknown Symbol");
		}

		return points;
	}

	/**
	 * Create a procedural shape. Coordinates in grid units relative to button center (0|0). The shape is scaled so that
	 * it fits into the button.
	 * 
	 * @param symbol
	 * @return the coordinates of the shape
	 */
	private Point[] createPointsSmall(Symbol symbol) {
		// scale coordinates depending on button size
		final double referencePoint = 65;
		// A larger divisor than in createPoints gives a smaller shape: a button size of 130 gives
		// factor 2.0, so the triangle spans x -100 to 100.
		double factor = gc.getButtonSize() / referencePoint;

		// scale and add offset where to place symbol on button
		// symbolLogical = symbolMaster * factor + offset
		Point[] points = null;
		switch (symbol) {
		case Dreieck: {
			points = scalePolygon(xPointsTriangle, yPointsTriangle, factor);
		}
			break;
		case Stern: {
			points = scalePolygon(xPointsStar, yPointsStar, factor);
		}
			break;
		}

		if (points == null) {
			throw new RuntimeException("Unknown Symbol");
		}

		return points;
	}

	public Polygon createPolygon(Symbol symbol, boolean example) {
		Dimension d = gc.getSize();
		int xOffset = (int) (d.width * 0.5);
		// Regular symbols are centred half a button above the panel's vertical middle.
		int yOffset = (int) (d.height * 0.5) - (int) (gc.getButtonSize() * 0.5);

		Point[] points = createPoints(symbol);
		if (example) {
			// Example symbols use the smaller shape, centred on the vertical middle.
			yOffset = (int) (d.height * 0.5);
			points = createPointsSmall(symbol);
		}

		// scalePolygon builds new Point objects, so moving them in place leaves the master arrays
		// untouched.
		movePolygon(points, xOffset, yOffset);

		Polygon polygon = new Polygon();
		for (int i = 0; i < points.length; i++) {
			polygon.addPoint(points[i].x, points[i].y);
		}

		return polygon;
	}

	private Point[] scalePolygon(int[] xArray, int[] yArray, double scale) {
		Point[] points = new Point[xArray.length];

		for (int i = 0; i < xArray.length; i++) {
			// The cast truncates toward zero: -47 * 2.5 = -117.5 becomes -117.
			int x = (int) (scale * xArray[i]);
			int y = (int) (scale * yArray[i]);
			points[i] = new Point(x, y);
		}

		return points;
	}

	private void movePolygon(Point[] points, int xOffset, int yOffset) {
		for (Point point : points) {

			point.x += xOffset;
			point.y += yOffset;
		}
	}

	public void paintPolygon(Graphics g, Polygon polygon) {

		// The outline width follows the button size: a 150 px button gives a 5 px stroke.
		BasicStroke pen = new BasicStroke((float) gc.getButtonSize() / 30);

		Graphics2D g2 = (Graphics2D) g;

		// Fill first so the black outline is drawn on top of the grey.
		g2.setColor(Color.GRAY);
		g2.fill(polygon);

		g2.setStroke(pen);
		g2.setColor(Color.BLACK);
		g2.draw(polygon);
	}

	/**
	 * Position the label above the answer button
	 * 
	 * @param label
	 *            the label to layout
	 * @param index
	 *            row index of the answer button (0=left)
	 */
	public void layoutAnswerNumber(JLabel label, int index) {
		label.setFont(gc.getFontBold(100));
		label.setForeground(COLOR_GREEN);

		int buttonSize = gc.getButtonSize();
		// center label horizontally on the button
		Dimension labelSize = label.getPreferredSize();
		// Negative when the label is wider than the button; the label then overhangs both edges
		// equally.
		int offsetX = (buttonSize - labelSize.width) / 2;

		// layout the label above the buttons, horizontally centered.
		int startX = getAnswerButtonXOffset() + index * (buttonSize + gc.getAnswerButtonXGap()) + offsetX;
		// startY is up from the button
		int startY = getAnswerButtonYOffset() - labelSize.height - gc.getAnswerButtonLabelYGap();

		label.setBounds(startX, startY, labelSize.width, labelSize.height);
	}

	private int getAnswerButtonYOffset() {
		// bottom the usual border and the space for the progress bar
		int yOffset = gc.getSize().height - gc.getBorder().bottom - gc.getButtonSize() - (int) (gc.getGrid() * 0.2);
		return yOffset;
	}

	/**
	 * @return starting x position on the screen of the answer buttons
	 */
	private int getAnswerButtonXOffset() {
		// center the group horizontally
		int xOffset = (gc.getSize().width - 4 * gc.getButtonSize() - 3 * gc.getAnswerButtonXGap()) / 2;
		// Assumes exactly four buttons and three gaps: width 1000, button 200 and gap 20 give
		// (1000 - 800 - 60) / 2 = 70.
		return xOffset;
	}

	/**
	 * Layout the answer buttons and the corresponding labels below them.
	 * 
	 * @param buttons
	 *            the answer buttons; their font is fitted to the text and they are placed horizontally centered
	 * @param answers
	 * @param labels
	 *            Labels which are placed below the answer buttons
	 */
	public void layoutAnswerButtons(ArrayList<JButton> buttons, ArrayList<Answer> answers, ArrayList<JLabel> labels) {
		int buttonSize = gc.getButtonSize();

		// Auto fit the size of the text depending on number of letters

		// Calculate the width of every answer button text
		ArrayList<Integer> numberWidth = new ArrayList<Integer>();
		for (int i = 0; i < buttons.size(); i++) {
			JButton but = buttons.get(i);
			// Answer size must be 1 to 4 to index the font table. answers and labels must be at
			// least as long as buttons.
			int fontSize = FONT_SIZE_BUTTONS[answers.get(i).size - 1];
			Font f = gc.getFontBold(fontSize);
			FontMetrics fm = panel.getFontMetrics(f);
			int width = fm.stringWidth(but.getText());
			numberWidth.add(width);
		}

		double maxWidth = buttonSize * MAX_WIDTH_TEXT_BUTTON;

		// One shared factor, starting at 1 and only shrinking, keeps the size ratios between
		// answers. With maxWidth 160 and a widest text of 200 it becomes 0.8.
		double scale = 1;
		// Find which text is too long and find the smallest scale factor to
		// scale font of all answers
		for (int width : numberWidth) {
			if (width > maxWidth) {
				double scalex = maxWidth / width;
				if (scalex < scale) {
					scale = scalex;
				}
			}
		}

		// Font for the labels below the answers
		Font labelFont = gc.getFont(100);

		for (int i = 0; i < buttons.size(); i++) {
			JButton but = buttons.get(i);

			int fontSize = FONT_SIZE_BUTTONS[answers.get(i).size - 1];
			// The compound assignment truncates back to int: 127 * 0.8 = 101.6 gives 101.
			fontSize *= scale;

			but.setFont(gc.getFontBold(fontSize));

			labels.get(i).setFont(labelFont);
		}

		// layout the answer buttons horizontally centered with a spacer

		int spacer = gc.getAnswerButtonXGap();

		int startX = getAnswerButtonXOffset();

		int startY = getAnswerButtonYOffset();
		int startLabelY = startY + buttonSize + gc.getAnswerButtonLabelYGap();

		// Always places exactly four buttons; shorter lists throw, extra entries are ignored.
		for (int i = 0; i < 4; i++) {
			JButton button = buttons.get(i);

			button.setBounds(startX, startY, buttonSize, buttonSize);

			// position the labels below the buttons
			JLabel label = labels.get(i);
			Dimension labelSize = label.getPreferredSize();
			int xOffs = (buttonSize - labelSize.width) / 2;
			label.setBounds(startX + xOffs, startLabelY, labelSize.width, labelSize.height);

			startX += buttonSize + spacer;
		}
	}

	/**
	 * Paint a feedback image onto the panel g
	 * 
	 * @param index
	 *            the index on the buttons
	 * @param ok
	 *            true=OK, false=NOK
	 * @param g
	 */
	public void layoutFeedback(int index, boolean ok, Graphics g) {
		int buttonSize = gc.getButtonSize();
		int spacer = gc.getAnswerButtonXGap();
		int feedbackSize = gc.getFeedbackImageSize();
		// placed upwards, horizontally centered on the answer button
		int startX = getAnswerButtonXOffset() + index * (buttonSize + spacer) + (buttonSize - feedbackSize) / 2;
		// The image's bottom edge touches the top of the answer buttons.
		int startY = getAnswerButtonYOffset() - feedbackSize;

		BufferedImage img = null;
		if (ok) {
			img = gc.getFeedbackOkImage();
		} else {
			img = gc.getFeedbackFailImage();
		}
		Graphics2D g2 = (Graphics2D) g;
		g2.drawImage(img, null, startX, startY);
	}

}
