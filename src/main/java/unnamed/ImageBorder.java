package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.border.AbstractBorder;

/**
 * The border of the launcher's text fields: a frame (or only a bottom line)
 * that starts a given number of pixels from the left, with an optional icon in
 * front of the text.
 */
public class ImageBorder extends AbstractBorder {
	private static final long serialVersionUID = -2130858377530719815L;

	private Color borderColor;
	/**
	 * Pixels left free before the border starts.
	 */
	private int leftOffset = 0;
	/**
	 * true draws a frame around the field, false only a line under it.
	 */
	private boolean framed = true;
	private Image image;
	private int imagePadding;
	private int imageSize;

	public ImageBorder(Color borderColor) {
		this.borderColor = borderColor;
	}

	public void setLeftOffset(int leftOffset) {
		this.leftOffset = leftOffset;
	}

	public void setFramed(boolean framed) {
		this.framed = framed;
	}

	/**
	 * Sets the icon shown in front of the text.
	 *
	 * @param image   The icon.
	 * @param padding The space around the icon.
	 * @param size    The icon's width and height.
	 */
	public void setImage(Image image, int padding, int size) {
		this.image = image;
		this.imagePadding = padding;
		this.imageSize = size;
	}

	@Override
	public Insets getBorderInsets(Component c) {
		return getBorderInsets(c, new Insets(0, 0, 0, 0));
	}

	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		insets.top = 2;
		insets.bottom = 2;
		insets.right = 6;
		insets.left = leftOffset + (image != null ? imagePadding * 2 + imageSize : 6);
		return insets;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g2.setColor(borderColor);
		if (framed) {
			g2.drawRect(x + leftOffset, y, width - leftOffset - 1, height - 1);
		} else {
			g2.fillRect(x + leftOffset, y + height - 1, width - leftOffset, 1);
		}
		if (image != null) {
			g2.drawImage(image, x + leftOffset + imagePadding, y + (height - imageSize) / 2, imageSize, imageSize, null);
		}
		g2.dispose();
	}
}
