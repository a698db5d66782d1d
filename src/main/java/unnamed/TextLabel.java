package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Insets;

/**
 * A one-line text, aligned to the left or centred, that shrinks its font with
 * the component's height.
 */
public class TextLabel extends RenderQualityComponent {
	private static final long serialVersionUID = 2981672214598637143L;

	public enum TextAlignment {
		LEFT, CENTER
	}

	private String text;
	private TextAlignment alignment;
	private Insets margin;
	private boolean bold = false;

	public TextLabel(String text) {
		this.text = text;
		this.alignment = TextAlignment.CENTER;
		this.margin = new Insets(0, 0, 0, 0);
	}

	public TextLabel(String text, Font font, Color foreground, TextAlignment alignment) {
		this(text, font, foreground, alignment, new Insets(0, 0, 0, 0));
	}

	public TextLabel(String text, Font font, Color foreground, TextAlignment alignment, Insets margin) {
		this.text = text;
		this.alignment = alignment;
		this.margin = margin;
		setFont(font);
		setForeground(foreground);
	}

	public void setText(String text) {
		this.text = text;
		repaint();
	}

	public void setBold(boolean bold) {
		this.bold = bold;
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
		Font font = bold ? getFont().deriveFont(Font.BOLD) : getFont();
		if (factor != 1.0D) {
			font = font.deriveFont((float) (font.getSize2D() * factor));
		}
		g.setFont(font);
		g.setColor(getForeground());
		FontMetrics metrics = g.getFontMetrics(font);

		int x = margin.left;
		if (alignment == TextAlignment.CENTER) {
			x = margin.left + (getWidth() - margin.left - margin.right - metrics.stringWidth(text)) / 2;
		}
		int y = margin.top + (getHeight() - margin.top - margin.bottom - metrics.getHeight()) / 2 + metrics.getAscent();
		g.drawString(text, x, y);
		g.dispose();
	}
}
