package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import stubs.server.SonOyuncuServer;

/** Starts the launcher against the server stand-in and answers its dialogs (the UI tests need a display). */
final class UiTestSupport {
	private UiTestSupport() {
	}

	static SonOyuncuServer startLauncher(Path home) throws Exception {
		SonOyuncuServer server = SonOyuncuServer.start(0);
		System.setProperty("user.home", home.toString());
		System.setProperty("sonoyuncu.server", server.base());
		System.setIn(new ByteArrayInputStream(new byte[0]));
		Main.main(new String[0]);
		return server;
	}

	/** Waits for the next dialog, answers it with the option and returns "title: message". */
	static String answer(Object option) throws Exception {
		for (int i = 0; i < 400; i++) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					JDialog dialog = (JDialog) window;
					JOptionPane pane = (JOptionPane) dialog.getContentPane().getComponent(0);
					SwingUtilities.invokeLater(() -> pane.setValue(option));
					waitFor(() -> !dialog.isShowing());
					return dialog.getTitle() + ": " + pane.getMessage();
				}
			}
			Thread.sleep(50);
		}
		return fail("no dialog");
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 400 && !condition.call(); i++) {
			Thread.sleep(50);
		}
		assertTrue(condition.call(), "zaman aşımı");
	}

	/** A string of the launcher's table, by its key written hi:lo. */
	static String text(String key) {
		Properties table = new Properties();
		try (Reader in = new InputStreamReader(UiTestSupport.class.getResourceAsStream("/strings.properties"), StandardCharsets.UTF_8)) {
			table.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return table.getProperty(key);
	}
}
