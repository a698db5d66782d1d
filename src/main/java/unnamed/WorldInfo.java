package unnamed;

/**
 * The server the game (running inside the launcher) is connected to, as KeywordTriggerFilter reads it from the
 * game's log.
 */
public class WorldInfo {
	private final String host;
	private final int port;
	private final boolean secured;

	public WorldInfo(String host, int port, boolean secured) {
		this.host = host;
		this.port = port;
		this.secured = secured;
	}

	@Override
	public String toString() {
		return host + ":" + port + (secured ? " (SonOyuncu sunucusu)" : "");
	}
}
