// Stand-in for the SonOyuncu server's reflection mappings: the reflector configuration
// ({"mappings": {version: mapping URL}}, read by the launcher into MinecraftReflectorConfiguration) and, per game
// version, the mapping JSON (read by MappingDeserializer) that gives the Minecraft stand-in's classes, fields
// and methods under their readable names. Like the real mappings are made from the obfuscated game, these are
// made from the stand-in's compiled classes: runtime names, types and modifiers are read from them.
package stubs.server;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubs.minecraft.client.ChatOverlay;

public class MappingContent {
	/** Reflector configuration path (the launcher config's "minecraft_mappings" address). */
	public static final String CONFIGURATION = "/mappings/mappings.json";

	/** Serves a mapping for each version SonOyuncu's servers accept, and the configuration listing them. */
	public static void register(SonOyuncuServer server) {
		final JsonObject versions = new JsonObject();
		for (String version : LauncherContent.AVAILABLE_VERSIONS) {
			final String path = "/mappings/" + version + ".json";
			try {
				server.put(path, mapping(version).toString().getBytes(StandardCharsets.UTF_8));
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("The Minecraft stand-in lacks a mapped member", e);
			}
			versions.addProperty(version, server.base() + path);
		}
		final JsonObject configuration = new JsonObject();
		configuration.add("mappings", versions);
		server.put(CONFIGURATION, configuration.toString().getBytes(StandardCharsets.UTF_8));
	}

	static JsonObject mapping(String version) throws ReflectiveOperationException {
		final Map<String, Class<?>> classes = new LinkedHashMap<>();
		classes.put("GuiNewChat", ChatOverlay.class);

		final JsonObject chat = type(ChatOverlay.class);
		final JsonObject chatFields = new JsonObject();
		chatFields.add("instance", field(ChatOverlay.class.getDeclaredField("INSTANCE"), classes));
		chatFields.add("chatLines", field(ChatOverlay.class.getDeclaredField("lines"), classes));
		chat.add("fields", chatFields);
		final JsonObject chatMethods = new JsonObject();
		chatMethods.add("printChatMessage", method(ChatOverlay.class.getDeclaredMethod("print", String.class), classes));
		chat.add("methods", chatMethods);

		final JsonObject classMap = new JsonObject();
		classMap.add("GuiNewChat", chat);
		final JsonObject minecraft = new JsonObject();
		minecraft.add("classes", classMap);
		final JsonObject mappings = new JsonObject();
		mappings.add("minecraft", minecraft);

		final JsonObject root = new JsonObject();
		root.addProperty("version", version);
		root.addProperty("reflector", "client");
		root.addProperty("printExceptions", true);
		root.add("mappings", mappings);
		return root;
	}

	private static JsonObject type(Class<?> type) {
		final JsonObject entry = new JsonObject();
		entry.addProperty("obfuscated", type.getName());
		entry.addProperty("superclass", type.getSuperclass().getName());
		final JsonArray interfaces = new JsonArray();
		for (Class<?> implemented : type.getInterfaces()) {
			interfaces.add(implemented.getName());
		}
		entry.add("interfaces", interfaces);
		return entry;
	}

	private static JsonObject field(Field field, Map<String, Class<?>> classes) {
		final JsonObject entry = new JsonObject();
		entry.addProperty("obfuscated", field.getName());
		entry.addProperty("type", key(field.getType(), classes));
		entry.addProperty("modifiers", Modifier.toString(field.getModifiers()));
		return entry;
	}

	private static JsonObject method(Method method, Map<String, Class<?>> classes) {
		final JsonObject entry = new JsonObject();
		entry.addProperty("obfuscated", method.getName());
		entry.addProperty("returnType", key(method.getReturnType(), classes));
		entry.addProperty("modifiers", Modifier.toString(method.getModifiers()));
		final JsonArray parameters = new JsonArray();
		for (Class<?> parameter : method.getParameterTypes()) {
			parameters.add(key(parameter, classes));
		}
		entry.add("parameters", parameters);
		return entry;
	}

	// A mapped class is written under its readable key (the launcher translates it back), others by name.
	private static String key(Class<?> type, Map<String, Class<?>> classes) {
		for (Map.Entry<String, Class<?>> mapped : classes.entrySet()) {
			if (mapped.getValue() == type) {
				return mapped.getKey();
			}
		}
		return type.getName();
	}
}
