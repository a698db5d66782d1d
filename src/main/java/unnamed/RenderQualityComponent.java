/*
 * Abstract Swing component that applies one of two rendering-hint presets on each paint and then
 * passes the Graphics2D to the subclass's paintContent. Loading the class also installs one
 * Swing-timer timing source as the default for every Animator. The lowQuality flag chooses the
 * preset, and subclasses can scale images through an intermediate compatible image.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

import org.jdesktop.core.animation.timing.Animator;
import org.jdesktop.core.animation.timing.TimingSource;
import org.jdesktop.swing.animation.timing.sources.SwingTimerTimingSource;

public abstract class RenderQualityComponent extends JComponent
{
	private static final long	serialVersionUID	= -728814804325711980L;

	/**
	 * Read only inside applyRenderingHints, so a change shows on the next paint; the setter does
	 * not request a repaint itself.
	 */
	private boolean			lowQuality			= false;
	
	{
		setDoubleBuffered(true);
	}

	/**
	 * Runs once at class initialization, before any instance exists, so Animators created
	 * afterwards pick up this source as their default.
	 */
	static
	{
		TimingSource time = new SwingTimerTimingSource();
		Animator.setDefaultTimingSource(time);
		time.init();
	}

	public boolean isLowQuality()
	{
		return lowQuality;
	}

	public void setLowQuality(boolean lowQuality)
	{
		this.lowQuality = lowQuality;
	}

	protected BufferedImage createCompatibleImage(int w, int h)
	{
		return ImageUtils.createCompatibleImage(w, h);
	}

	// Draws the image scaled to width x height at x, y through a compatible image: an RGB image scaled straight into
	// the translucent window loses its colours
	protected void drawScaled(Graphics2D g, Image image, int x, int y, int width, int height)
	{
		// The intermediate image has exactly the target size, so bilinear scaling happens once
		// here and the final drawImage copies it 1:1 at x, y.
		BufferedImage scaled = createCompatibleImage(width, height);
		Graphics2D scaledGraphics = scaled.createGraphics();
		scaledGraphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		scaledGraphics.drawImage(image, 0, 0, width, height, null);
		scaledGraphics.dispose();
		g.drawImage(scaled, x, y, null);
	}

	protected void applyRenderingHints(Graphics2D g)
	{
		// Both branches set the same nine keys, so no hint from the other preset survives on a
		// reused Graphics; dithering stays disabled in both.
		if (lowQuality)
		{
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
			g.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
			g.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
			g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
			g.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DISABLE);
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
			g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
			g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		}
		else
		{
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
			g.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
			g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
			g.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DISABLE);
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
		}
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		// A non-2D Graphics paints nothing at all.
		if (!(g instanceof Graphics2D))
			return;
		Graphics2D graphics = (Graphics2D) g;
		// Hints are set before paintContent so everything the subclass draws uses the chosen
		// preset.
		applyRenderingHints(graphics);
		paintContent(graphics);
	}

	protected abstract void paintContent(Graphics2D g);
}
