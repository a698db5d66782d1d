package unnamed;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.UiTestSupport.answer;
import static unnamed.UiTestSupport.text;
import static unnamed.UiTestSupport.waitFor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.server.SonOyuncuServer;

/** The main window's own title bar, the news/settings tabs, and the tools and links of the settings page, logged in on the server stand-in. */
class WindowAndToolsTest {
	@TempDir
	static Path home;
	static SonOyuncuServer server;
	static LauncherFrame frame;
	static String version;

	@BeforeAll
	static void startAndLogIn() throws Exception {
		server = UiTestSupport.startLauncher(home);
		frame = Launcher.instance.getMainWindow();
		SwingUtilities.invokeAndWait(() -> {
			LauncherFrame.getController(frame).handleSelection(frame, 1);
			frame.userField.setText("Oyuncu");
			frame.passwordField.setText("oyuncu123");
			frame.loginButton.click();
		});
		waitFor(() -> frame.subtitleLabel.isShowing());
		version = Launcher.instance.getProfile().getVersion();
	}

	@AfterAll
	static void stop() {
		frame.dispose();
		server.close();
	}

	@Test
	void maximiseFillsTheScreenAndPressingItAgainRestoresTheWindow() throws Exception {
		Rectangle before = frame.getBounds();
		JComponent titleBar = (JComponent) LauncherFrame.getContentPane(frame).getComponent(0);
		Rectangle[] buttons = (Rectangle[]) field(titleBar, "buttons");

		click(titleBar, buttons[1]);
		waitFor(() -> frame.getBounds().equals(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds()));
		assertNull(LauncherFrame.getContentPane(frame).getBorder());

		waitFor(() -> buttons[2].getMaxX() == titleBar.getWidth());
		click(titleBar, buttons[1]);
		waitFor(() -> frame.getBounds().equals(before));
		assertTrue(LauncherFrame.getContentPane(frame).getBorder() instanceof LabelStyle);
	}

	@Test
	void theLoginCardPrefersItsPartsSizesBeforeItIsLaidOut() {
		JPanel card = new JPanel(new WindowLayout());
		for (int height : new int[] { 406, 473, 172 }) {
			JPanel part = new JPanel();
			part.setPreferredSize(new Dimension(1920, height));
			card.add(part);
		}
		assertEquals(new Dimension(1920, 1051), card.getPreferredSize());
	}

	@Test
	void theNewsAndSettingsTabsSwitchThePage() throws Exception {
		Component settings = LauncherFrame.getListPanel(frame);
		SwingUtilities.invokeAndWait(() -> frame.showMode(true));

		click(frame.modeSwitch, (Rectangle) field(frame.modeSwitch, "rightBounds"));
		waitFor(() -> settings.isShowing());
		assertFalse(frame.listView.isShowing());

		click(frame.modeSwitch, (Rectangle) field(frame.modeSwitch, "leftBounds"));
		waitFor(() -> frame.listView.isShowing());
		assertFalse(settings.isShowing());
	}

	@Test
	void resourcePacksAreMissingBeforeTheFirstStartAndAnImportedModIsCopiedIntoTheVersion() throws Exception {
		IconTabBar tools = settingsPart(IconTabBar.class);
		click(tools, (Rectangle) field(tools, "firstBounds"));
		assertEquals(text("2:69") + ": " + version + text("2:70"), answer("Tamam"));

		File mod = Files.writeString(home.resolve("ornek-mod.jar"), "mod içeriği").toFile();
		click(tools, (Rectangle) field(tools, "secondBounds"));
		AtomicReference<JFileChooser> chooser = new AtomicReference<>();
		waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()
						&& ((JDialog) window).getContentPane().getComponent(0) instanceof JFileChooser) {
					chooser.set((JFileChooser) ((JDialog) window).getContentPane().getComponent(0));
				}
			}
			return chooser.get() != null;
		});
		SwingUtilities.invokeAndWait(() -> {
			chooser.get().setSelectedFiles(new File[] { mod });
			chooser.get().approveSelection();
		});
		assertEquals(text("2:73") + ": " + version + text("2:74"), answer("Tamam"));
		File copy = new File(Launcher.instance.getPaths().getRoot(), "versions/" + version + "/mods/ornek-mod.jar");
		assertEquals("mod içeriği", Files.readString(copy.toPath()));
	}

	@Test
	void anObservedFolderCopyNamesEachFileAndIsDoneOnce() throws Exception {
		Path from = Files.createDirectories(home.resolve("kaynak/mods"));
		Files.writeString(from.resolve("ornek.jar"), "mod");
		List<String> calls = new ArrayList<>();
		FileUtils.copyRecursivelyObserved(from.getParent().toFile(), home.resolve("kopya").toFile(), new FileUtils.FolderCopyObserver() {
			public void onFile(String file) {
				calls.add(file);
			}

			public void onDone() {
				calls.add("bitti");
			}
		});
		assertEquals(List.of("ornek.jar", "bitti"), calls);
		assertEquals("mod", Files.readString(home.resolve("kopya/mods/ornek.jar")));
	}

	@Test
	void aSocialLinkHandsItsAddressToTheBrowser() throws Exception {
		SocialLinksPanel links = settingsPart(SocialLinksPanel.class);
		@SuppressWarnings("unchecked")
		SocialLinksPanel.SocialMedia web = ((List<SocialLinksPanel.SocialMedia>) field(links, "sites")).get(0);
		Runnable open = web.getAction();
		Field uri = open.getClass().getDeclaredField("uri");
		uri.setAccessible(true);

		click(links, web.getBounds());
		waitFor(() -> uri.get(open) != null);
		assertEquals(new URI(text("1:90")), uri.get(open));
	}

	@Test
	void aGrayImageCanBeTinted() {
		BufferedImage gray = new BufferedImage(2, 2, BufferedImage.TYPE_BYTE_GRAY);
		assertEquals(Color.WHITE.getRGB(), ImageUtils.tintCopy(gray, Color.WHITE).getRGB(1, 1));
	}

	@Test
	void anEmptyTextDrawsNothing() {
		Graphics2D g = new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB).createGraphics();
		assertDoesNotThrow(() -> ImageUtils.drawTextImage(g, "", 0, 0));
		assertDoesNotThrow(() -> ImageUtils.drawTextCentered(g, "", 40, 20));
	}

	/** Shows the settings page and returns its part of the type. */
	private static <T> T settingsPart(Class<T> type) throws Exception {
		SwingUtilities.invokeAndWait(() -> frame.showMode(false));
		for (Component component : LauncherFrame.getListPanel(frame).getComponents()) {
			if (type.isInstance(component)) {
				return type.cast(component);
			}
		}
		return null;
	}

	/** Scrolls the component into view and clicks the middle of a target once painted (the targets are laid out in paint). */
	private static void click(JComponent component, Rectangle target) throws Exception {
		SwingUtilities.invokeAndWait(() -> component.scrollRectToVisible(new Rectangle(component.getSize())));
		waitFor(() -> !target.isEmpty());
		SwingUtilities.invokeLater(() -> component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, (int) target.getCenterX(), (int) target.getCenterY(), 1, false)));
	}

	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
