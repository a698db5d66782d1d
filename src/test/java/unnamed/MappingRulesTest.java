package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import network.sonoyuncu.launcher.reflections.minecraft.MinecraftReflectionMapping;
import network.sonoyuncu.launcher.reflections.minecraft.MinecraftReflectorConfiguration;
import stubs.server.SonOyuncuServer;

/** Look-up of mapping addresses and the modifier check of mapped members. */
class MappingRulesTest {
	/** A "game" class with obfuscated member names. */
	static class Target {
		private static String a = "gizli";

		private String b(String name) {
			return "merhaba " + name;
		}
	}

	static final String JSON = "{'version': '1.8.9', 'reflector': 'client', 'mappings': {'minecraft': {'classes': {"
			+ "'Game': {'obfuscated': 'unnamed.MappingRulesTest$Target',"
			+ " 'fields': {'secret': {'obfuscated': 'a', 'type': 'java.lang.String', 'modifiers': 'private static'},"
			+ "            'publicSecret': {'obfuscated': 'a', 'type': 'java.lang.String', 'modifiers': 'public static'}},"
			+ " 'methods': {'greet': {'obfuscated': 'b', 'returnType': 'java.lang.String', 'modifiers': 'private', 'parameters': ['java.lang.String']}}}}}}}";

	static MinecraftReflectionMapping mapping;

	/** The mapping as MappingLoader fetches it, from the address the reflector configuration gives the version. */
	@BeforeAll
	static void load() throws Exception {
		try (SonOyuncuServer server = SonOyuncuServer.start(0)) {
			server.put("/mappings/1.8.9.json", JSON.getBytes(StandardCharsets.UTF_8));
			mapping = new MappingLoader(new MinecraftReflectorConfiguration(Map.of("1.8.9", server.base() + "/mappings/1.8.9.json"))).load("1.8.9");
		}
	}

	@Test
	void addressesReachClassFieldAndMethodByTheirReadableNames() {
		final ClassLoader loader = getClass().getClassLoader();

		assertEquals(Target.class, mapping.getClass("Game").resolveClass(loader));
		assertEquals("gizli", ((FieldMapping) mapping.getFromAddress("Game/secret")).readValue(loader));
		assertEquals("merhaba Ali", ((MethodAccessor) mapping.getFromAddress("Game/greet(String)")).invokeOn(new Target(), loader, "Ali"));
		assertNull(mapping.getFromAddress("Game/unknown"));
		assertNull(mapping.getFromAddress("Unknown/secret"));
	}

	@Test
	void aMemberWhoseModifiersDifferFromTheMappingIsRefused() {
		assertNull(((FieldMapping) mapping.getFromAddress("Game/publicSecret")).readValue(getClass().getClassLoader()));
		assertThrows(IllegalArgumentException.class, () -> MemberMapping.Modifiers.parse("private statik"));
	}
}
