// Stand-in for the SonOyuncu server's game files: for every version the manifests list, the version JSON in the
// legacy format the launcher reads ("minecraftArguments"), pointing at the client jar ClientJars serves (plain, and
// encrypted for members on the versions SonOyuncu offers), library jars and a natives jar built in memory, and the
// asset index with its hash-addressed objects (a virtual "legacy" index for the old alpha/beta versions). Every size
// and SHA-1 in the JSONs is computed from the bytes served.
package stubs.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class GameContent {
	/** Natives library: its classifiers per OS, as the version JSON's "natives" names them. */
	static final String NATIVES_NAME = "org.lwjgl.lwjgl:lwjgl-platform:2.9.4-nightly-20150209";

	public static void register(SonOyuncuServer server) throws Exception {
		JsonArray libraries = new JsonArray();
		libraries.add(library(server, "com.sonoyuncu:oyun-ortak:1.0", null));
		libraries.add(library(server, "com.sonoyuncu:ses-sistemi:1.2",
				rules(rule("allow", null), rule("disallow", "osx"))));
		libraries.add(library(server, "com.sonoyuncu:windows-araclari:1.0", rules(rule("allow", "windows"))));
		libraries.add(natives(server));

		JsonObject client = download(server, ClientJars.CLIENT_PATH, ClientJars.clientJar());
		JsonObject encrypted = download(server, ClientJars.ENCRYPTED_CLIENT_PATH, ClientJars.encryptedClientJar());
		Map<String, JsonObject> indexes = new LinkedHashMap<>();
		for (String[] version : LauncherContent.VERSIONS) {
			String id = version[0];
			String assets = assetsId(id, version[1]);
			if (!indexes.containsKey(assets)) {
				indexes.put(assets, assetIndex(server, assets, assets.equals("legacy")));
			}
			JsonObject downloads = new JsonObject();
			downloads.add("client", client);
			if (LauncherContent.AVAILABLE_VERSIONS.contains(id)) {
				downloads.add("client_encrypted", encrypted);
			}
			JsonObject json = new JsonObject();
			json.addProperty("id", id);
			json.addProperty("type", version[1]);
			json.addProperty("time", version[4]);
			json.addProperty("releaseTime", version[4]);
			json.addProperty("minimumLauncherVersion", 14);
			json.addProperty("mainClass", ClientJars.MAIN_CLASS);
			json.addProperty("minecraftArguments", "--username ${auth_player_name} --version ${version_name}"
					+ " --gameDir ${game_directory} --assetsDir ${assets_root} --assetIndex ${assets_index_name}"
					+ " --uuid ${auth_uuid} --accessToken ${auth_access_token} --userProperties ${user_properties}"
					+ " --userType ${user_type}");
			json.addProperty("assets", assets);
			json.add("assetIndex", indexes.get(assets));
			json.add("downloads", downloads);
			json.add("libraries", libraries);
			server.put(LauncherContent.versionJsonPath(id), LauncherContent.json(json));
		}
	}

	/** Asset id as Mojang names it: "legacy" for alpha/beta, the release family (1.8 for 1.8.9), else the id. */
	static String assetsId(String id, String type) {
		if (type.startsWith("old_")) return "legacy";
		Matcher family = Pattern.compile("^(\\d+\\.\\d+)").matcher(id);
		return family.find() ? family.group(1) : id;
	}

	/** {"path", "sha1", "size", "url"} of the bytes, which are served at the path. */
	static JsonObject download(SonOyuncuServer server, String path, byte[] body) {
		server.put(path, body);
		JsonObject info = new JsonObject();
		if (path.startsWith("/libraries/")) info.addProperty("path", path.substring("/libraries/".length()));
		info.addProperty("sha1", LauncherContent.sha1(body));
		info.addProperty("size", body.length);
		info.addProperty("url", server.base() + path);
		return info;
	}

	static JsonObject library(SonOyuncuServer server, String name, JsonArray rules) throws IOException {
		Map<String, byte[]> entries = new LinkedHashMap<>();
		entries.put(name.split(":")[1].replace('-', '/') + "/kutuphane.properties",
				("ad=" + name + "\nsurum=" + name.split(":")[2] + "\n").getBytes(StandardCharsets.UTF_8));
		JsonObject downloads = new JsonObject();
		downloads.add("artifact", download(server, "/libraries/" + mavenPath(name, null), jar(entries)));
		JsonObject library = new JsonObject();
		library.addProperty("name", name);
		library.add("downloads", downloads);
		if (rules != null) library.add("rules", rules);
		return library;
	}

	/** The natives library: one jar per OS with its native files and a META-INF the extract rule leaves out. */
	static JsonObject natives(SonOyuncuServer server) throws IOException {
		String[][] classifiers = {
				{ "natives-linux", "liblwjgl64.so", "libopenal64.so" },
				{ "natives-osx", "liblwjgl.dylib", "openal.dylib" },
				{ "natives-windows-32", "lwjgl.dll", "OpenAL32.dll" },
				{ "natives-windows-64", "lwjgl64.dll", "OpenAL64.dll" } };
		JsonObject downloads = new JsonObject();
		for (String[] classifier : classifiers) {
			Map<String, byte[]> entries = new LinkedHashMap<>();
			for (int i = 1; i < classifier.length; i++) {
				entries.put(classifier[i], ("SonOyuncu yerel kütüphane taklidi: " + classifier[i] + " (" + classifier[0]
						+ ")\n").getBytes(StandardCharsets.UTF_8));
			}
			downloads.add(classifier[0], download(server, "/libraries/" + mavenPath(NATIVES_NAME, classifier[0]), jar(entries)));
		}
		JsonObject byClassifier = new JsonObject();
		byClassifier.add("classifiers", downloads);
		JsonObject natives = new JsonObject();
		natives.addProperty("linux", "natives-linux");
		natives.addProperty("osx", "natives-osx");
		natives.addProperty("windows", "natives-windows-${arch}");
		JsonArray exclude = new JsonArray();
		exclude.add("META-INF/");
		JsonObject extract = new JsonObject();
		extract.add("exclude", exclude);
		JsonObject library = new JsonObject();
		library.addProperty("name", NATIVES_NAME);
		library.add("downloads", byClassifier);
		library.add("natives", natives);
		library.add("extract", extract);
		return library;
	}

	/** Index {"id", "sha1", "size", "totalSize", "url"}; the index and its objects are served. */
	static JsonObject assetIndex(SonOyuncuServer server, String id, boolean virtual) throws IOException {
		Map<String, byte[]> assets = new LinkedHashMap<>();
		assets.put("icons/icon_16x16.png", icon(16));
		assets.put("icons/icon_32x32.png", icon(32));
		assets.put("minecraft/lang/tr_TR.lang", ("language.name=Türkçe\nlanguage.region=Türkiye\nlanguage.code=tr_TR\n"
				+ "menu.singleplayer=Tek Oyunculu\nmenu.multiplayer=Çok Oyunculu\nmenu.quit=Oyundan Çık\n")
				.getBytes(StandardCharsets.UTF_8));
		assets.put("pack.mcmeta", ("{\"pack\":{\"pack_format\":1,\"description\":\"SonOyuncu " + id + " varlıkları\"}}")
				.getBytes(StandardCharsets.UTF_8));
		JsonObject objects = new JsonObject();
		long totalSize = 0;
		for (Map.Entry<String, byte[]> asset : assets.entrySet()) {
			String hash = LauncherContent.sha1(asset.getValue());
			server.put("/assets/objects/" + hash.substring(0, 2) + "/" + hash, asset.getValue());
			JsonObject object = new JsonObject();
			object.addProperty("hash", hash);
			object.addProperty("size", asset.getValue().length);
			objects.add(asset.getKey(), object);
			totalSize += asset.getValue().length;
		}
		JsonObject index = new JsonObject();
		if (virtual) index.addProperty("virtual", true);
		index.add("objects", objects);
		JsonObject info = download(server, "/assets/indexes/" + id + ".json", LauncherContent.json(index));
		info.addProperty("id", id);
		info.addProperty("totalSize", totalSize);
		return info;
	}

	static JsonArray rules(JsonObject... rules) {
		JsonArray array = new JsonArray();
		for (JsonObject rule : rules) array.add(rule);
		return array;
	}

	static JsonObject rule(String action, String os) {
		JsonObject rule = new JsonObject();
		rule.addProperty("action", action);
		if (os != null) {
			JsonObject system = new JsonObject();
			system.addProperty("name", os);
			rule.add("os", system);
		}
		return rule;
	}

	/** group:artifact:version[:classifier] -> group/as/path/artifact/version/artifact-version[-classifier].jar */
	static String mavenPath(String name, String classifier) {
		String[] parts = name.split(":");
		return parts[0].replace('.', '/') + "/" + parts[1] + "/" + parts[2] + "/" + parts[1] + "-" + parts[2]
				+ (classifier != null ? "-" + classifier : "") + ".jar";
	}

	static byte[] jar(Map<String, byte[]> entries) throws IOException {
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_VENDOR, "SonOyuncu");
		return ClientJars.jar(manifest, entries, Collections.emptyMap());
	}

	/** A square icon: green grass block top on brown earth. */
	static byte[] icon(int size) throws IOException {
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0x795548));
		g.fillRect(0, 0, size, size);
		g.setColor(new Color(0x4CAF50));
		g.fillRect(0, 0, size, size / 4);
		g.dispose();
		return LauncherContent.png(image);
	}
}
