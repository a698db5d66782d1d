package unnamed;

/**
 * The actions the main window hands to its controller.
 */
public interface LoginController {

	void loadNews(LauncherFrame frame);

	void handleSelection(LauncherFrame frame, int choice);

	void handleLogin(LauncherFrame frame, int choice, String username, char[] password, boolean saveCreds);

	void openSiteUrl(LauncherFrame frame);

	void openSupportUrl(LauncherFrame frame);

	boolean launchGame(LauncherFrame frame);

	void cancelLaunch(LauncherFrame frame);

	void saveSettings(LauncherFrame frame, String username, String version, long ram, boolean snapshots, boolean publicGameDir);

	void handleMenuAction(LauncherFrame frame, String action);
}
