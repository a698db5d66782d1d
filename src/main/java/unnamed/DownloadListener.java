package unnamed;

/**
 * Follows a download job: its size before it starts, then every step of the entries reported to it.
 */
public interface DownloadListener {

	void onStart(DownloadJob job, int count, long total);

	void onProgress(DownloadEntry entry, int finished, int count, long done, long total);
}
