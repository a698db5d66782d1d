package unnamed;

import java.io.File;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

/**
 * Compares a downloaded file with the checksum its entry expects.
 */
public final class ChecksumCallback {

	public enum ChecksumCallbackStatus {
		/** The file matches the expected checksum. */
		OK,
		/** The file differs from the expected checksum or could not be read. */
		MISMATCH,
		/** The entry gives no checksum the file could be compared with. */
		UNCHECKED
	}

	private ChecksumCallback() {
	}

	public static ChecksumCallbackStatus check(DownloadEntry entry, File file) {
		ChecksumType type = entry.getChecksumType();
		if (!entry.isChecksumRequired() || type == null || !entry.supportsChecksum(type)
				|| entry.getChecksum(type) == null) {
			return ChecksumCallbackStatus.UNCHECKED;
		}
		try {
			if (type.hash(file).equalsIgnoreCase(entry.getChecksum(type))) {
				return ChecksumCallbackStatus.OK;
			}
		} catch (Exception e) {
			LogManager.getRootLogger().log(Level.WARN, "Dosya okunamadı: " + file, e);
		}
		return ChecksumCallbackStatus.MISMATCH;
	}
}
