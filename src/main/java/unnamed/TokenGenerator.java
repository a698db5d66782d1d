package unnamed;

import java.security.SecureRandom;

/**
 * Random values: request tokens (hex) and short labels (letters and digits).
 */
public class TokenGenerator {
	private static final SecureRandom random = new SecureRandom();
	private static final String LABEL_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * @return 128 random bits as 32 lowercase hex digits
	 */
	public static String generateToken() {
		final byte[] bytes = new byte[16];
		random.nextBytes(bytes);

		final StringBuilder token = new StringBuilder(32);
		for (byte b : bytes) {
			token.append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
		}

		return token.toString();
	}

	/**
	 * @return 8 random lowercase letters and digits
	 */
	public static String randomLabel() {
		final StringBuilder label = new StringBuilder(8);
		for (int i = 0; i < 8; i++) {
			label.append(LABEL_CHARS.charAt(random.nextInt(LABEL_CHARS.length())));
		}

		return label.toString();
	}
}
