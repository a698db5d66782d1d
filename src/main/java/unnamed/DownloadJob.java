package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

/**
 * A list of entries downloaded one after another. The subclass queues them in collectEntries(); runDownloads()
 * fetches them in that order and stops at the first failure that counts, or when cancelled.
 */
public abstract class DownloadJob extends DownloadCallback {
	private final List<DownloadEntry> entries = new ArrayList<>();
	private boolean successful;

	public abstract void collectEntries();

	public void addEntry(DownloadEntry entry) {
		this.entries.add(entry);
	}

	@Override
	public void reset() {
		this.successful = false;
		this.finished = 0;
		this.count = 0;
		this.done = 0;
		this.total = 0;
		for (DownloadEntry entry : this.entries) {
			if (isReported(entry)) {
				this.count++;
				this.total += Math.max(entry.getSize(), 0);
			}
		}
	}

	@Override
	public boolean isSuccessful() {
		return this.successful;
	}

	public boolean runDownloads() {
		reset();
		if (getListener() != null) {
			getListener().onStart(this, this.count, this.total);
		}
		for (DownloadEntry entry : this.entries) {
			if (isCancelled()) {
				return false;
			}
			DownloadResult result = download(entry);
			if (result.getResultType() == DownloadResultType.CANCELLED) {
				return false;
			}
			if (result.getResultType() == DownloadResultType.FAILED) {
				LogManager.getRootLogger().log(Level.WARN, "Dosya indirilemedi: " + entry.getUrlString(), result.getError());
				if (!entry.isIgnoreErrors()) {
					return false;
				}
			}
		}
		this.successful = true;
		return true;
	}
}
