package unnamed;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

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
		// Scaled into a compatible image first: an RGB image scaled straight into the translucent window loses its colours
		BufferedImage scaled = createCompatibleImage(width, height);
		Graphics2D scaledGraphics = scaled.createGraphics();
		scaledGraphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		scaledGraphics.drawImage(image, 0, 0, width, height, null);
		scaledGraphics.dispose();
		g.drawImage(scaled, (getWidth() - width) / 2, (getHeight() - height) / 2, null);
		g.dispose();
	}
}
