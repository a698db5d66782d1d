package unnamed;

import java.io.File;
import java.io.IOException;

import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;
import com.google.common.io.Files;

/**
 * Checksum kinds an entry can be verified with; hashes are written in lowercase hex.
 */
public enum ChecksumType {
	SHA1(Hashing.sha1());

	private final HashFunction function;

	ChecksumType(HashFunction function) {
		this.function = function;
	}

	public String hash(File file) throws IOException {
		return Files.asByteSource(file).hash(this.function).toString();
	}
}
