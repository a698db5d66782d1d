/*
 * Draws three icon-and-label items in a row starting at startX, scaling icons and spacing by the
 * component width over 1063 and the text by 1.25 times that, capped at 1. Painting also stores
 * each item's clickable rectangle. The mouse handlers hit-test these rectangles to highlight the
 * hovered item in orange, show a hand cursor, and call the matching listener method on a click.
 * The rectangles have zero width until the first paint, so nothing reacts before it.
 */
package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

/**
 * A component which shows three icons with labels
 */
@SuppressWarnings("serial")
public class IconTabBar extends RenderQualityComponent implements MouseListener, MouseMotionListener {

	private static final long serialVersionUID = -3838904160304323839L;

	/**
	 * Receives one call per click on an item; clicks outside the three items call nothing.
	 */
	public interface ToolsClickListener {

		public void onFirstClicked();

		public void onSecondClicked();

		public void onThirdClicked();

	}

	private String firstLabel;

	private String secondLabel;

	private String thirdLabel;

	private Image firstIcon;

	private Image secondIcon;

	private Image thirdIcon;

	private Rectangle firstBounds;

	private Rectangle secondBounds;

	private Rectangle thirdBounds;

	/**
	 * Left x of the first item; this value is not scaled.
	 */
	private int startX = 19;

	/**
	 * Pixels between each icon and its label; unlike the item spacing, this gap is not scaled.
	 */
	private int iconGap = 10;

	/**
	 * Space after each label before the next item, multiplied by the width factor when painting.
	 */
	private int itemSpacing = 40;

	/**
	 * Unscaled size taken from the last setFont call on this instance; while it is 0, paint
	 * derives a zero-size font.
	 */
	private int fontSize = 0;

	// FF9B29
	private Color highlightColor = new Color(255, 155, 41);

	/**
	 * 0, 1 or 2 for the hovered item and -1 for none; it selects which item paints in
	 * highlightColor.
	 */
	private int hoveredIndex = -1;

	private ToolsClickListener clickListener;

	private static Cursor handCursor;

	public IconTabBar(String firstItemLabel, Image firstIcon, String secondItemLabel, Image secondIcon,
			String thirdItemLabel, Image thirdIcon) {
		this.firstLabel = firstItemLabel;
		this.firstIcon = firstIcon;
		this.secondLabel = secondItemLabel;
		this.secondIcon = secondIcon;
		this.thirdLabel = thirdItemLabel;
		this.thirdIcon = thirdIcon;

		// The icons must be non-null here; these heights only hold until the first paint sets the
		// real rectangles.
		this.firstBounds = new Rectangle(0, 0, 0, firstIcon.getHeight(null));
		this.secondBounds = new Rectangle(0, 0, 0, secondIcon.getHeight(null));
		this.thirdBounds = new Rectangle(0, 0, 0, thirdIcon.getHeight(null));

		addMouseListener(this);
		addMouseMotionListener(this);
	}

	public void setStartX(int x) {
		this.startX = x;
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);

		// Keeps the base size so paint scales from it rather than from an already derived font.
		this.fontSize = font.getSize();
	}

	public void setClickListener(IconTabBar.ToolsClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	protected void paintContent(Graphics2D g) {
		int x = startX;
		double sizeFactor = getWidth() / 1063D;
		// Text scales 25% faster than the icons but never exceeds its set size: width 1063 gives
		// sizeFactor 1 and factor 1.25, which is capped to 1, and the cap takes effect from about
		// 851 pixels wide.
		double factor = sizeFactor * 1.25D;

		if (factor > 1.0D) {
			factor = 1.0D;
		}

		g.setFont(getFont().deriveFont((float) (fontSize * factor)));
		FontMetrics metrics = g.getFontMetrics(g.getFont());

		g.setColor(hoveredIndex == 0 ? highlightColor : getForeground());
		int textWidth = metrics.stringWidth(firstLabel);
		int iconWidth = (int) (firstIcon.getWidth(null) * sizeFactor);
		int iconHeight = (int) (firstIcon.getHeight(null) * sizeFactor);
		// The hit area covers the icon, the gap and the label, from y 0 down to the scaled icon
		// height.
		firstBounds.setBounds(x, 0, iconWidth + iconGap + textWidth, iconHeight);
		// Icons must be BufferedImage instances; each paint resizes them again to the scaled size.
		g.drawImage(ImageUtils.resize((BufferedImage) firstIcon, iconWidth, iconHeight), x, 0, null);
		x += iconWidth + iconGap;
		// Centers the text on the icon: with icon height 32, font height 16 and ascent 12, the
		// baseline is 8 + 12 = 20.
		g.drawString(firstLabel, x, ((iconHeight - metrics.getHeight()) / 2) + metrics.getAscent());
		// x now points past the label plus the scaled spacing, where the next item begins.
		x += textWidth + (int) (itemSpacing * sizeFactor);

		g.setColor(hoveredIndex == 1 ? highlightColor : getForeground());
		textWidth = metrics.stringWidth(secondLabel);
		iconWidth = (int) (secondIcon.getWidth(null) * sizeFactor);
		iconHeight = (int) (secondIcon.getHeight(null) * sizeFactor);
		secondBounds.setBounds(x, 0, iconWidth + iconGap + textWidth, iconHeight);
		// The second and third icons are drawn 2 pixels lower than the first, while their hit
		// areas still start at y 0.
		g.drawImage(ImageUtils.resize((BufferedImage) secondIcon, iconWidth, iconHeight), x, 2, null);
		x += iconWidth + iconGap;
		g.drawString(secondLabel, x, ((iconHeight - metrics.getHeight()) / 2) + metrics.getAscent() + 2);
		x += textWidth + (int) (itemSpacing * sizeFactor);

		g.setColor(hoveredIndex == 2 ? highlightColor : getForeground());
		textWidth = metrics.stringWidth(thirdLabel);
		iconWidth = (int) (thirdIcon.getWidth(null) * sizeFactor);
		iconHeight = (int) (thirdIcon.getHeight(null) * sizeFactor);
		thirdBounds.setBounds(x, 0, iconWidth + iconGap + textWidth, iconHeight);
		g.drawImage(ImageUtils.resize((BufferedImage) thirdIcon, iconWidth, iconHeight), x, 2, null);
		x += iconWidth + iconGap;
		// The third label is shifted down 1 pixel instead of 2, and x is not advanced further
		// because no item follows.
		g.drawString(thirdLabel, x, ((iconHeight - metrics.getHeight()) / 2) + metrics.getAscent() + 1);

		g.dispose();
	}

	private void setCursorIfChanged(Cursor newCursor) {
		Cursor current = getCursor();

		if (current.getType() == newCursor.getType()) {
			return;
		}

		setCursor(newCursor);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (clickListener == null) {
			return;
		}

		// Items are tested in order, and the first rectangle that contains the point wins.
		if (firstBounds.contains(e.getX(), e.getY())) {
			clickListener.onFirstClicked();
			return;
		}

		if (secondBounds.contains(e.getX(), e.getY())) {
			clickListener.onSecondClicked();
			return;
		}

		if (thirdBounds.contains(e.getX(), e.getY())) {
			clickListener.onThirdClicked();
			return;
		}
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		// The hand cursor is reapplied on every move over an item, but setCursorIfChanged skips it
		// when it is unchanged; a repaint happens only when the hovered index changes.
		if (firstBounds.contains(e.getX(), e.getY())) {
			setCursorIfChanged(handCursor);
			if (hoveredIndex != 0) {
				hoveredIndex = 0;
				repaint();
			}
			return;
		}

		if (secondBounds.contains(e.getX(), e.getY())) {
			setCursorIfChanged(handCursor);
			if (hoveredIndex != 1) {
				hoveredIndex = 1;
				repaint();
			}
			return;
		}

		if (thirdBounds.contains(e.getX(), e.getY())) {
			setCursorIfChanged(handCursor);
			if (hoveredIndex != 2) {
				hoveredIndex = 2;
				repaint();
			}
			return;
		}

		// Leaving every item restores the default cursor and removes the highlight once.
		if (hoveredIndex >= 0) {
			setCursorIfChanged(Cursor.getDefaultCursor());
			hoveredIndex = -1;
			repaint();
			return;
		}
	}

	@Override
	public void mouseExited(MouseEvent e) {
		// Clears the highlight when the pointer leaves the component; the cursor is left as it is.
		if (hoveredIndex >= 0) {
			hoveredIndex = -1;
			repaint();
			return;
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
	public void mouseDragged(MouseEvent e) {
	}

	static {
		// One hand cursor shared by all instances.
		handCursor = new Cursor(Cursor.HAND_CURSOR);
	}
}
