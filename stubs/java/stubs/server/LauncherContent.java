// Stand-in for the SonOyuncu server's launcher content: the launcher config, the launcher settings, the two version
// manifests, the news JSON with its images and the player skins, built at start and served by SonOyuncuServer.
package stubs.server;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import unnamed.MembershipType;

public class LauncherContent {
	/** Path of the launcher config (the path of the launcher's fixed config address). */
	public static final String CONFIG_PATH = "/launcher/config.json";
	/** Id of the server whose "urls" the launcher takes its addresses from. */
	public static final String SERVER_ID = "sonoyuncu";
	public static final String RECOMMENDED_VERSION = "1.8.9";

	/** Every version the manifests list: id, type, manifest (P = SonOyuncu's PRIMARY, S = SECONDARY), displayName, time. */
	static final List<String[]> VERSIONS = Arrays.asList(
			new String[] { "1.8.9", "release", "P", "1.8.9 SonOyuncu", "2015-12-03T09:24:39+00:00" },
			new String[] { "1.8.9-SO", "release", "P", "1.8.9 SonOyuncu Üye", "2015-12-03T09:24:39+00:00" },
			new String[] { "1.7.10", "release", "P", "1.7.10 SonOyuncu", "2014-05-14T17:29:23+00:00" },
			new String[] { "1.12.2", "release", "S", null, "2017-09-18T08:39:46+00:00" },
			new String[] { "1.8.9", "release", "S", null, "2015-12-03T09:24:39+00:00" },
			new String[] { "1.7.10", "release", "S", null, "2014-05-14T17:29:23+00:00" },
			new String[] { "17w43a", "snapshot", "S", null, "2017-10-25T14:46:23+00:00" },
			new String[] { "b1.7.3", "old_beta", "S", null, "2011-07-07T22:00:00+00:00" },
			new String[] { "a1.2.6", "old_alpha", "S", null, "2010-12-02T22:00:00+00:00" });
	/** The versions SonOyuncu's servers accept (config soAvailableVersions); ids ending in -SO are for members. */
	static final List<String> AVAILABLE_VERSIONS = Arrays.asList("1.8.9-SO", "1.8.9", "1.7.10");

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

	/** Where the version JSON of a version id is served (GameContent serves it there). */
	public static String versionJsonPath(String id) {
		return "/versions/" + id + "/" + id + ".json";
	}

	/** The distinct version ids the manifests list. */
	public static List<String> versionIds() {
		List<String> ids = new ArrayList<>();
		for (String[] version : VERSIONS) {
			if (!ids.contains(version[0])) ids.add(version[0]);
		}
		return ids;
	}

	public static void register(SonOyuncuServer server) throws IOException {
		String base = server.base();

		server.put(CONFIG_PATH, json(config(base)));
		JsonObject settings = new JsonObject();
		settings.addProperty("enabled", true);
		server.put("/launcher/settings.json", json(settings));
		server.put("/versions/sonoyuncu_manifest.json", json(manifest(base, "P")));
		server.put("/versions/version_manifest.json", json(manifest(base, "S")));
		server.put("/news/news.json", json(news(server)));

		for (AuthServer.Account account : AuthServer.ACCOUNTS) {
			byte[] skin = png(skin(account.nick, account.type == MembershipType.PREMIUM));
			server.put("/skins/" + account.username + ".png", skin);
			server.put("/skins/" + account.nick + ".png", skin);
		}
	}

	static JsonObject config(String base) {
		JsonObject config = new JsonObject();
		config.addProperty("soauthIP", AuthServer.encodedAddress());

		JsonObject server = new JsonObject();
		server.addProperty("id", SERVER_ID);
		server.addProperty("type", "minecraft");
		server.addProperty("name", "SonOyuncu");
		server.addProperty("ip", "mc.sonoyuncu.network");
		server.addProperty("port", "25565");
		JsonArray servers = new JsonArray();
		servers.add(server);
		JsonObject info = new JsonObject();
		info.add("servers", servers);
		config.add("info", info);

		JsonObject gui = new JsonObject();
		gui.addProperty("infoBarUrl", "https://www.sonoyuncu.network/duyurular");
		gui.addProperty("siteUrl", "https://www.sonoyuncu.network/sifremi-unuttum");
		gui.addProperty("supportUrl", "https://www.sonoyuncu.network/destek");
		config.add("gui", gui);

		JsonArray serverIPs = new JsonArray();
		serverIPs.add("mc.sonoyuncu.network");
		serverIPs.add("oyna.sonoyuncu.network");
		config.add("serverIPs", serverIPs);

		JsonArray available = new JsonArray();
		AVAILABLE_VERSIONS.forEach(available::add);
		config.add("soAvailableVersions", available);
		config.addProperty("soRecommendedVersion", RECOMMENDED_VERSION);

		JsonObject urls = new JsonObject();
		urls.addProperty("sonoyuncu_version_manifest", base + "/versions/sonoyuncu_manifest.json");
		urls.addProperty("minecraft_version_manifest", base + "/versions/version_manifest.json");
		urls.addProperty("minecraft_skin_download", base + "/skins/");
		urls.addProperty("minecraft_asset_download", base + "/assets/objects/");
		urls.addProperty("launcher_news", base + "/news/news.json");
		urls.addProperty("launcher_settings", base + "/launcher/settings.json");
		// Mojang's profile look-up (MojangProfiles), or the Mojang stand-in's when -Dsonoyuncu.mojang names one
		urls.addProperty("mojang_profiles", System.getProperty("sonoyuncu.mojang", "https://api.mojang.com").replaceAll("/+$", "") + "/users/profiles/minecraft/");
		JsonObject serverUrls = new JsonObject();
		serverUrls.add(SERVER_ID, urls);
		config.add("urls", serverUrls);
		return config;
	}

	static JsonObject manifest(String base, String source) {
		JsonArray versions = new JsonArray();
		String latestRelease = null;
		String latestSnapshot = null;
		for (String[] version : VERSIONS) {
			if (!version[2].equals(source)) continue;
			JsonObject entry = new JsonObject();
			entry.addProperty("id", version[0]);
			entry.addProperty("type", version[1]);
			entry.addProperty("time", version[4]);
			entry.addProperty("releaseTime", version[4]);
			entry.addProperty("url", base + versionJsonPath(version[0]));
			if (version[3] != null) entry.addProperty("displayName", version[3]);
			versions.add(entry);
			if (latestRelease == null && version[1].equals("release")) latestRelease = version[0];
			if (latestSnapshot == null && version[1].equals("snapshot")) latestSnapshot = version[0];
		}

		JsonObject latest = new JsonObject();
		latest.addProperty("release", latestRelease);
		latest.addProperty("snapshot", latestSnapshot != null ? latestSnapshot : latestRelease);
		JsonObject manifest = new JsonObject();
		manifest.add("latest", latest);
		manifest.add("versions", versions);
		return manifest;
	}

	static JsonArray news(SonOyuncuServer server) throws IOException {
		String[][] items = {
				{ "bahar-etkinligi", "Bahar Etkinliği Başladı", "SkyWars ve BedWars'ta iki kat ödül seni bekliyor.", "https://www.sonoyuncu.network/haberler/bahar-etkinligi" },
				{ "yeni-harita", "Yeni Harita: Kızıl Vadi", "Survival Games için hazırlanan yeni harita oyunda.", "https://www.sonoyuncu.network/haberler/kizil-vadi" },
				{ "turnuva", "Hafta Sonu Turnuvası", "Takımını kur, cumartesi 20:00'de başlayan turnuvaya katıl.", "https://www.sonoyuncu.network/haberler/turnuva" },
				{ "guncelleme", "Başlatıcı Güncellendi", "Yeni başlatıcı daha hızlı açılıyor, sürüm listesi yenilendi.", "https://www.sonoyuncu.network/haberler/baslatici" } };
		Color[][] palettes = {
				{ new Color(0x2E7D32), new Color(0xA5D6A7) },
				{ new Color(0xB71C1C), new Color(0xFF8A65) },
				{ new Color(0x1A237E), new Color(0x64B5F6) },
				{ new Color(0xE65100), new Color(0xFFD54F) } };

		JsonArray news = new JsonArray();
		for (int i = 0; i < items.length; i++) {
			byte[] image = png(newsImage(items[i][1], palettes[i][0], palettes[i][1], i));
			String path = "/news/images/" + items[i][0] + ".png";
			server.put(path, image);

			JsonObject item = new JsonObject();
			item.addProperty("image", server.base() + path);
			item.addProperty("imageSHA1", sha1(image));
			item.addProperty("action", "link:" + items[i][3]);
			item.addProperty("topic", items[i][1]);
			item.addProperty("description", items[i][2]);
			news.add(item);
		}
		return news;
	}

	/** A 640x360 news picture: sky gradient, a row of blocky hills and the headline. */
	static BufferedImage newsImage(String title, Color dark, Color light, int seed) {
		BufferedImage image = new BufferedImage(640, 360, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setPaint(new GradientPaint(0, 0, light, 0, 360, dark));
		g.fillRect(0, 0, 640, 360);

		Random random = new Random(seed);
		int block = 32;
		for (int x = 0; x < 640; x += block) {
			int height = 3 + random.nextInt(4);
			for (int row = 0; row < height; row++) {
				int y = 360 - (row + 1) * block;
				g.setColor(row == height - 1 ? new Color(0x4CAF50) : new Color(0x795548));
				g.fillRect(x, y, block, block);
				g.setColor(new Color(0, 0, 0, 60));
				g.setStroke(new BasicStroke(2f));
				g.drawRect(x, y, block, block);
			}
		}

		g.setColor(new Color(255, 255, 200, 220));
		g.fillOval(500, 40, 70, 70);

		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 34));
		g.setColor(new Color(0, 0, 0, 120));
		g.drawString(title, 32, 92);
		g.setColor(Color.WHITE);
		g.drawString(title, 30, 90);
		g.dispose();
		return image;
	}

	/** A 64x64 skin: hair, face and eyes on the head, shirt, trousers; members get a gold band on the hat layer. */
	static BufferedImage skin(String name, boolean member) {
		Random random = new Random(name.hashCode());
		Color skinColor = new Color(0xE0AC69);
		Color hair = new Color(random.nextInt(120), random.nextInt(80), random.nextInt(40));
		Color eyes = new Color(40 + random.nextInt(60), 80 + random.nextInt(120), 160 + random.nextInt(95));
		Color shirt = Color.getHSBColor(random.nextFloat(), 0.7f, 0.8f);
		Color trousers = Color.getHSBColor(random.nextFloat(), 0.5f, 0.4f);

		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(skinColor);
		g.fillRect(0, 8, 32, 8); // head sides, front and back
		g.fillRect(16, 0, 8, 8); // chin
		g.setColor(hair);
		g.fillRect(8, 0, 8, 8); // top of the head
		g.fillRect(0, 8, 32, 2); // hair line all round
		g.fillRect(24, 8, 8, 8); // back of the head
		g.setColor(Color.WHITE);
		g.fillRect(9, 12, 2, 1);
		g.fillRect(13, 12, 2, 1);
		g.setColor(eyes);
		g.fillRect(10, 12, 1, 1);
		g.fillRect(13, 12, 1, 1);
		g.setColor(skinColor.darker());
		g.fillRect(11, 14, 2, 1); // mouth
		g.setColor(shirt);
		g.fillRect(16, 16, 24, 16); // body
		g.fillRect(40, 16, 16, 16); // right arm
		g.fillRect(32, 48, 16, 16); // left arm
		g.setColor(skinColor);
		g.fillRect(44, 28, 8, 4); // right hand
		g.fillRect(36, 60, 8, 4); // left hand
		g.setColor(trousers);
		g.fillRect(0, 16, 16, 16); // right leg
		g.fillRect(16, 48, 16, 16); // left leg
		if (member) {
			g.setColor(new Color(0xFFC107));
			g.fillRect(40, 8, 8, 2); // hat layer, front: gold band
		}
		g.dispose();
		return image;
	}

	static byte[] png(BufferedImage image) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	static byte[] json(JsonElement tree) {
		return GSON.toJson(tree).getBytes(StandardCharsets.UTF_8);
	}

	static String sha1(byte[] data) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
