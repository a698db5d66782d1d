package unnamed;

import java.io.File;
import java.net.URL;

/**
 * One file a {@link DownloadCallback} fetches: where it comes from, where it goes and how it is checked.
 */
public interface DownloadEntry {

	/** Name shown in notices and logs. */
	String getName();

	/** Address as written in the source data, for logs. */
	String getUrlString();

	/** Whether a partly fetched file may be continued instead of fetched again. */
	boolean isResumable();

	/** Whether the entry's progress is reported to the given listener. */
	boolean accept(DownloadListener listener);

	/** Whether a failure of this entry leaves the whole job successful. */
	boolean isIgnoreErrors();

	boolean supportsChecksum(ChecksumType type);

	/** Whether a file with the given checksum status is accepted. */
	boolean acceptChecksumStatus(ChecksumCallback.ChecksumCallbackStatus status);

	/** Whether the server may send the file gzip-compressed. */
	boolean isCompressed();

	ChecksumType getChecksumType();

	String getChecksum(ChecksumType type);

	URL toURL();

	/** Whether the file is compared with its checksum at all. */
	boolean isChecksumRequired();

	/** Expected size in bytes, -1 when unknown. */
	long getSize();

	void setSize(long size);

	File getFile();

	/** Called before the entry is checked and fetched. */
	default void onStart(DownloadCallback callback) {
	}

	/** Called when the file is in place and accepted, fetched or already there. */
	default void onComplete(DownloadCallback callback) {
	}

	/** Called when the file could not be put in place. */
	default void onError(DownloadCallback callback) {
	}

	/** Whether the file at the target is deleted when the entry fails. */
	boolean isDeleteOnFailure();

	/** How many more times a failed fetch is tried. */
	int getRetryCount();

	/** Called last, whatever the outcome. */
	default void onFinish(DownloadCallback callback) {
	}
}
