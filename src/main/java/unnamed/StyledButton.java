package unnamed;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * A filled button with a centred text. Its font shrinks when the button is
 * lower than its base height.
 */
public class StyledButton extends RenderQualityComponent implements MouseListener {
	private static final long serialVersionUID = -6375905385186236771L;

	public interface ButtonActionListener {
		void onClick();
	}

	private String text;
	private int baseHeight;
	private boolean rounded = false;
	private boolean hovered = false;
	private boolean pressed = false;
	private ButtonActionListener listener;

	private static Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);

	public StyledButton(String text, int baseHeight, ButtonActionListener listener) {
		this.text = text;
		this.baseHeight = baseHeight;
		this.listener = listener;
		setFocusable(true);
		setCursor(handCursor);
		addMouseListener(this);
	}

	public StyledButton(String text, int baseHeight, Font font, Color background, Color foreground,
			ButtonActionListener listener) {
		this(text, baseHeight, listener);
		setFont(font);
		setBackground(background);
		setForeground(foreground);
	}

	public void setText(String text) {
		this.text = text;
		repaint();
	}

	public void setRounded(boolean rounded) {
		this.rounded = rounded;
		repaint();
	}

	/**
	 * Runs the button's action, as a mouse click does, if the button is enabled.
	 */
	public void click() {
		if (isEnabled() && listener != null) {
			listener.onClick();
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		setCursor(enabled ? handCursor : Cursor.getDefaultCursor());
		repaint();
	}

	@Override
	protected void paintContent(Graphics2D g) {
		Color background = getBackground();
		if (isEnabled() && pressed) {
			background = background.darker();
		} else if (isEnabled() && hovered) {
			background = background.brighter();
		}
		if (!isEnabled()) {
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
		}
		g.setColor(background);
		if (rounded) {
			g.fillRoundRect(0, 0, getWidth(), getHeight(), getHeight() / 2, getHeight() / 2);
		} else {
			g.fillRect(0, 0, getWidth(), getHeight());
		}

		if (text != null && getFont() != null) {
			double factor = Math.min(1.0D, getHeight() / (double) baseHeight);
			Font font = factor == 1.0D ? getFont() : getFont().deriveFont((float) (getFont().getSize2D() * factor));
			g.setFont(font);
			g.setColor(getForeground());
			FontMetrics metrics = g.getFontMetrics(font);
			g.drawString(text, (getWidth() - metrics.stringWidth(text)) / 2,
					(getHeight() - metrics.getHeight()) / 2 + metrics.getAscent());
		}
		g.dispose();
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		pressed = true;
		repaint();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		boolean inside = pressed && contains(e.getPoint());
		pressed = false;
		repaint();
		if (inside) {
			click();
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		hovered = true;
		repaint();
	}

	@Override
	public void mouseExited(MouseEvent e) {
		hovered = false;
		repaint();
	}
}
