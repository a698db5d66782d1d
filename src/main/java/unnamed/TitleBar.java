package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * The title bar of an undecorated window: dragging it moves the window, its
 * three buttons minimise the window, run the custom handler (maximise/restore)
 * and close the window.
 */
public class TitleBar extends RenderQualityComponent implements MouseListener, MouseMotionListener {
	private static final long serialVersionUID = 5862471093125460347L;

	public interface CustomButtonEventHandler {
		void onClick(TitleBar titleBar);
	}

	private JFrame frame;
	private Image minimizeIcon;
	private Image customIcon;
	private Image closeIcon;
	private int gap = 10;
	private Color borderColor;
	private Color hoverColor;
	private CustomButtonEventHandler buttonHandler;

	private Rectangle[] buttons = { new Rectangle(), new Rectangle(), new Rectangle() };
	private int hoveredButton = -1;
	private Point dragOffset;

	private static Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);

	public TitleBar(JFrame frame) {
		this.frame = frame;
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	/**
	 * Sets the images of the three buttons from left to right and the space
	 * between them.
	 */
	public void setIcons(Image minimizeIcon, Image customIcon, Image closeIcon, int gap) {
		this.minimizeIcon = minimizeIcon;
		this.customIcon = customIcon;
		this.closeIcon = closeIcon;
		this.gap = gap;
		repaint();
	}

	/**
	 * Sets the colour of the line under the bar.
	 */
	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}

	/**
	 * Sets the colour of the line under the bar and the colour behind a button
	 * under the mouse.
	 */
	public void setBorderColors(Color borderColor, Color hoverColor) {
		this.borderColor = borderColor;
		this.hoverColor = hoverColor;
	}

	public void setButtonHandler(CustomButtonEventHandler buttonHandler) {
		this.buttonHandler = buttonHandler;
	}

	@Override
	protected void paintContent(Graphics2D g) {
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());

		Image[] icons = { minimizeIcon, customIcon, closeIcon };
		int size = getHeight();
		int x = getWidth();
		for (int i = icons.length - 1; i >= 0; i--) {
			x -= size;
			buttons[i].setBounds(x, 0, size, size);
			if (i == hoveredButton && hoverColor != null) {
				g.setColor(hoverColor);
				g.fillRect(x, 0, size, size);
			}
			if (icons[i] != null) {
				int width = icons[i].getWidth(null);
				int height = icons[i].getHeight(null);
				g.drawImage(icons[i], x + (size - width) / 2, (size - height) / 2, null);
			}
			x -= gap;
		}

		if (borderColor != null) {
			g.setColor(borderColor);
			g.fillRect(0, getHeight() - 1, getWidth(), 1);
		}
		g.dispose();
	}

	private int buttonAt(Point point) {
		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i].contains(point)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		switch (buttonAt(e.getPoint())) {
		case 0:
			frame.setState(Frame.ICONIFIED);
			break;
		case 1:
			if (buttonHandler != null) {
				buttonHandler.onClick(this);
			}
			break;
		case 2:
			frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
			break;
		default:
			break;
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		Point screen = e.getLocationOnScreen();
		dragOffset = buttonAt(e.getPoint()) < 0 ? new Point(screen.x - frame.getX(), screen.y - frame.getY()) : null;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		dragOffset = null;
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (dragOffset == null) {
			return;
		}
		Point screen = e.getLocationOnScreen();
		frame.setLocation(screen.x - dragOffset.x, screen.y - dragOffset.y);
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		int button = buttonAt(e.getPoint());
		if (button != hoveredButton) {
			hoveredButton = button;
			setCursor(button >= 0 ? handCursor : Cursor.getDefaultCursor());
			repaint();
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
		if (hoveredButton >= 0) {
			hoveredButton = -1;
			setCursor(Cursor.getDefaultCursor());
			repaint();
		}
	}
}
