package bootstrap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class DispatcherTest {

	private static final String NUMBER = "(0[xX][0-9a-fA-F_]+|[0-9][0-9_]*)[lL]?";
	// The forms a key takes at a site: `"get", type(), 12884902000L)`, `0x00000001_00000008L)`, `2L << 32 | 0L)`,
	// and UrlFetcher's `lookupString(cell, 71L)`.
	private static final Pattern SITE = Pattern.compile("\"get\"\\s*,\\s*[^,;]+?,\\s*" + NUMBER + "(?:\\s*<<\\s*32\\s*\\|\\s*" + NUMBER + ")?\\s*\\)");
	private static final Pattern HELPER = Pattern.compile("lookupString\\(\\s*\\d+\\s*,\\s*" + NUMBER + "\\s*\\)");

	@Test
	void fileHelperResolvesItsTableValueAndUnknownKeyFails() throws Throwable {
		Method helper = Class.forName("unnamed.FontLoader").getDeclaredMethod("fontNameGroup");
		helper.setAccessible(true);
		assertEquals(table().getProperty("3:114"), helper.invoke(null));

		CallSite site = Dispatcher.bootstrap(MethodHandles.lookup(), "get", MethodType.methodType(String.class), 3L << 32 | 112L);
		assertEquals(MethodType.methodType(String.class), site.type());
		assertEquals(table().getProperty("3:112"), (String) site.getTarget().invokeExact());

		IllegalArgumentException error = assertThrows(IllegalArgumentException.class,
				() -> Dispatcher.bootstrap(MethodHandles.lookup(), "get", MethodType.methodType(String.class), 9L << 32 | 1L));
		assertTrue(error.getMessage().contains("9:1"), error.getMessage());
	}

	@Test
	void everyKeyTheSourcesUseHasAnEntryAndNoEntryIsUnused() throws IOException {
		TreeSet<String> used = new TreeSet<>();
		List<Path> sources;
		try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
			sources = files.filter(file -> file.toString().endsWith(".java")).collect(Collectors.toList());
		}
		for (Path source : sources) {
			String text = new String(Files.readAllBytes(source), StandardCharsets.UTF_8);
			int sites = 0;
			for (Pattern form : new Pattern[] { SITE, HELPER }) {
				Matcher site = form.matcher(text);
				for (; site.find(); sites++) {
					long key = site.groupCount() > 1 && site.group(2) != null ? number(site.group(1)) << 32 | number(site.group(2)) : number(site.group(1));
					used.add((key >>> 32) + ":" + (key & 0xFFFFFFFFL));
				}
			}
			// a file that links strings through the Dispatcher must show its keys in one of the forms above
			assertFalse(text.contains("import bootstrap.Dispatcher;") && sites == 0, source.toString());
		}
		assertEquals(used, new TreeSet<>(table().stringPropertyNames()));
	}

	private static long number(String literal) {
		String digits = literal.replace("_", "").replaceAll("[lL]$", "");
		return digits.startsWith("0x") || digits.startsWith("0X") ? Long.parseLong(digits.substring(2), 16) : Long.parseLong(digits);
	}

	private static Properties table() throws IOException {
		Properties table = new Properties();
		try (Reader reader = new InputStreamReader(Dispatcher.class.getResourceAsStream("/strings.properties"), StandardCharsets.UTF_8)) {
			table.load(reader);
		}
		return table;
	}
}
