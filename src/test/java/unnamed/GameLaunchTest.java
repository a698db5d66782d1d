package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.Pipe;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.bootstrap.Bootstrap;
import stubs.server.SonOyuncuServer;

/**
 * Play in the running launcher, its console wired to the bootstrap stand-in over pipes, against the server stand-in
 * (needs a display: Xvfb in CI).
 */
class GameLaunchTest {
	@TempDir
	static Path home;
	static SonOyuncuServer server;
	static LauncherFrame frame;
	static PrintStream stderr;
	static InputStream stdin;
	static final List<String> log = new CopyOnWriteArrayList<>();

	@BeforeAll
	static void startUnderTheBootstrapAndLogIn() throws Exception {
		server = SonOyuncuServer.start(0);
		System.setProperty("user.home", home.toString());
		System.setProperty("sonoyuncu.server", server.base());
		// The bootstrap installed the launcher jar the server offers, so the update check on Play finds it current.
		File root = new MinecraftDirectories().getRoot();
		root.mkdirs();
		try (InputStream jar = new URL(server.base() + "/launcher/launcher.jar").openStream()) {
			Files.copy(jar, new File(root, "launcher.jar").toPath(), StandardCopyOption.REPLACE_EXISTING);
		}

		Pipe toLauncher = Pipe.open();
		Pipe fromLauncher = Pipe.open();
		stderr = System.err;
		stdin = System.in;
		Bootstrap bootstrap = new Bootstrap(server.base(), stderr);
		System.setIn(Channels.newInputStream(toLauncher.source()));
		System.setErr(new PrintStream(Channels.newOutputStream(fromLauncher.sink()), true, "UTF-8"));
		bootstrap.connect(Channels.newOutputStream(toLauncher.sink()));
		Thread console = new Thread(() -> {
			try {
				bootstrap.serve(Channels.newInputStream(fromLauncher.source()));
			} catch (Exception e) {
				e.printStackTrace(stderr);
			}
		});
		console.setDaemon(true);
		console.start();

		Main.main(new String[0]);
		frame = Launcher.instance.getMainWindow();
		AbstractAppender recorder = new AbstractAppender("kayit", null, null, true, Property.EMPTY_ARRAY) {
			@Override
			public void append(LogEvent event) {
				log.add(event.getMessage().getFormattedMessage());
			}
		};
		recorder.start();
		Launcher.instance.getConfiguration().getRootLogger().addAppender(recorder, null, null);

		SwingUtilities.invokeAndWait(() -> {
			LauncherFrame.getController(frame).handleSelection(frame, 1);
			frame.userField.setText("uyeoyuncu");
			frame.passwordField.setText("uye12345");
			frame.loginButton.click();
		});
		waitFor(() -> Launcher.instance.getCredentials() != null && frame.playButton.isShowing());
	}

	@AfterAll
	static void stop() {
		System.setErr(stderr);
		System.setIn(stdin);
		frame.dispose();
		server.close();
	}

	@Test
	void memberPlaysAndTheGameRunsInTheLauncherJvmFromTheDecryptedJar() throws Exception {
		SwingUtilities.invokeAndWait(() -> frame.playButton.click());

		waitFor(() -> gameWindow() != null);
		Thread game = gameThread();
		assertTrue(game.getContextClassLoader() instanceof EncryptedJarLoader);
		String root = Launcher.instance.getPaths().getRoot().getAbsolutePath();
		assertTrue(log.contains("Setting user: UyeOyuncu"), log.toString());
		assertTrue(log.stream().anyMatch(line -> line.startsWith("Minecraft 1.8.9 arguments: --username UyeOyuncu"
				+ " --version 1.8.9 --gameDir " + root + " --assetsDir " + root + File.separator + "assets --assetIndex 1.8")), log.toString());

		// Closing the game ends its thread (its System.exit is refused); the launcher stays up with Play free again.
		SwingUtilities.invokeAndWait(() -> gameWindow().dispatchEvent(new WindowEvent(gameWindow(), WindowEvent.WINDOW_CLOSING)));
		game.join(20000);
		assertFalse(game.isAlive());
		waitFor(() -> !frame.getInstallController().isBusy());
		assertTrue(frame.isShowing());
	}

	@Test
	void unknownTokenGetsTheMembershipErrorAndNoGame() throws Exception {
		Credentials member = Launcher.instance.getCredentials();
		Launcher.instance.setCredentials(new Credentials("Kimse", "bilinmeyen"));
		try {
			SwingUtilities.invokeAndWait(() -> frame.playButton.click());

			waitFor(() -> dialog() != null);
			JOptionPane pane = (JOptionPane) dialog().getContentPane().getComponent(0);
			assertEquals("Üyelik Hatası", dialog().getTitle());
			assertEquals("Üyelik doğrulanamadı, durum kodu: 403", pane.getMessage());
			SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
			assertEquals(null, gameThread());
		} finally {
			Launcher.instance.setCredentials(member);
		}
	}

	static Frame gameWindow() {
		for (Frame window : Frame.getFrames()) {
			if (window.isShowing() && window.getTitle().equals("Minecraft 1.8.9")) {
				return window;
			}
		}
		return null;
	}

	static Thread gameThread() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof LaunchThread && thread.isAlive()) {
				return thread;
			}
		}
		return null;
	}

	static JDialog dialog() {
		for (Window window : Window.getWindows()) {
			if (window instanceof JDialog && window.isShowing()) {
				return (JDialog) window;
			}
		}
		return null;
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 600 && !condition.call(); i++) {
			Thread.sleep(50);
		}
		assertTrue(condition.call(), "zaman aşımı");
	}
}
