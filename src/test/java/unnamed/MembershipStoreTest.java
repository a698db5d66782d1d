package unnamed;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import network.sonoyuncu.launcher.json.models.JsonSonOyuncuMembership;

class MembershipStoreTest {

	@Test
	void damagedRememberMeFileIsNotRead(@TempDir Path dir) throws Exception {
		File file = dir.resolve("membership.dat").toFile();
		assertTrue(MembershipStore.saveMembership(new JsonSonOyuncuMembership("UyeOyuncu", "uye12345"), file));
		try (RandomAccessFile data = new RandomAccessFile(file, "rw")) {
			data.seek(data.length() - 1);
			int last = data.read();
			data.seek(data.length() - 1);
			data.write(last ^ 0xff);
		}

		assertNull(MembershipStore.loadMembership(file));
	}
}
