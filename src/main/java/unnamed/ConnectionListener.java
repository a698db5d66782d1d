package unnamed;

/**
 * Events of one auth-server connection (AuthConnection, ConnectionContext).
 */
public interface ConnectionListener {

	enum ExceptionType {
		/** The connection could not be opened. */
		CONNECT,
		/** The open channel failed (codec error, timeout, ...). */
		CHANNEL
	}

	void onConnected(ConnectionContext context);

	void onDisconnected(ConnectionContext context, String reason);

	void onException(ConnectionContext context, ExceptionType type, Throwable cause);

	/** On success the message is the account's nick, otherwise the reason. */
	void onLoginResult(ConnectionContext context, boolean success, String message);

	void onModuleInteraction(ConnectionContext context, String module, String action, String data);

	void onRequestInfo(ConnectionContext context, String type, String data);
}
