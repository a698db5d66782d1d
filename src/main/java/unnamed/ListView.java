package unnamed;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.List;

/**
 * The news slider: shows up to three news items side by side, each with its
 * image and, on a dark band, its topic and description. The list's cursor is
 * the first item shown; the arrows at the sides and the mouse wheel move it.
 * A click on an item runs its action.
 */
public class ListView extends RenderQualityComponent implements MouseListener, MouseMotionListener, MouseWheelListener {
	private static final long serialVersionUID = 7598437265926143104L;

	private static final int COLUMNS = 3;

	private NavigableList<NewsItem> items;
	private Font largeFont;
	private Font smallFont;
	private Image hoverImage;
	private Color hoverColor;
	private boolean showDividers = false;
	private boolean centerItems = false;

	private List<Rectangle> cells = new ArrayList<Rectangle>();
	private Rectangle previousArrow = new Rectangle();
	private Rectangle nextArrow = new Rectangle();
	private int hoveredIndex = -1;

	private static Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);

	public ListView(NavigableList<NewsItem> items) {
		this.items = items;
		addMouseListener(this);
		addMouseMotionListener(this);
		addMouseWheelListener(this);
	}

	/**
	 * Sets the font of the topics and the font of the descriptions.
	 */
	public void setFonts(Font largeFont, Font smallFont) {
		this.largeFont = largeFont;
		this.smallFont = smallFont;
	}

	/**
	 * Sets the image and the colour laid over the item under the mouse.
	 */
	public void setHoverStyle(Image hoverImage, Color hoverColor) {
		this.hoverImage = hoverImage;
		this.hoverColor = hoverColor;
	}

	public void setShowDividers(boolean showDividers) {
		this.showDividers = showDividers;
	}

	public void setCenterItems(boolean centerItems) {
		this.centerItems = centerItems;
	}

	/**
	 * Shows the list's current items and images again.
	 */
	public void refresh() {
		revalidate();
		repaint();
	}

	private int firstShown() {
		return Math.min(items.position(), Math.max(0, items.size() - COLUMNS));
	}

	@Override
	protected void paintContent(Graphics2D g) {
		double factor = Math.min(getWidth() / 1920.0, getHeight() / 433.0);
		int cellWidth = getWidth() / COLUMNS;
		int first = firstShown();
		int shown = Math.min(COLUMNS, items.size() - first);
		int x = centerItems ? (getWidth() - shown * cellWidth) / 2 : 0;
		int padding = (int) (30 * factor);
		Font topicFont = largeFont.deriveFont((float) (largeFont.getSize2D() * factor));
		Font textFont = smallFont.deriveFont((float) (smallFont.getSize2D() * factor));
		FontMetrics topicMetrics = g.getFontMetrics(topicFont);
		FontMetrics textMetrics = g.getFontMetrics(textFont);
		int bandHeight = padding * 2 + topicMetrics.getHeight() + textMetrics.getHeight() * 2;
		Composite plain = g.getComposite();

		cells.clear();
		for (int i = 0; i < shown; i++) {
			NewsItem item = items.get(first + i);
			Rectangle cell = new Rectangle(x + i * cellWidth, 0, cellWidth, getHeight());
			cells.add(cell);
			Shape clip = g.getClip();
			g.clipRect(cell.x, cell.y, cell.width, cell.height);

			g.setColor(Colors.blackTranslucent);
			g.fillRect(cell.x, cell.y, cell.width, cell.height);
			drawCovering(g, item.getImage(), cell);

			if (first + i == hoveredIndex && hoverColor != null) {
				g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.35f));
				g.setColor(hoverColor);
				g.fillRect(cell.x, cell.y, cell.width, cell.height);
				g.setComposite(plain);
				if (hoverImage != null) {
					g.drawImage(hoverImage, cell.x + (cell.width - hoverImage.getWidth(null)) / 2,
							(cell.height - bandHeight - hoverImage.getHeight(null)) / 2, null);
				}
			}

			int bandTop = cell.height - bandHeight;
			g.setColor(Colors.blackTranslucent);
			g.fillRect(cell.x, bandTop, cell.width, bandHeight);
			g.setColor(getForeground());
			int textWidth = cell.width - padding * 2;
			int y = bandTop + padding;
			g.setFont(topicFont);
			g.drawString(fit(item.getTopic(), topicMetrics, textWidth), cell.x + padding, y + topicMetrics.getAscent());
			y += topicMetrics.getHeight();
			g.setFont(textFont);
			for (String line : wrap(item.getDescription(), textMetrics, textWidth, 2)) {
				g.drawString(line, cell.x + padding, y + textMetrics.getAscent());
				y += textMetrics.getHeight();
			}
			g.setClip(clip);

			if (showDividers && i > 0) {
				g.setColor(hoverColor != null ? hoverColor : getForeground());
				g.fillRect(cell.x, padding, 1, getHeight() - padding * 2);
			}
		}

		// Arrows when there are items before or after the ones shown
		g.setFont(topicFont);
		g.setColor(getForeground());
		previousArrow.setBounds(0, 0, 0, 0);
		nextArrow.setBounds(0, 0, 0, 0);
		int arrowY = (getHeight() - bandHeight - topicMetrics.getHeight()) / 2;
		if (first > 0) {
			previousArrow.setBounds(padding, arrowY, topicMetrics.stringWidth("<"), topicMetrics.getHeight());
			g.drawString("<", previousArrow.x, arrowY + topicMetrics.getAscent());
		}
		if (first + shown < items.size()) {
			int width = topicMetrics.stringWidth(">");
			nextArrow.setBounds(getWidth() - padding - width, arrowY, width, topicMetrics.getHeight());
			g.drawString(">", nextArrow.x, arrowY + topicMetrics.getAscent());
		}
		g.dispose();
	}

	// Draws the image scaled to cover the whole cell, cut at the cell's edges
	private void drawCovering(Graphics2D g, Image image, Rectangle cell) {
		if (image == null || image.getWidth(null) <= 0 || image.getHeight(null) <= 0) {
			return;
		}
		double scale = Math.max(cell.width / (double) image.getWidth(null), cell.height / (double) image.getHeight(null));
		int width = (int) Math.ceil(image.getWidth(null) * scale);
		int height = (int) Math.ceil(image.getHeight(null) * scale);
		if (width <= 0 || height <= 0) {
			return;
		}
		drawScaled(g, image, cell.x + (cell.width - width) / 2, cell.y + (cell.height - height) / 2, width, height);
	}

	// Shortens a text with "..." until it fits the width
	private static String fit(String text, FontMetrics metrics, int width) {
		if (text == null) {
			return "";
		}
		if (metrics.stringWidth(text) <= width) {
			return text;
		}
		String shortened = text;
		while (!shortened.isEmpty() && metrics.stringWidth(shortened + "...") > width) {
			shortened = shortened.substring(0, shortened.length() - 1);
		}
		return shortened + "...";
	}

	// Breaks a text into at most maxLines lines that fit the width
	private static List<String> wrap(String text, FontMetrics metrics, int width, int maxLines) {
		List<String> lines = new ArrayList<String>();
		if (text == null) {
			return lines;
		}
		String line = "";
		String[] words = text.split("\\s+");
		for (int i = 0; i < words.length; i++) {
			String candidate = line.isEmpty() ? words[i] : line + " " + words[i];
			if (metrics.stringWidth(candidate) <= width || line.isEmpty()) {
				line = candidate;
				continue;
			}
			if (lines.size() == maxLines - 1) {
				StringBuilder rest = new StringBuilder(line);
				for (int j = i; j < words.length; j++) {
					rest.append(' ').append(words[j]);
				}
				lines.add(fit(rest.toString(), metrics, width));
				return lines;
			}
			lines.add(line);
			line = words[i];
		}
		if (!line.isEmpty()) {
			lines.add(fit(line, metrics, width));
		}
		return lines;
	}

	private int itemAt(int x, int y) {
		for (int i = 0; i < cells.size(); i++) {
			if (cells.get(i).contains(x, y)) {
				return firstShown() + i;
			}
		}
		return -1;
	}

	private void move(boolean forward) {
		items.reset();
		int target = forward ? firstShown() + 1 : firstShown() - 1;
		for (int i = 0; i < target && items.hasNext(); i++) {
			items.next();
		}
		hoveredIndex = -1;
		repaint();
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (previousArrow.contains(e.getPoint())) {
			move(false);
			return;
		}
		if (nextArrow.contains(e.getPoint())) {
			move(true);
			return;
		}
		int index = itemAt(e.getX(), e.getY());
		if (index >= 0 && items.get(index).getAction() != null) {
			items.get(index).getAction().run();
		}
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		int first = firstShown();
		if (e.getWheelRotation() > 0 && first + COLUMNS < items.size()) {
			move(true);
		} else if (e.getWheelRotation() < 0 && first > 0) {
			move(false);
		}
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		boolean onArrow = previousArrow.contains(e.getPoint()) || nextArrow.contains(e.getPoint());
		int index = onArrow ? -1 : itemAt(e.getX(), e.getY());
		boolean clickable = onArrow || (index >= 0 && items.get(index).getAction() != null);
		setCursor(clickable ? handCursor : Cursor.getDefaultCursor());
		if (index != hoveredIndex) {
			hoveredIndex = index;
			repaint();
		}
	}

	@Override
	public void mouseExited(MouseEvent e) {
		if (hoveredIndex >= 0) {
			hoveredIndex = -1;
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
