package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static unnamed.UiTestSupport.answer;
import static unnamed.UiTestSupport.text;
import static unnamed.UiTestSupport.waitFor;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import network.sonoyuncu.launcher.json.models.NewsSliderJSON;
import stubs.server.SonOyuncuServer;

/** The news slider of the running launcher against the server stand-in. */
class NewsSliderTest {
	@TempDir
	static Path home;
	static SonOyuncuServer server;
	static LauncherFrame frame;
	static NewsSliderJSON news;

	@BeforeAll
	static void startLauncher() throws Exception {
		server = UiTestSupport.startLauncher(home);
		frame = Launcher.instance.getMainWindow();
		news = NewsSliderJSON.loadFrom(server.base() + "/news/news.json");
	}

	@AfterAll
	static void stop() {
		frame.dispose();
		server.close();
	}

	@Test
	void itemsAndImagesReachTheSliderAndOnlyStaleCachedImagesAreFetchedAgain() throws Exception {
		int count = news.getSize();
		waitFor(() -> frame.items.size() == count && imagesLoaded(0, count));
		for (int i = 0; i < count; i++) {
			assertEquals(news.getTopicTextOf(i), frame.items.get(i).getTopic());
			assertEquals(news.getDescriptionTextOf(i), frame.items.get(i).getDescription());
			assertEquals(news.getImageSHA1Of(i), FileUtils.sha1(cached(i)));
		}

		File kept = cached(0);
		kept.setLastModified(1_000_000L);
		File stale = cached(1);
		Files.writeString(stale.toPath(), "eski resim");

		LauncherFrame.getController(frame).loadNews(frame);
		waitFor(() -> frame.items.size() == 2 * count && imagesLoaded(count, 2 * count));
		assertEquals(1_000_000L, kept.lastModified());
		assertEquals(news.getImageSHA1Of(1), FileUtils.sha1(stale));
	}

	@Test
	void clickingAnItemAsksThenBrowsesTheLinkBehindThePrefix() throws Exception {
		Runnable click = frame.items.get(0).getAction();
		Field uri = click.getClass().getDeclaredField("uri");
		uri.setAccessible(true);

		Thread first = new Thread(click);
		first.start();
		assertEquals(text("2:2") + ": " + text("2:3"), answer("Hayır"));
		first.join();
		assertNull(uri.get(click));

		Thread second = new Thread(click);
		second.start();
		answer("Evet");
		second.join();
		assertEquals(new URI(news.getActionOf(0).substring(text("2:4").length())), uri.get(click));
	}

	@Test
	void aMissingNewsFeedGivesNoItems() {
		assertEquals(0, NewsSliderJSON.loadFrom(server.base() + "/news/yok.json").getSize());
	}

	private static File cached(int index) {
		String url = news.getImageURLOf(index);
		return Launcher.instance.getPaths().getFile(text("2:37") + url.substring(url.lastIndexOf('/') + 1));
	}

	private static boolean imagesLoaded(int from, int to) {
		for (int i = from; i < to; i++) {
			if (frame.items.get(i).getImage() == null) {
				return false;
			}
		}
		return true;
	}
}
