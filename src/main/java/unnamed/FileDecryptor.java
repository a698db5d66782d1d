package unnamed;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cipher for the member's encrypted client jar. The key material handed over by the
 * membership answer holds the 16-byte AES key followed by the 16-byte IV.
 */
public class FileDecryptor {

	private static final int keyLength = 16;
	private static final int ivLength = 16;

	public static byte[] extractKey(byte[] material) {
		return Arrays.copyOfRange(material, 0, keyLength);
	}

	public static byte[] extractIv(byte[] material) {
		return Arrays.copyOfRange(material, keyLength, keyLength + ivLength);
	}

	public static Cipher createCipher(byte[] key, byte[] iv) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));

		return cipher;
	}
}
