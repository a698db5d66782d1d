package unnamed;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

/**
 * The auth module's listener of its connection: logs every event and hands it on to the
 * listener of the current login (a LoginHandler), if one is set.
 */
public class AuthMonitor implements ConnectionListener {

	private volatile ConnectionListener listener;

	public void setListener(ConnectionListener listener) {
		this.listener = listener;
	}

	@Override
	public void onConnected(ConnectionContext context) {
		LogManager.getRootLogger().info("Giriş sunucusuna bağlanıldı.");
		ConnectionListener current = listener;
		if (current != null) {
			current.onConnected(context);
		}
	}

	@Override
	public void onDisconnected(ConnectionContext context, String reason) {
		LogManager.getRootLogger().info("Giriş sunucusu ile bağlantı kesildi: " + reason);
		ConnectionListener current = listener;
		if (current != null) {
			current.onDisconnected(context, reason);
		}
	}

	@Override
	public void onException(ConnectionContext context, ExceptionType type, Throwable cause) {
		LogManager.getRootLogger().log(Level.WARN, "Giriş sunucusu bağlantısında hata (" + type + ")", cause);
		ConnectionListener current = listener;
		if (current != null) {
			current.onException(context, type, cause);
		}
	}

	@Override
	public void onLoginResult(ConnectionContext context, boolean success, String message) {
		LogManager.getRootLogger().info(success ? "Giriş başarılı: " + message : "Giriş başarısız: " + message);
		ConnectionListener current = listener;
		if (current != null) {
			current.onLoginResult(context, success, message);
		}
	}

	@Override
	public void onModuleInteraction(ConnectionContext context, String module, String action, String data) {
		LogManager.getRootLogger().info("Modül isteği: " + module + " / " + action);
		ConnectionListener current = listener;
		if (current != null) {
			current.onModuleInteraction(context, module, action, data);
		}
	}

	@Override
	public void onRequestInfo(ConnectionContext context, String type, String data) {
		LogManager.getRootLogger().info("Bilgi isteği: " + type);
		ConnectionListener current = listener;
		if (current != null) {
			current.onRequestInfo(context, type, data);
		}
	}
}
