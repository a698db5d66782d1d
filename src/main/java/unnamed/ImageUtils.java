/*
 * Image helpers for a Swing interface: scaling through Thumbnailator, copying, recoloring and
 * rotating BufferedImages, and drawing text through a supersampled offscreen image. The two text
 * methods share one path: grow the current font until it is at least twice as tall, render the
 * text into a translucent screen-compatible image with the quality hints applied, then draw that
 * image at half size onto the caller's Graphics2D. Scaling failures are printed and turned into a
 * null result, so callers must check for null.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;

import net.coobird.thumbnailator.Thumbnails;

public class ImageUtils {
	
	/**
	 * Keeps the aspect ratio, so the result fits inside width by height but may be smaller on one
	 * side.
	 */
	public static BufferedImage resize(BufferedImage image, int width, int height) {
		if (image == null) {
			return null;
		}
		try {
			return Thumbnails.of(image).size(width, height).asBufferedImage();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Stretches to exactly width by height, ignoring the aspect ratio.
	 */
	public static BufferedImage forceResize(BufferedImage image, int width, int height) {
		if (image == null) {
			return null;
		}
		try {
			return Thumbnails.of(image).forceSize(width, height).asBufferedImage();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
    
	/**
	 * Builds a new image from a copied raster with the same color model, so edits to the copy
	 * leave the source untouched.
	 */
	public static BufferedImage copyImage(BufferedImage image) {//copies source image and return  copy
        ColorModel cm = image.getColorModel();
        boolean isAlphaPremultiplied = cm.isAlphaPremultiplied();
        WritableRaster raster = image.copyData(null);
        return new BufferedImage(cm, raster, isAlphaPremultiplied, null);
    }

	/**
	 * Keeps each pixel's alpha and replaces only its RGB. For example, pixel 0x80123456 with color
	 * 0xFFAABBCC becomes 0x80AABBCC. Since & binds tighter than |, no extra parentheses are
	 * needed. The source image itself is changed and returned.
	 */
	public static BufferedImage fillImage(BufferedImage img, Color c) {//fills the image's color channels in place with color
        int width = img.getWidth();
        int height = img.getHeight();

        for (int xx = 0; xx < width; xx++) {
            for (int yy = 0; yy < height; yy++) {
                img.setRGB(xx, yy, img.getRGB(xx, yy) & 0xFF000000 | c.getRGB() & 0x00FFFFFF);
            }
        }
        return img;
    }

	public static BufferedImage rotateImage(BufferedImage img, double angle) {
		// Rotates about the centre, which integer division rounds down for odd sizes; the op
		// creates the destination because null is passed to filter.
		AffineTransform transform = AffineTransform.getRotateInstance(Math.toRadians(angle), img.getWidth(null) / 2,
				img.getHeight(null) / 2);
		AffineTransformOp op = new AffineTransformOp(transform, AffineTransformOp.TYPE_BILINEAR);

		return op.filter(img, null);
	}

	/**
	 * Sizes the output to the bounding box of the rotated image so that no corner is cut. For
	 * example, 100x50 at 90 degrees gives sin 1 and cos near 0, so the result is 50x100.
	 */
	public static BufferedImage rotateImageExpanded(BufferedImage img, double angle) {
		double rads = Math.toRadians(angle);
		double sin = Math.abs(Math.sin(rads));
		double cos = Math.abs(Math.cos(rads));
		int w = img.getWidth(null);
		int h = img.getHeight(null);
		int neww = (int) Math.floor(w * cos + h * sin);
		int newh = (int) Math.floor(h * cos + w * sin);
		BufferedImage rotated = new BufferedImage(neww, newh, BufferedImage.TYPE_INT_ARGB);

		Graphics2D g2d = rotated.createGraphics();

		// Shifts the origin so the source sits centred in the larger canvas; in the 100x50 example
		// the shift is (-25, 25).
		g2d.translate((neww - w) / 2, (newh - h) / 2);

		int x = w / 2;
		int y = h / 2;

		g2d.rotate(rads, x, y);
		g2d.drawRenderedImage(img, null);
		g2d.dispose();

		return rotated;

	}

	/**
	 * Copies first so the source keeps its colors, unlike a direct call to fillImage.
	 */
	public static BufferedImage tintCopy(BufferedImage img, Color clr) {//creates a copy of source image and fills it with the color
		return ImageUtils.fillImage(ImageUtils.copyImage(img), clr);
	}

	/**
	 * Takes the default screen's configuration, so it needs a display device; TRANSLUCENT gives
	 * the image an alpha channel for text over a clear background.
	 */
	public static BufferedImage createCompatibleImage(int width, int height) {
    	GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
    	GraphicsDevice gs = ge.getDefaultScreenDevice();
    	GraphicsConfiguration gc = gs.getDefaultConfiguration();
    	return gc.createCompatibleImage(width,  height,  BufferedImage.TRANSLUCENT);
    	}

	/**
	 * Returns the same Graphics2D so the call can wrap createGraphics inline.
	 */
	public static Graphics2D applyQualityHints(Graphics2D g2d) {
    	g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    	g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, 
    	                            RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
    	g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, 
    	                                RenderingHints.VALUE_COLOR_RENDER_QUALITY);
    	g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, 
    	                                    RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
    	g2d.setRenderingHint(RenderingHints.KEY_DITHERING, 
    	                                        RenderingHints.VALUE_DITHER_DISABLE);
    	g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, 
    	                                        RenderingHints.VALUE_INTERPOLATION_BILINEAR); 
    	g2d.setRenderingHint(RenderingHints.KEY_RENDERING, 
    	                                            RenderingHints.VALUE_RENDER_QUALITY);
    	g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, 
    	                                                 RenderingHints.VALUE_STROKE_PURE);
    	g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
    	        				RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB );
    	return g2d;
    	}

    /**
     * Here x and y are the top-left of the drawn text, not its baseline, because the ascent offset
     * is applied inside the temporary image.
     */
    public static void drawTextImage (Graphics2D g2d, String text, int x, int y) {
    	
    	//draw string with font size increased slightly until it is around double the size as drawn in source,
    	//then draw the resulting image scaled down by half.
    	Font sourceF = g2d.getFont ();
    	FontMetrics fm = g2d.getFontMetrics (sourceF);
    	Font scaled = sourceF.deriveFont(sourceF.getStyle(), sourceF.getSize() + 0.5f);
    	FontMetrics sfm = g2d.getFontMetrics (scaled);
    	// Grows the font in half-point steps. For example, a source line height of 15 stops at the
    	// first size whose height is at least 30.
    	while (sfm.getHeight () < (fm.getHeight() * 2)) {
    	scaled = scaled.deriveFont (scaled.getStyle(), scaled.getSize() + 0.5f);
    	sfm = g2d.getFontMetrics (scaled);
    	}
    	int stringWidth = sfm.stringWidth (text);
    	int stringHeight = sfm.getHeight ();
    	
    	// Width is at least 1, since a BufferedImage cannot have zero width, as with empty text.
    	BufferedImage image = ImageUtils.createCompatibleImage(Math.max(stringWidth, 1), stringHeight);
    	Graphics2D tempGraphics = ImageUtils.applyQualityHints (image.createGraphics ());
    	tempGraphics.setFont (scaled); tempGraphics.setColor(g2d.getColor());
    	tempGraphics.drawString (text, 0, sfm.getAscent());
    	tempGraphics.dispose ();
    	
    	// Draws at half size, so the supersampled text ends up close to the source font's size.
    	g2d.drawImage (image, x, y, stringWidth / 2, stringHeight / 2, null);
    }


    /**
     * Centres within a rectangle whose top-left is the graphics origin.
     */
    public static void drawTextCentered (Graphics2D g2d, String text, int rectWidth, int rectHeight) {
    	//we create a temporary font which is little bigger then the source
    	Font sourceF = g2d.getFont ();
    	FontMetrics fm = g2d.getFontMetrics (sourceF);
    	Font scaled = sourceF.deriveFont(sourceF.getStyle(), sourceF.getSize() + 0.5f);
    	FontMetrics sfm = g2d.getFontMetrics (scaled);
    	//increased until it is roughly double the size
    	while (sfm.getHeight () < (fm.getHeight() * 2)) {
    	scaled = scaled.deriveFont (scaled.getStyle(), scaled.getSize() + 0.5f);
    	sfm = g2d.getFontMetrics (scaled);
    	}
    	int stringWidth = sfm.stringWidth (text);
    	int stringHeight = sfm.getHeight ();
    	
    	BufferedImage image = ImageUtils.createCompatibleImage(Math.max(stringWidth, 1), stringHeight);
    	Graphics2D tempGraphics = ImageUtils.applyQualityHints (image.createGraphics ());
    		tempGraphics.setFont (scaled); tempGraphics.setColor(g2d.getColor());
    		tempGraphics.drawString (text, 0, sfm.getAscent());
    		tempGraphics.dispose ();
    		
    	//we need to draw only half of the stringHeight and stringWidth because we doubled it's size
    	int drawWidth = stringWidth / 2;
    	int drawHeight = stringHeight / 2;
    	
    	// For example, rectWidth 200 and drawWidth 60 put the text at x 70.
    	g2d.drawImage (image, (rectWidth - drawWidth) /2, (rectHeight - drawHeight) /2,
    	drawWidth, drawHeight, null);
    }
}
