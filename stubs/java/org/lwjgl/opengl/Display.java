// Stand-in for LWJGL 2's org.lwjgl.opengl.Display (part of the Minecraft stand-in jar), drawn with AWT.
// The game calls it as it calls LWJGL: setDisplayMode, setTitle, create() (opens the window and makes the
// display's context current in the calling thread), GL11 calls, update() (shows the frame), sync(fps),
// isCloseRequested(), destroy(). As in OpenGL, GL11 calls draw into the back buffer, update() shows it, and
// what was drawn stays until something draws over it; another thread draws through a SharedDrawable.
package org.lwjgl.opengl;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.lwjgl.LWJGLException;

public final class Display {
	private static final Object LOCK = new Object();

	private static DisplayMode mode = getDesktopDisplayMode();
	private static String title = "Game";
	private static volatile boolean created;
	private static volatile boolean closeRequested;
	private static long lastSync;

	private static JFrame frame;
	private static JPanel surface;
	private static BufferedImage backBuffer;
	private static BufferedImage frontBuffer;
	private static ContextGL context;
	private static final Drawable DRAWABLE = new Drawable() {
		@Override
		public boolean isCurrent() {
			return context != null && context.isCurrent();
		}

		@Override
		public void makeCurrent() throws LWJGLException {
			checkCreated();
			context.makeCurrent();
		}

		@Override
		public void releaseContext() {
			if (context != null) {
				context.releaseCurrent();
			}
		}

		@Override
		public void destroy() {
			Display.destroy();
		}
	};

	private Display() {
	}

	public static DisplayMode getDesktopDisplayMode() {
		if (GraphicsEnvironment.isHeadless()) {
			return new DisplayMode(0, 0, 32, 60, false);
		}
		final java.awt.DisplayMode desktop = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDisplayMode();
		return new DisplayMode(desktop.getWidth(), desktop.getHeight(), desktop.getBitDepth(), desktop.getRefreshRate(), true);
	}

	public static DisplayMode getDisplayMode() {
		return mode;
	}

	public static void setDisplayMode(DisplayMode displayMode) throws LWJGLException {
		if (displayMode == null || displayMode.getWidth() <= 0 || displayMode.getHeight() <= 0) {
			throw new LWJGLException("Invalid display mode: " + displayMode);
		}
		synchronized (LOCK) {
			mode = displayMode;
			if (!created) {
				return;
			}
			backBuffer = resized(backBuffer);
			frontBuffer = resized(frontBuffer);
		}
		onWindow(() -> {
			surface.setPreferredSize(new Dimension(displayMode.getWidth(), displayMode.getHeight()));
			frame.pack();
		});
	}

	public static void setTitle(String newTitle) {
		title = newTitle == null ? "" : newTitle;
		if (created) {
			onWindow(() -> frame.setTitle(title));
		}
	}

	public static void create() throws LWJGLException {
		synchronized (LOCK) {
			if (created) {
				throw new IllegalStateException("Only one LWJGL context may be instantiated at any one time.");
			}
			if (GraphicsEnvironment.isHeadless()) {
				throw new LWJGLException("No display to open a window on");
			}
			if (mode.getWidth() <= 0 || mode.getHeight() <= 0) {
				throw new LWJGLException("Invalid display mode: " + mode);
			}
			backBuffer = new BufferedImage(mode.getWidth(), mode.getHeight(), BufferedImage.TYPE_INT_ARGB);
			frontBuffer = new BufferedImage(mode.getWidth(), mode.getHeight(), BufferedImage.TYPE_INT_ARGB);
			closeRequested = false;
			context = new ContextGL();
		}
		onWindow(Display::openWindow);
		created = true;
		context.makeCurrent();
	}

	private static void openWindow() {
		frame = new JFrame(title);
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				closeRequested = true;
			}
		});
		surface = new JPanel() {
			@Override
			protected void paintComponent(Graphics g) {
				synchronized (LOCK) {
					if (frontBuffer != null) {
						g.drawImage(frontBuffer, 0, 0, null);
					}
				}
			}
		};
		surface.setPreferredSize(new Dimension(mode.getWidth(), mode.getHeight()));
		frame.setContentPane(surface);
		frame.setResizable(false);
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	public static boolean isCreated() {
		return created;
	}

	public static Drawable getDrawable() {
		return DRAWABLE;
	}

	public static int getWidth() {
		return mode.getWidth();
	}

	public static int getHeight() {
		return mode.getHeight();
	}

	/** Shows what was drawn into the back buffer; the back buffer keeps its content. */
	public static void update() {
		synchronized (LOCK) {
			checkCreated();
			frontBuffer.getGraphics().drawImage(backBuffer, 0, 0, null);
		}
		surface.repaint();
	}

	public static void sync(int fps) {
		final long frame = 1000L / Math.max(1, fps);
		final long wait = lastSync + frame - System.currentTimeMillis();
		if (wait > 0) {
			try {
				Thread.sleep(wait);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		lastSync = System.currentTimeMillis();
	}

	public static boolean isCloseRequested() {
		checkCreated();
		return closeRequested;
	}

	public static void destroy() {
		synchronized (LOCK) {
			if (!created) {
				return;
			}
			created = false;
			context.destroy();
			final JFrame window = frame;
			SwingUtilities.invokeLater(window::dispose);
		}
	}

	/** The framebuffer the current thread's context draws into (bottom row first, as OpenGL counts). */
	static BufferedImage getFramebuffer() {
		return backBuffer;
	}

	static Object getLock() {
		return LOCK;
	}

	private static void checkCreated() {
		if (!created) {
			throw new IllegalStateException("Display not created");
		}
	}

	private static BufferedImage resized(BufferedImage old) {
		final BufferedImage image = new BufferedImage(mode.getWidth(), mode.getHeight(), BufferedImage.TYPE_INT_ARGB);
		image.getGraphics().drawImage(old, 0, image.getHeight() - old.getHeight(), null);
		return image;
	}

	private static void onWindow(Runnable action) {
		if (SwingUtilities.isEventDispatchThread()) {
			action.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(action);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
