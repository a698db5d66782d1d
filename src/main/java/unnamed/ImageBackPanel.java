/*
 * Draws a banner that scales one image to the available space, centred horizontally and resting on
 * the bottom edge. When enabled, it also draws a text label near the top-left that acts as a back
 * link. Each paint records where the label was drawn in labelBounds, and the mouse handlers test
 * against that rectangle to switch to the hand cursor, brighten the label and run the
 * BackButtonAction. The label cannot respond to the mouse until it has been painted at least once
 * while visible.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

public class ImageBackPanel extends RenderQualityComponent implements MouseListener, MouseMotionListener {
	private static final long serialVersionUID = 3437916655247848351L;
	
	private BufferedImage image;
	private String label;
	private boolean labelVisible = false;
	private boolean hovered = false;
	private BackButtonAction backAction;
	/**
	 * The label's hit area, set only while painting. It starts empty, so nothing is clickable
	 * before the first visible paint. It keeps its last value after the label is hidden, which is
	 * why the handlers also check labelVisible.
	 */
	private Rectangle labelBounds;
	private static Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);
	
	public ImageBackPanel(BufferedImage image, String label, BackButtonAction backAction) {
		this.image = image;
		this.label = label;
		this.backAction = backAction;
		labelBounds = new Rectangle(0,0,0,0);
		
		addMouseListener(this);
		addMouseMotionListener(this);
	}
	
	// Shows or hides the clickable label
	public void setLabelVisible(boolean visible) {
		labelVisible = visible;
		repaint();
	}
	
	@Override
	public Dimension getPreferredSize() {
		// Height follows the window against a 1080-pixel reference. A 540-pixel-tall window gives
		// a scale of 0.5 and a preferred height of 203.
		double scaleFactor = getTopLevelAncestor().getHeight() / 1080.0;
		return new Dimension(getTopLevelAncestor().getWidth(), (int) (406 * scaleFactor));
	}
	
	@Override
	protected void paintContent(Graphics2D g) {
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		// Fits the image into a 1920x406 reference box using the tighter axis. A 960x406 panel
		// gives min(0.5, 1.0) = 0.5.
		double scaleFactor = Math.min(getWidth() / ((double) 1920), getHeight() / ((double) 406));
		
		if (labelVisible) {
			g.setColor(hovered ? getForeground().brighter().brighter() : getForeground());
			g.setFont(getFont());
			FontMetrics fm = g.getFontMetrics(g.getFont());
			int x = (int) (30 * scaleFactor);
			g.drawString(label, x, fm.getAscent());
			// The baseline sits at the ascent, so the stored box spans from y 0 to the font
			// height.
			labelBounds.setBounds(x, 0, fm.stringWidth(label), fm.getHeight());
		}
		
		int scaledWidth = (int) (image.getWidth() * scaleFactor);
		int scaledHeight = (int) (image.getHeight() * scaleFactor);
		// A 1920x406 image at factor 0.5 in a 960x406 panel becomes 960x203 and is drawn at (0,
		// 203).
		int x = (getWidth() - scaledWidth) / 2;
		int y = getHeight() - scaledHeight;
		g.drawImage(ImageUtils.resize(image, scaledWidth, scaledHeight), x, y, null);
		
		g.dispose();
	}
	
	private void setHoverCursor(Cursor cursor) {
		// Skips setCursor when the type already matches, so repeated motion events do not reset
		// the cursor.
		if (getCursor().getType() == cursor.getType()) { return; }
		setCursor(cursor);
	}
	
	@Override
	public void mousePressed(MouseEvent e) {}
	@Override
	public void mouseReleased(MouseEvent e) {}
	
	@Override
	public void mouseMoved(MouseEvent e) {
		// Repaints only when the hover state changes, not on every mouse move.
		if (labelBounds.contains(e.getX(), e.getY()) && labelVisible) {
			if (!hovered) {
				setHoverCursor(handCursor);
				hovered = true;
				repaint();
			}
		} else if (hovered) {
			setHoverCursor(Cursor.getDefaultCursor());
			hovered = false;
			repaint();
		}
	}
	
	@Override
	public void mouseDragged(MouseEvent e) {}
	
	@Override
	public void mouseClicked(MouseEvent e) {
		// When backAction is null, clicks on the label do nothing.
		if (labelVisible && labelBounds.contains(e.getX(), e.getY()) && backAction != null) {
			backAction.activate();
		}
	}
	
	@Override
	public void mouseEntered(MouseEvent e) {}
	@Override
	public void mouseExited(MouseEvent e) {}
	
	public interface BackButtonAction {
		void activate();
	}
}
