package unnamed;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

/**
 * Loads the launcher's images from the class path and answers the window sizes.
 */
public class Icons {
	/**
	 * Images of the window icon, one per size.
	 */
	private static final String[] windowIconPaths = { "/images/blank.png" };

	private static final Map<String, BufferedImage> loaded = new ConcurrentHashMap<String, BufferedImage>();
	private static final List<Image> iconImages = new ArrayList<Image>();

	/**
	 * Loads the window icons once.
	 */
	public static synchronized void initialize() {
		if (!iconImages.isEmpty()) {
			return;
		}
		for (String path : windowIconPaths) {
			BufferedImage icon = loadIcon(path);
			if (icon != null) {
				iconImages.add(icon);
			}
		}
	}

	public static synchronized List<Image> getIconImages() {
		initialize();
		return new ArrayList<Image>(iconImages);
	}

	/**
	 * Reads an image from the class path; each path is read once.
	 *
	 * @param path The resource path.
	 * @return The image, or null if it cannot be read.
	 */
	public static BufferedImage loadIcon(String path) {
		BufferedImage image = loaded.get(path);
		if (image != null) {
			return image;
		}
		try (InputStream in = Icons.class.getResourceAsStream(path)) {
			if (in == null) {
				LogManager.getRootLogger().warn("Resim bulunamadı: " + path);
				return null;
			}
			image = ImageIO.read(in);
		} catch (Exception e) {
			LogManager.getRootLogger().log(Level.WARN, "Resim okunamadı: " + path, e);
			return null;
		}
		if (image != null) {
			loaded.put(path, image);
		}
		return image;
	}

	public static Image loadImage(String path) {
		return loadIcon(path);
	}

	/**
	 * The window's normal size: the 1920x1080 design scaled to three quarters of
	 * the usable screen, never larger than the design.
	 */
	public static Dimension getDefaultWindowSize() {
		Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		double scale = Math.min(1.0, Math.min(screen.width * 0.75 / 1920.0, screen.height * 0.75 / 1080.0));
		return new Dimension((int) (1920 * scale), (int) (1080 * scale));
	}

	/**
	 * The usable size of the screen the window is on, without task bars.
	 */
	public static Dimension getScreenSize(GraphicsConfiguration configuration) {
		Rectangle bounds = configuration.getBounds();
		Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(configuration);
		return new Dimension(bounds.width - insets.left - insets.right, bounds.height - insets.top - insets.bottom);
	}

	/**
	 * Reads a whole number typed by the user.
	 *
	 * @return The number, or -1 when the text is not a whole number.
	 */
	public static Long parseLong(String text) {
		try {
			return Long.valueOf(text.trim());
		} catch (RuntimeException e) {
			return -1L;
		}
	}
}
