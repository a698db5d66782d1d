/*
 * Paints two text labels placed symmetrically around the horizontal center, with every offset and
 * font size scaled by the component height over 104, and marks one label as active by giving it
 * the active font. Each paint records the label rectangles that the mouse handlers then hit-test,
 * so hover and clicks only work after a first paint; until then the zero-sized rectangles contain
 * no point. A click does not flip the state itself: it asks the listener, and the listener's
 * answer decides which label becomes active.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Two clickable labels of which one is shown as the active one
 */
@SuppressWarnings("serial")
public class DualLabelToggle extends RenderQualityComponent implements MouseListener, MouseMotionListener {

	private static final long serialVersionUID = 3045806771022795538L;

	/**
	 * Called on a label click; the returned value, not the click, decides the new active label.
	 */
	public interface EventListener {

		public boolean isLeftSelected();

		public boolean isRightSelected();
	}

	private String leftText;

	private String rightText;

	private Font inactiveFont;

	private Font activeFont;

	/**
	 * True while the left label is active; the right label is active whenever this is false.
	 */
	private boolean leftActive = true;

	private boolean leftHovered = false;

	private boolean rightHovered = false;

	private boolean rightEnabled = true;

	/**
	 * Hit areas written by paintContent from the font metrics and read by the mouse handlers.
	 */
	private Rectangle leftBounds;
	private Rectangle rightBounds;

	private DualLabelToggle.EventListener listener;

	private static Cursor handCursor;

	public DualLabelToggle(String leftText, String rightText, DualLabelToggle.EventListener listener) {
		this.leftText = leftText;
		this.rightText = rightText;
		this.leftBounds = new Rectangle(0, 0, 0, 0);
		this.rightBounds = new Rectangle(0, 0, 0, 0);
		this.listener = listener;

		setFocusable(true);
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	/**
	 * Sets the fonts of the two labels. They are scaled with the component height
	 * when painted
	 *
	 * @param inactiveFont
	 * @param activeFont
	 */
	public void setFonts(Font inactiveFont, Font activeFont) {
		// Both fonts must be set before the first paint, since paintContent derives its font from
		// whichever one applies without a null check.
		this.inactiveFont = inactiveFont;
		this.activeFont = activeFont;
	}

	/**
	 * Enables or disables hovering and clicking on the right label
	 *
	 * @param enabled
	 */
	public void setRightEnabled(boolean enabled) {
		// Disabling only stops hover and click hit tests on the right label; the label is still
		// painted.
		rightEnabled = enabled;
		repaint();
	}

	/**
	 * Shows the right label (on) or the left label (off) as the active one
	 *
	 * @param on
	 */
	public void setOn(boolean on) {
		// Passing true makes the right label active; no listener is consulted.
		leftActive = !on;
		repaint();
	}

	@Override
	protected void paintContent(Graphics2D g) {
		// Height 104 gives factor 1; at height 208 every offset and font size doubles.
		double factor = getHeight() / 104D;
		// The border must be a LabelStyle, or this cast throws ClassCastException.
		int borderGap = ((LabelStyle) getBorder()).getBorderGap();

		g.setColor(getBackground());
		// The bottom borderGap pixels are left unfilled.
		g.fillRect(0, 0, getWidth(), getHeight() - borderGap);

		int centerX = getWidth() / 2;

		// At factor 1 this is 193 / 2 = 96, so with the 163 offset below, each label's inner edge
		// sits 259 pixels from the center.
		int gapHalf = (int) (193D * factor) / 2;

		// left
		g.setColor(leftHovered && !leftActive ? getForeground().darker().darker() : getForeground());

		Font leftLabelFont = leftActive ? activeFont : inactiveFont;
		// The font size scales with height; for example, a 20 pt font becomes 30 pt at height 156
		// (factor 1.5).
		g.setFont(leftLabelFont.deriveFont((float) (leftLabelFont.getSize() * factor)));
		FontMetrics metrics = g.getFontMetrics(g.getFont());
		int labelWidth = metrics.stringWidth(leftText);

		// The left label must end at the fixed inner offset, so its start is moved left by its own
		// width, and wider text grows away from the center.
		int x = centerX - gapHalf - (int) (163D * factor) - labelWidth;
		int y = getHeight() - (int) (27D * factor) - borderGap;
		// The rectangle starts one ascent above the baseline and spans the full font height,
		// matching the drawn glyphs.
		leftBounds.setBounds(x, y - metrics.getAscent(), labelWidth, metrics.getHeight());
		g.drawString(leftText, x, y);

		// right
		g.setColor(rightHovered && leftActive ? getForeground().darker().darker() : getForeground());

		Font rightLabelFont = leftActive ? inactiveFont : activeFont;
		g.setFont(rightLabelFont.deriveFont((float) (rightLabelFont.getSize() * factor)));
		metrics = g.getFontMetrics(g.getFont());

		// The right label starts at the mirrored inner offset and grows rightward.
		x = centerX + gapHalf + (int) (163D * factor);
		y = getHeight() - (int) (27D * factor) - borderGap;
		rightBounds.setBounds(x, y - metrics.getAscent(), metrics.stringWidth(rightText), metrics.getHeight());
		g.drawString(rightText, x, y);

		// Widened by borderGap plus 10 on each side, so the border's left and right edges fall
		// outside the visible width.
		getBorder().paintBorder(this, g, -(borderGap + 10), 0, getWidth() + (borderGap * 2) + 20, getHeight());

		g.dispose();
	}

	public int updateBorderGap(double factor) {
		// For example, factor 1.5 gives 30; the value is stored in the border, where paintContent
		// reads it back.
		int borderGap = (int) (20D * factor);
		((LabelStyle) getBorder()).setBorderGap(borderGap);
		return borderGap;
	}

	private void setCursorIfChanged(Cursor newCursor) {
		// Comparing cursor types avoids calling setCursor when nothing would change.
		if (getCursor().getType() == newCursor.getType()) {
			return;
		}

		setCursor(newCursor);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (listener == null) {
			return;
		}

		// The left label is tested first; a disabled right label never reacts.
		if (leftBounds.contains(e.getX(), e.getY())) {
			// The listener's answer becomes the state: true makes or keeps the left label active.
			leftActive = listener.isLeftSelected();
			repaint();
			return;
		}

		if (rightEnabled && rightBounds.contains(e.getX(), e.getY())) {
			// Inverted because leftActive is true exactly when the right label is not the active
			// one.
			leftActive = !listener.isRightSelected();
			repaint();
			return;
		}
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		// The repaint and cursor change happen only on entering a label, not on every move inside
		// it.
		if (leftBounds.contains(e.getX(), e.getY())) {
			if (!leftHovered) {
				leftHovered = true;
				setCursorIfChanged(handCursor);
				repaint();
			}
			return;
		}

		if (rightEnabled && rightBounds.contains(e.getX(), e.getY())) {
			if (!rightHovered) {
				rightHovered = true;
				setCursorIfChanged(handCursor);
				repaint();
			}
			return;
		}

		// Leaving both labels clears both flags and restores the default cursor once.
		if (leftHovered || rightHovered) {
			leftHovered = false;
			rightHovered = false;
			setCursorIfChanged(Cursor.getDefaultCursor());
			repaint();
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mouseDragged(MouseEvent e) {
	}

	static {
		// One hand cursor shared by all instances.
		handCursor = new Cursor(Cursor.HAND_CURSOR);
	}
}
