package unnamed;

import network.sonoyuncu.launcher.json.models.LauncherConfigurationJSON;

/**
 * The module of the SonOyuncu auth server (registry key "auth"): its client, which logs in to the
 * address the launcher config gives (soauthIP), the monitor every connection event goes through,
 * and the module's tasks.
 */
public class AuthModule implements LauncherModule {

	private final TaskRunner tasks;
	private final AuthMonitor monitor;
	private final ConnectionContext authClient;
	private volatile boolean running = true;

	public AuthModule(Launcher launcher) {
		LauncherConfigurationJSON config = launcher.getConfigLoader().getConfiguration();
		this.tasks = new TaskRunner(launcher);
		this.monitor = new AuthMonitor();
		this.authClient = new ConnectionContext(config.getSOAuthServerIP(), config.getSOAuthServerPort(), monitor);
	}

	public TaskRunner getTasks() {
		return tasks;
	}

	public AuthMonitor getMonitor() {
		return monitor;
	}

	public ConnectionContext getAuthClient() {
		return authClient;
	}

	/**
	 * A module set inactive (after a refused login) forgets the credentials its client held;
	 * the next login gives it new ones.
	 */
	public void setActive(boolean active) {
		if (!active) {
			authClient.login(null, null);
		}
	}

	@Override
	public boolean isRunning() {
		return running;
	}

	@Override
	public void close() {
		running = false;
		authClient.close("Başlatıcı kapatıldı.");
	}
}
