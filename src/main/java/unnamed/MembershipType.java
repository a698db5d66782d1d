package unnamed;

/**
 * Kind of a launcher membership: a SonOyuncu account signed in with its password
 * (PREMIUM), or a bare nick without an account (OFFLINE).
 */
public enum MembershipType {
	OFFLINE,
	PREMIUM;

	public static MembershipType forPassword(String password) {
		return password == null || password.isEmpty() ? OFFLINE : PREMIUM;
	}
}
