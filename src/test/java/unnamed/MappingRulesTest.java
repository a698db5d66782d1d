package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import com.google.gson.GsonBuilder;

import network.sonoyuncu.launcher.reflections.minecraft.MinecraftReflectionMapping;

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

	static MinecraftReflectionMapping mapping() {
		return new GsonBuilder().registerTypeAdapter(MinecraftReflectionMapping.class, new MappingDeserializer(null)).create()
				.fromJson(JSON, MinecraftReflectionMapping.class);
	}

	@Test
	void addressesReachClassFieldAndMethodByTheirReadableNames() {
		final MinecraftReflectionMapping mapping = mapping();
		final ClassLoader loader = getClass().getClassLoader();

		assertEquals(Target.class, ((ClassAccessor) mapping.getFromAddress("Game")).resolveClass(loader));
		assertEquals("gizli", ((FieldMapping) mapping.getFromAddress("Game/secret")).readValue(loader));
		assertEquals("merhaba Ali", ((MethodAccessor) mapping.getFromAddress("Game/greet(String)")).invokeOn(new Target(), loader, "Ali"));
		assertNull(mapping.getFromAddress("Game/unknown"));
		assertNull(mapping.getFromAddress("Unknown/secret"));
	}

	@Test
	void aMemberWhoseModifiersDifferFromTheMappingIsRefused() {
		assertNull(((FieldMapping) mapping().getFromAddress("Game/publicSecret")).readValue(getClass().getClassLoader()));
		assertThrows(IllegalArgumentException.class, () -> MemberMapping.Modifiers.parse("private statik"));
	}
}
