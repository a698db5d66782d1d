package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.border.Border;

/**
 * A drop shadow drawn around a component. The four flags choose the sides that
 * carry a shadow. The shadow size (also called the border gap or padding) is
 * the shadow's width.
 */
public class LabelStyle implements Border {
	private Color color = Color.BLACK;
	private boolean showTopShadow;
	private boolean showLeftShadow;
	private boolean showRightShadow;
	private boolean showBottomShadow;
	private int shadowSize = 5;
	private float opacity = 0.5f;

	public void setColor(Color color) {
		this.color = color;
	}

	public void setShowTopShadow(boolean showTopShadow) {
		this.showTopShadow = showTopShadow;
	}

	public void setShowLeftShadow(boolean showLeftShadow) {
		this.showLeftShadow = showLeftShadow;
	}

	public void setShowRightShadow(boolean showRightShadow) {
		this.showRightShadow = showRightShadow;
	}

	public void setShowBottomShadow(boolean showBottomShadow) {
		this.showBottomShadow = showBottomShadow;
	}

	public void setPadding(int shadowSize) {
		this.shadowSize = shadowSize;
	}

	public void setOpacity(float opacity) {
		this.opacity = opacity;
	}

	public int getBorderGap() {
		return shadowSize;
	}

	public void setBorderGap(int borderGap) {
		this.shadowSize = borderGap;
	}

	@Override
	public Insets getBorderInsets(Component c) {
		return new Insets(showTopShadow ? shadowSize : 0, showLeftShadow ? shadowSize : 0, showBottomShadow ? shadowSize : 0, showRightShadow ? shadowSize : 0);
	}

	@Override
	public boolean isBorderOpaque() {
		return false;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		if (shadowSize <= 0) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g.create();
		Insets in = getBorderInsets(c);
		int innerLeft = x + in.left;
		int innerTop = y + in.top;
		int innerRight = x + width - in.right - 1;
		int innerBottom = y + height - in.bottom - 1;
		for (int i = 0; i < shadowSize; i++) {
			g2.setColor(shade(i));
			if (showTopShadow) {
				g2.drawLine(innerLeft, innerTop - 1 - i, innerRight, innerTop - 1 - i);
			}
			if (showBottomShadow) {
				g2.drawLine(innerLeft, innerBottom + 1 + i, innerRight, innerBottom + 1 + i);
			}
			if (showLeftShadow) {
				g2.drawLine(innerLeft - 1 - i, innerTop, innerLeft - 1 - i, innerBottom);
			}
			if (showRightShadow) {
				g2.drawLine(innerRight + 1 + i, innerTop, innerRight + 1 + i, innerBottom);
			}
		}
		// Corners where two shadowed sides meet fade with the distance to the inner corner
		for (int dx = 0; dx < shadowSize; dx++) {
			for (int dy = 0; dy < shadowSize; dy++) {
				int distance = (int) Math.round(Math.sqrt(dx * dx + dy * dy));
				if (distance >= shadowSize) {
					continue;
				}
				g2.setColor(shade(distance));
				if (showTopShadow && showLeftShadow) {
					g2.fillRect(innerLeft - 1 - dx, innerTop - 1 - dy, 1, 1);
				}
				if (showTopShadow && showRightShadow) {
					g2.fillRect(innerRight + 1 + dx, innerTop - 1 - dy, 1, 1);
				}
				if (showBottomShadow && showLeftShadow) {
					g2.fillRect(innerLeft - 1 - dx, innerBottom + 1 + dy, 1, 1);
				}
				if (showBottomShadow && showRightShadow) {
					g2.fillRect(innerRight + 1 + dx, innerBottom + 1 + dy, 1, 1);
				}
			}
		}
		g2.dispose();
	}

	// The shadow colour at a distance from the shadowed edge
	private Color shade(int distance) {
		float fade = (float) (shadowSize - distance) / shadowSize;
		int alpha = Math.round(255 * opacity * fade * fade);
		return new Color(color.getRed(), color.getGreen(), color.getBlue(), Math.max(0, Math.min(255, alpha)));
	}
}
