// Stand-in for Minecraft's client main class (net.minecraft.client.main.Main), the class the version JSON names
// as "mainClass" (part of the Minecraft stand-in jar that stubs.server.ClientJars builds). It takes the launch
// arguments as Minecraft does ("--name value" pairs), logs the user and its arguments through log4j as
// Minecraft does, opens the game window through LWJGL's Display and draws the player, the version and every
// argument into it with GL11, keeps the window up until it is closed, and then ends as Minecraft does, with
// System.exit.
package stubs.minecraft.client.main;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.lwjgl.BufferUtils;
import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

public class Main {
	private static final Logger LOGGER = LogManager.getLogger(Main.class);
	private static final int WIDTH = 854;
	private static final int HEIGHT = 480;

	public static void main(String[] args) throws LWJGLException {
		final Map<String, String> options = parse(args);
		final String player = options.getOrDefault("username", "Player");
		final String version = options.getOrDefault("version", "?");
		LOGGER.info("Setting user: " + player);
		LOGGER.info("Minecraft " + version + " arguments: " + String.join(" ", args));

		Display.setDisplayMode(new DisplayMode(WIDTH, HEIGHT));
		Display.setTitle("Minecraft " + version);
		Display.create();

		final List<String> lines = new ArrayList<>();
		lines.add("Oyuncu: " + player);
		lines.add("Sürüm: " + version);
		lines.add("Argümanlar:");
		for (Map.Entry<String, String> option : options.entrySet()) {
			lines.add("  --" + option.getKey() + " " + option.getValue());
		}
		GL11.glClearColor(0.16f, 0.24f, 0.16f, 1f);
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
		drawLines(lines);

		while (!Display.isCloseRequested()) {
			Display.update();
			Display.sync(30);
		}
		Display.destroy();
		System.exit(0);
	}

	/** Minecraft's options: "--name value", a name without a value is a flag. */
	static Map<String, String> parse(String[] args) {
		final Map<String, String> options = new LinkedHashMap<>();
		for (int i = 0; i < args.length; i++) {
			if (!args[i].startsWith("--")) {
				continue;
			}
			final boolean hasValue = i + 1 < args.length && !args[i + 1].startsWith("--");
			options.put(args[i].substring(2), hasValue ? args[++i] : "");
		}
		return options;
	}

	private static void drawLines(List<String> lines) {
		final BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_ARGB);
		final Graphics2D graphics = image.createGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		graphics.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 14));
		int y = 70;
		for (String line : lines) {
			graphics.setColor(Color.BLACK);
			graphics.drawString(line, 21, y + 1);
			graphics.setColor(Color.WHITE);
			graphics.drawString(line, 20, y);
			y += 20;
		}
		graphics.dispose();

		// OpenGL takes the rows bottom first.
		final IntBuffer pixels = BufferUtils.createIntBuffer(WIDTH * HEIGHT);
		for (int row = HEIGHT - 1; row >= 0; row--) {
			pixels.put(image.getRGB(0, row, WIDTH, 1, null, 0, WIDTH));
		}
		pixels.flip();
		GL11.glDrawPixels(WIDTH, HEIGHT, GL12.GL_BGRA, GL12.GL_UNSIGNED_INT_8_8_8_8_REV, pixels);
		Display.update();
	}
}
