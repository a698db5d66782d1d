// Stand-in for Minecraft's in-game chat (net.minecraft.client.gui.GuiNewChat), part of the Minecraft stand-in
// jar and named by the reflection-mapping JSON (stubs.server.MappingContent): it keeps the chat lines and draws
// the last ones over the bottom left corner of the game window with the game's OpenGL (LWJGL) calls.
package stubs.minecraft.client;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.BufferUtils;
import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.SharedDrawable;

public class ChatOverlay {
	private static final int SHOWN_LINES = 10;
	private static final int LINE_HEIGHT = 16;

	private static final ChatOverlay INSTANCE = new ChatOverlay();

	private final List<String> lines = new ArrayList<>();

	private ChatOverlay() {
	}

	private void print(String line) throws LWJGLException {
		final List<String> shown;
		synchronized (lines) {
			lines.add(line);
			shown = new ArrayList<>(lines.subList(Math.max(0, lines.size() - SHOWN_LINES), lines.size()));
		}
		if (Display.isCreated()) {
			draw(shown);
		}
	}

	// Draws from a context of its own, shared with the game window's, so any thread may print.
	private static void draw(List<String> shown) throws LWJGLException {
		final int width = Display.getWidth();
		final int height = shown.size() * LINE_HEIGHT + 8;
		final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		final Graphics2D graphics = image.createGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		graphics.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 13));
		for (int i = 0; i < shown.size(); i++) {
			final int y = (i + 1) * LINE_HEIGHT;
			graphics.setColor(Color.DARK_GRAY);
			graphics.drawString(shown.get(i), 5, y + 1);
			graphics.setColor(Color.WHITE);
			graphics.drawString(shown.get(i), 4, y);
		}
		graphics.dispose();
		// OpenGL takes the rows bottom first.
		final IntBuffer pixels = BufferUtils.createIntBuffer(width * height);
		for (int row = height - 1; row >= 0; row--) {
			pixels.put(image.getRGB(0, row, width, 1, null, 0, width));
		}
		pixels.flip();
		final SharedDrawable drawable = new SharedDrawable(Display.getDrawable());
		try {
			drawable.makeCurrent();
			GL11.glDrawPixels(width, height, GL12.GL_BGRA, GL12.GL_UNSIGNED_INT_8_8_8_8_REV, pixels);
			Display.update();
		} finally {
			drawable.destroy();
		}
	}
}
