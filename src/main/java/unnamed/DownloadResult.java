package unnamed;

/**
 * Outcome of downloading one entry.
 */
public class DownloadResult {
	private final DownloadResultType resultType;
	private final Exception error;

	public DownloadResult(DownloadResultType resultType, Exception error) {
		this.resultType = resultType;
		this.error = error;
	}

	public DownloadResultType getResultType() {
		return this.resultType;
	}

	public Exception getError() {
		return this.error;
	}
}
