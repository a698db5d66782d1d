package unnamed;

/**
 * The actions the main window hands to its controller.
 */
public interface LoginController {

	void loadNews(LauncherFrame frame);

	void handleSelection(LauncherFrame frame, int issue);

	void handleLogin(LauncherFrame frame, int issue, String username, char[] passProtected, boolean saveCreds);

	void openSiteUrl(LauncherFrame frame);

	void openSupportUrl(LauncherFrame frame);

	boolean launchGame(LauncherFrame frame);

	void cancelLaunch(LauncherFrame frame);

	void saveSettings(LauncherFrame frame, String username, String version, long ram, boolean beta, boolean showNews);

	void handleMenuAction(LauncherFrame frame, String action);
}
