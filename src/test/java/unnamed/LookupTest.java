package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import network.sonoyuncu.launcher.minecraft.MojangAPI;
import stubs.server.ClientJars;
import stubs.server.MojangServer;
import stubs.server.SonOyuncuServer;

/** The public calls nothing in the launcher makes yet: the Mojang look-up's rate limit and SingleFileDownloadTask. */
class LookupTest {
	@TempDir
	Path folder;

	@Test
	void mojangAnswering429GivesTheTooManyRequestsResponse() throws Exception {
		try (MojangServer mojang = MojangServer.start(0, 1, Collections.singletonMap("jeb_", "853c80ef3c3749fdaa49938b674adae6"))) {
			System.setProperty("sonoyuncu.mojang", mojang.base());

			assertEquals("jeb_", ((MojangAPI.UUIDResponse) MojangAPI.getUUID("jeb_")).getName());
			assertTrue(MojangAPI.getUUID("Dinnerbone") instanceof MojangAPI.TooManyRequestsResponse);
		} finally {
			System.clearProperty("sonoyuncu.mojang");
		}
	}

	@Test
	void singleFileDownloadTaskFetchesTheFile() throws Exception {
		try (SonOyuncuServer server = SonOyuncuServer.start(0)) {
			final File file = folder.resolve("client.jar").toFile();

			assertTrue(new SingleFileDownloadTask(server.base() + ClientJars.CLIENT_PATH, file).isSuccessful());
			assertArrayEquals(ClientJars.clientJar(), Files.readAllBytes(file.toPath()));
		}
	}
}
