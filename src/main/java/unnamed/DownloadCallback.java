package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.GZIPInputStream;

/**
 * Downloads entries: keeps a file already in place when it is accepted, otherwise fetches it, checks it and tries
 * again as often as the entry allows. Progress goes to the listener of the entries that accept it; cancel() stops
 * the transfer under way.
 */
public abstract class DownloadCallback {
	private DownloadListener listener;
	private volatile boolean cancelled;
	/** Progress of the current run over the entries reported to the listener. */
	protected int finished;
	protected int count;
	protected long done;
	protected long total;

	/** Brings the callback back to the state before a run. */
	public abstract void reset();

	/** Whether the work of this callback succeeded. */
	public abstract boolean isSuccessful();

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	protected DownloadListener getListener() {
		return this.listener;
	}

	public void cancel() {
		this.cancelled = true;
	}

	public boolean isCancelled() {
		return this.cancelled;
	}

	protected boolean isReported(DownloadEntry entry) {
		return this.listener != null && entry.accept(this.listener);
	}

	public DownloadResult download(DownloadEntry entry) {
		File file = entry.getFile();
		long start = this.done;
		DownloadResult result = null;
		entry.onStart(this);
		try {
			if (file.isFile() && isAccepted(entry, file)) {
				result = new DownloadResult(DownloadResultType.UP_TO_DATE, null);
			} else {
				Exception error = null;
				for (int attempt = 0; attempt <= entry.getRetryCount() && !this.cancelled && result == null; attempt++) {
					this.done = start;
					try {
						fetch(entry, file);
						if (isAccepted(entry, file)) {
							result = new DownloadResult(DownloadResultType.SUCCESS, null);
						} else {
							error = new IOException("Sağlama toplamı uyuşmuyor: " + entry.getName());
						}
					} catch (IOException e) {
						error = e;
					}
				}
				if (result == null) {
					result = new DownloadResult(this.cancelled ? DownloadResultType.CANCELLED : DownloadResultType.FAILED, error);
				}
			}
			if (result.getResultType() == DownloadResultType.SUCCESS && entry.getSize() < 0) {
				entry.setSize(file.length());
			}
			if (result.getResultType() == DownloadResultType.SUCCESS || result.getResultType() == DownloadResultType.UP_TO_DATE) {
				entry.onComplete(this);
			} else {
				if (entry.isDeleteOnFailure()) {
					file.delete();
				}
				entry.onError(this);
			}
		} finally {
			entry.onFinish(this);
		}
		if (isReported(entry)) {
			this.finished++;
			this.done = start + Math.max(entry.getSize(), 0);
			this.listener.onProgress(entry, this.finished, this.count, this.done, this.total);
		}
		return result;
	}

	private boolean isAccepted(DownloadEntry entry, File file) {
		return entry.acceptChecksumStatus(ChecksumCallback.check(entry, file));
	}

	// Writes the response into <file>.part and moves it over the file once complete.
	private void fetch(DownloadEntry entry, File file) throws IOException {
		URL url = entry.toURL();
		if (url == null) {
			throw new IOException("Geçersiz adres: " + entry.getUrlString());
		}
		File part = new File(file.getPath() + ".part");
		boolean resume = entry.isResumable() && part.length() > 0;
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(15000);
		if (entry.isCompressed()) {
			connection.setRequestProperty("Accept-Encoding", "gzip");
		}
		if (resume) {
			connection.setRequestProperty("Range", "bytes=" + part.length() + "-");
		}
		try {
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				throw new IOException("HTTP " + code + ": " + url);
			}
			resume = resume && code == HttpURLConnection.HTTP_PARTIAL;
			File parent = file.getAbsoluteFile().getParentFile();
			if (!parent.isDirectory() && !parent.mkdirs()) {
				throw new IOException("Klasör oluşturulamadı: " + parent);
			}
			InputStream stream = connection.getInputStream();
			if ("gzip".equalsIgnoreCase(connection.getContentEncoding())) {
				stream = new GZIPInputStream(stream);
			}
			try (InputStream input = stream; OutputStream output = new FileOutputStream(part, resume)) {
				byte[] buffer = new byte[16384];
				int read;
				while ((read = input.read(buffer)) != -1) {
					if (this.cancelled) {
						throw new InterruptedIOException("İndirme iptal edildi");
					}
					output.write(buffer, 0, read);
					if (isReported(entry)) {
						this.done += read;
						this.listener.onProgress(entry, this.finished, this.count, this.done, this.total);
					}
				}
			}
			Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			if (!entry.isResumable() || this.cancelled) {
				part.delete();
			}
			throw e;
		} finally {
			connection.disconnect();
		}
	}
}
