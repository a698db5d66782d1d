package unnamed;

/**
 * Texts of the launcher that are shown as they are.
 */
public class TextResources {
	/**
	 * The value of the first contact line on the settings page: the web site.
	 */
	public static String siteAddress = "www.sonoyuncu.network";
}
