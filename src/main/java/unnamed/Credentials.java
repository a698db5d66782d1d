package unnamed;

import java.nio.charset.StandardCharsets;

import com.google.common.hash.Hashing;

/**
 * The account the launcher is signed in with (Launcher.getCredentials).
 */
public class Credentials {

	private final String username;
	private final String password;

	public Credentials(String username, String password) {
		this.username = username;
		this.password = password;
	}

	/**
	 * The token the bootstrap checks the membership of (ConsoleReader.query): the SHA-1 hex
	 * of "nick:password", which the auth server also issues for the account on login.
	 */
	public String getToken() {
		return Hashing.sha1().hashString(username + ":" + password, StandardCharsets.UTF_8).toString();
	}

	public MembershipType getType() {
		return MembershipType.forPassword(password);
	}
}
