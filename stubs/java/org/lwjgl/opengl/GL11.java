// Stand-in for LWJGL 2's org.lwjgl.opengl.GL11 (part of the Minecraft stand-in jar): the few OpenGL 1.1 calls
// the game and the launcher's overlay use, drawing into the Display's framebuffer with AWT. Each call needs a
// context current in the calling thread. Pixel rectangles start at the raster position (0, 0), the bottom left
// corner, and go up row by row; drawn pixels are blended over what is there by their alpha (the GUI's
// GL_SRC_ALPHA / GL_ONE_MINUS_SRC_ALPHA state).
package org.lwjgl.opengl;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public final class GL11 {
	public static final int GL_COLOR_BUFFER_BIT = 0x4000;
	public static final int GL_UNSIGNED_BYTE = 0x1401;
	public static final int GL_RGBA = 0x1908;

	private GL11() {
	}

	public static void glClearColor(float red, float green, float blue, float alpha) {
		ContextGL.getCurrent().setClearColor(new float[] {red, green, blue, alpha});
	}

	public static void glClear(int mask) {
		final float[] color = ContextGL.getCurrent().getClearColor();
		if ((mask & GL_COLOR_BUFFER_BIT) == 0) {
			return;
		}
		synchronized (Display.getLock()) {
			final BufferedImage framebuffer = Display.getFramebuffer();
			final Graphics2D graphics = framebuffer.createGraphics();
			graphics.setComposite(java.awt.AlphaComposite.Src);
			graphics.setColor(new Color(color[0], color[1], color[2], color[3]));
			graphics.fillRect(0, 0, framebuffer.getWidth(), framebuffer.getHeight());
			graphics.dispose();
		}
	}

	public static void glDrawPixels(int width, int height, int format, int type, IntBuffer pixels) {
		ContextGL.getCurrent();
		if (pixels.remaining() < width * height) {
			throw new IllegalArgumentException("Number of remaining buffer elements is " + pixels.remaining() + ", must be at least " + width * height);
		}
		final BufferedImage rectangle = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		final int start = pixels.position();
		for (int row = 0; row < height; row++) {
			for (int column = 0; column < width; column++) {
				rectangle.setRGB(column, height - 1 - row, toArgb(pixels.get(start + row * width + column), format, type, pixels.order()));
			}
		}
		synchronized (Display.getLock()) {
			final BufferedImage framebuffer = Display.getFramebuffer();
			final Graphics2D graphics = framebuffer.createGraphics();
			graphics.drawImage(rectangle, 0, framebuffer.getHeight() - height, null);
			graphics.dispose();
		}
	}

	private static int toArgb(int value, int format, int type, ByteOrder order) {
		if (format == GL_RGBA && type == GL_UNSIGNED_BYTE) {
			final int rgba = order == ByteOrder.BIG_ENDIAN ? value : Integer.reverseBytes(value);
			return (rgba >>> 8) | (rgba << 24);
		}
		if (format == GL12.GL_BGRA && type == GL12.GL_UNSIGNED_INT_8_8_8_8_REV) {
			return value;
		}
		throw new IllegalArgumentException("Unsupported pixel format 0x" + Integer.toHexString(format) + " / type 0x" + Integer.toHexString(type));
	}
}
