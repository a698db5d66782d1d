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
 * A clickable centred text, optionally underlined, that runs an action.
 */
public class TextButton extends RenderQualityComponent implements MouseListener, MouseMotionListener {
	private static final long serialVersionUID = 8209367651873294032L;

	private String text;
	private Runnable action;
	private boolean underlined = false;
	private boolean hovered = false;
	private Rectangle textBounds = new Rectangle(0, 0, 0, 0);

	private static Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);

	public TextButton(String text, Runnable action) {
		this.text = text;
		this.action = action;
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	public void setUnderlined(boolean underlined) {
		this.underlined = underlined;
		repaint();
	}

	@Override
	protected void paintContent(Graphics2D g) {
		if (text == null || getFont() == null) {
			return;
		}
		double factor = 1.0D;
		if (isPreferredSizeSet() && getPreferredSize().height > 0) {
			factor = Math.min(1.0D, 1.5D * getHeight() / getPreferredSize().getHeight());
		}
		Font font = factor == 1.0D ? getFont() : getFont().deriveFont((float) (getFont().getSize2D() * factor));
		g.setFont(font);
		g.setColor(hovered ? getForeground().brighter().brighter() : getForeground());
		FontMetrics metrics = g.getFontMetrics(font);
		int width = metrics.stringWidth(text);
		int x = (getWidth() - width) / 2;
		int y = (getHeight() - metrics.getHeight()) / 2 + metrics.getAscent();
		textBounds.setBounds(x, y - metrics.getAscent(), width, metrics.getHeight());
		g.drawString(text, x, y);
		if (underlined) {
			g.fillRect(x, y + 2, width, 1);
		}
		g.dispose();
	}

	private void updateCursor(Cursor cursor) {
		if (getCursor().getType() != cursor.getType()) {
			setCursor(cursor);
		}
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		boolean inside = textBounds.contains(e.getPoint());
		updateCursor(inside ? handCursor : Cursor.getDefaultCursor());
		if (inside != hovered) {
			hovered = inside;
			repaint();
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (textBounds.contains(e.getPoint()) && action != null) {
			action.run();
		}
	}

	@Override
	public void mouseExited(MouseEvent e) {
		if (hovered) {
			hovered = false;
			updateCursor(Cursor.getDefaultCursor());
			repaint();
		}
	}

	@Override
	public void mouseDragged(MouseEvent e) {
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
}
