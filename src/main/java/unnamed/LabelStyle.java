package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.border.Border;

/**
 * A drop shadow drawn around a component. The four flags choose the sides that
 * carry a shadow: bold = top, italic = left, underlined = right, shadowed =
 * bottom. The padding (also called the border gap) is the shadow's width.
 */
public class LabelStyle implements Border {
	private Color color = Color.BLACK;
	private boolean bold;
	private boolean italic;
	private boolean underlined;
	private boolean shadowed;
	private int padding = 5;
	private float opacity = 0.5f;

	public void setColor(Color color) {
		this.color = color;
	}

	public void setShowTopShadow(boolean bold) {
		this.bold = bold;
	}

	public void setShowLeftShadow(boolean italic) {
		this.italic = italic;
	}

	public void setShowRightShadow(boolean underlined) {
		this.underlined = underlined;
	}

	public void setShowBottomShadow(boolean shadowed) {
		this.shadowed = shadowed;
	}

	public void setPadding(int padding) {
		this.padding = padding;
	}

	public void setOpacity(float opacity) {
		this.opacity = opacity;
	}

	public int getBorderGap() {
		return padding;
	}

	public void setBorderGap(int borderGap) {
		this.padding = borderGap;
	}

	@Override
	public Insets getBorderInsets(Component c) {
		return new Insets(bold ? padding : 0, italic ? padding : 0, shadowed ? padding : 0, underlined ? padding : 0);
	}

	@Override
	public boolean isBorderOpaque() {
		return false;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		if (padding <= 0) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g.create();
		Insets in = getBorderInsets(c);
		int innerLeft = x + in.left;
		int innerTop = y + in.top;
		int innerRight = x + width - in.right - 1;
		int innerBottom = y + height - in.bottom - 1;
		for (int i = 0; i < padding; i++) {
			g2.setColor(shade(i));
			if (bold) {
				g2.drawLine(innerLeft, innerTop - 1 - i, innerRight, innerTop - 1 - i);
			}
			if (shadowed) {
				g2.drawLine(innerLeft, innerBottom + 1 + i, innerRight, innerBottom + 1 + i);
			}
			if (italic) {
				g2.drawLine(innerLeft - 1 - i, innerTop, innerLeft - 1 - i, innerBottom);
			}
			if (underlined) {
				g2.drawLine(innerRight + 1 + i, innerTop, innerRight + 1 + i, innerBottom);
			}
		}
		// Corners where two shadowed sides meet fade with the distance to the inner corner
		for (int dx = 0; dx < padding; dx++) {
			for (int dy = 0; dy < padding; dy++) {
				int distance = (int) Math.round(Math.sqrt(dx * dx + dy * dy));
				if (distance >= padding) {
					continue;
				}
				g2.setColor(shade(distance));
				if (bold && italic) {
					g2.fillRect(innerLeft - 1 - dx, innerTop - 1 - dy, 1, 1);
				}
				if (bold && underlined) {
					g2.fillRect(innerRight + 1 + dx, innerTop - 1 - dy, 1, 1);
				}
				if (shadowed && italic) {
					g2.fillRect(innerLeft - 1 - dx, innerBottom + 1 + dy, 1, 1);
				}
				if (shadowed && underlined) {
					g2.fillRect(innerRight + 1 + dx, innerBottom + 1 + dy, 1, 1);
				}
			}
		}
		g2.dispose();
	}

	// The shadow colour at a distance from the shadowed edge
	private Color shade(int distance) {
		float fade = (float) (padding - distance) / padding;
		int alpha = Math.round(255 * opacity * fade * fade);
		return new Color(color.getRed(), color.getGreen(), color.getBlue(), Math.max(0, Math.min(255, alpha)));
	}
}
