package unnamed;

import java.awt.Graphics2D;
import java.awt.Image;

/**
 * Shows an image scaled to fit the component, centred and keeping its aspect
 * ratio.
 */
public class LogoLabel extends RenderQualityComponent {
	private static final long serialVersionUID = -1542270735163498311L;

	private Image image;

	public LogoLabel(Image image) {
		this.image = image;
	}

	@Override
	protected void paintContent(Graphics2D g) {
		int imageWidth = image == null ? -1 : image.getWidth(null);
		int imageHeight = image == null ? -1 : image.getHeight(null);
		if (imageWidth <= 0 || imageHeight <= 0) {
			return;
		}
		double scale = Math.min(getWidth() / (double) imageWidth, getHeight() / (double) imageHeight);
		int width = (int) (imageWidth * scale);
		int height = (int) (imageHeight * scale);
		if (width <= 0 || height <= 0) {
			return;
		}
		drawScaled(g, image, (getWidth() - width) / 2, (getHeight() - height) / 2, width, height);
		g.dispose();
	}
}
