package unnamed;

/**
 * How the download of one entry ended.
 */
public enum DownloadResultType {
	/** The file was fetched and accepted. */
	SUCCESS,
	/** The file was already in place and accepted; nothing was fetched. */
	UP_TO_DATE,
	/** The file could not be fetched or was not accepted after every attempt. */
	FAILED,
	/** The download was cancelled. */
	CANCELLED
}
