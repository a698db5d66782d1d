package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.server.SonOyuncuServer;

/** The login job in the running launcher against the server stand-in (encrypted handshake, MD5 password). */
class LoginJobTest {
	@TempDir
	static Path home;
	static SonOyuncuServer server;
	static LauncherFrame frame;

	@BeforeAll
	static void startLauncher() throws Exception {
		server = UiTestSupport.startLauncher(home);
		frame = Launcher.instance.getMainWindow();
	}

	@AfterAll
	static void stop() {
		frame.dispose();
		server.close();
	}

	@Test
	void wrongPasswordShowsTheErrorThenGoodOneReachesThePlayPageAndIsRemembered() throws Exception {
		SwingUtilities.invokeAndWait(() -> LauncherFrame.getController(frame).handleSelection(frame, 1));
		logIn("uyeoyuncu", "yanlis-sifre", true);
		waitFor(() -> frame.errorLabel.isVisible() && frame.loginButton.isEnabled());
		assertEquals("Hata: Kullanıcı adı veya şifre hatalı.", textOf(frame.errorLabel));
		assertTrue(frame.hintButton.isVisible());
		assertNull(Launcher.instance.getCredentials());

		logIn("uyeoyuncu", "uye12345", true);
		waitFor(() -> frame.subtitleLabel.isShowing());
		assertEquals("UyeOyuncu", Launcher.instance.getProfile().getNick());
		assertEquals("UyeOyuncu", textOf(frame.avatarLabel));
		assertEquals(MembershipType.PREMIUM, Launcher.instance.getCredentials().getType());
		assertTrue(new File(Launcher.instance.getPaths().getRoot(), "membership.dat").isFile());

		// next start: the login form is filled in from the remember-me file
		SwingUtilities.invokeAndWait(() -> {
			frame.userField.setText("");
			frame.passwordField.setText("");
			frame.rememberBox.setSelected(false);
			LauncherFrame.getController(frame).handleSelection(frame, 1);
		});
		assertEquals("UyeOyuncu", frame.userField.getText());
		assertEquals("uye12345", new String(frame.passwordField.getPassword()));
		assertTrue(frame.rememberBox.isSelected());
	}

	@Test
	void theHeadWithTheHatLayerIsNotTheCachedOneWithout() {
		assertEquals(new Color(0xE0AC69).getRGB(), ImageLoader.loadSkin("Ayse_2010", false).getRGB(0, 7));
		assertEquals(new Color(0xFFC107).getRGB(), ImageLoader.loadSkin("Ayse_2010", true).getRGB(0, 0));
	}

	@Test
	void aBlackHatLayerIsFilteredOutEvenAfterTheUnfilteredHeadWasLoaded() throws Exception {
		BufferedImage skin = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
		Graphics hat = skin.getGraphics();
		hat.setColor(Color.BLACK);
		hat.fillRect(40, 8, 8, 8);
		skin.setRGB(8, 8, Color.RED.getRGB());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(skin, "png", png);
		server.put("/skins/KaraSapka.png", png.toByteArray());

		assertEquals(Color.BLACK.getRGB(), ImageLoader.loadSkin("KaraSapka", true).getRGB(0, 0));
		assertEquals(Color.RED.getRGB(), ImageLoader.loadSkinFiltered("KaraSapka", true).getRGB(0, 0));
	}

	@Test
	void anUnknownPlayerHasNoIcon() {
		assertNull(ImageLoader.createIcon("Bilinmeyen"));
	}

	@Test
	void scalingUpReachesTheTargetSizeAndAnOverlayKeepsTheImage() {
		BufferedImage red = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
		Graphics fill = red.getGraphics();
		fill.setColor(Color.RED);
		fill.fillRect(0, 0, 8, 8);
		BufferedImage scaled = assertTimeoutPreemptively(Duration.ofSeconds(10), () -> ImageTools.scaleImage(red, 16, 12));
		assertEquals(16, scaled.getWidth());
		assertEquals(12, scaled.getHeight());

		Color overlaid = new Color(ImageTools.overlayColor(red, 0.5f, Color.BLUE).getRGB(4, 4), true);
		assertEquals(255, overlaid.getAlpha());
		assertTrue(overlaid.getRed() > 100 && overlaid.getBlue() > 100, overlaid.toString());
	}

	private static void logIn(String user, String password, boolean remember) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			frame.userField.setText(user);
			frame.passwordField.setText(password);
			frame.rememberBox.setSelected(remember);
			frame.loginButton.click();
		});
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 300 && !condition.call(); i++) {
			Thread.sleep(50);
		}
		assertTrue(condition.call(), "zaman aşımı");
	}

	private static String textOf(Object label) throws ReflectiveOperationException {
		Field text = label.getClass().getDeclaredField("text");
		text.setAccessible(true);
		return (String) text.get(label);
	}
}
