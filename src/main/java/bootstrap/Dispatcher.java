package bootstrap;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Resolves the launcher's string constants. Every string is stored once in
 * {@code /strings.properties}, under its key written as {@code hi:lo} (the two
 * halves of the 64-bit key).
 */
public final class Dispatcher {
	private static final Properties TABLE = new Properties();

	static {
		try (InputStream in = Dispatcher.class.getResourceAsStream("/strings.properties");
				Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			TABLE.load(reader);
		} catch (final IOException | NullPointerException e) {
			throw new ExceptionInInitializerError("strings.properties could not be read: " + e);
		}
	}

	private Dispatcher() {
	}

	public static CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type, final long key) {
		final String id = (key >>> 32) + ":" + (key & 0xFFFFFFFFL);
		final String value = TABLE.getProperty(id);
		if (value == null) {
			throw new IllegalArgumentException("No string for key " + id + " (" + key + ")");
		}
		return new ConstantCallSite(MethodHandles.constant(String.class, value).asType(type));
	}
}
