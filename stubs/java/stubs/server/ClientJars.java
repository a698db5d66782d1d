// Stand-in for the SonOyuncu server's game client and launcher downloads:
// - the Minecraft stand-in client jar, built at runtime from the stand-in's compiled classes on the class path
//   (stubs/minecraft/** and the LWJGL-shaped org/lwjgl/**), served plain and, for members, encrypted with an AES key
//   this server makes at start (AES/CBC/PKCS5Padding, as the launcher's FileDecryptor/EncryptedJarLoader read it);
// - the membership answer the bootstrap asks for (GET /bootstrap/membership?token=...): for the token of an account
//   that signed in on the auth server stand-in, the Base64 key material (key + IV) of the encrypted jar; 403 for
//   any other token;
// - the launcher's self-update: the descriptor {"version", "launcher": {"sha1", "url"}} and the launcher jar it
//   points at (the jar named by -Dsonoyuncu.launcherJar, else the one the launcher classes are in, packed when they
//   sit in a build folder; its version is the Implementation-Version of its manifest, or -Dsonoyuncu.launcherVersion;
//   with neither the descriptor has no version, which the launcher reads as "same version").
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

public class ClientJars {
	/** The stand-in game's main class, the version JSON's "mainClass". */
	public static final String MAIN_CLASS = "stubs.minecraft.client.main.Main";
	/** Class-path folders the stand-in client jar is made of. */
	private static final String[] CLIENT_PACKAGES = {"stubs/minecraft/", "org/lwjgl/"};

	public static final String CLIENT_PATH = "/client/client.jar";
	public static final String ENCRYPTED_CLIENT_PATH = "/client/client.sojar";
	public static final String MEMBERSHIP_PATH = "/bootstrap/membership";
	public static final String UPDATE_PATH = "/launcher/update.json";
	public static final String LAUNCHER_PATH = "/launcher/launcher.jar";

	private static byte[] clientJar;
	private static byte[] keyMaterial;
	private static byte[] encryptedClientJar;

	public static void register(SonOyuncuServer server) throws Exception {
		server.put(CLIENT_PATH, clientJar());
		server.put(ENCRYPTED_CLIENT_PATH, encryptedClientJar());
		server.handle(MEMBERSHIP_PATH, ClientJars::answerMembership);

		byte[] launcher = launcherJar();
		if (launcher != null) {
			JsonObject artifact = new JsonObject();
			artifact.addProperty("sha1", LauncherContent.sha1(launcher));
			artifact.addProperty("url", server.base() + LAUNCHER_PATH);
			JsonObject descriptor = new JsonObject();
			String version = launcherVersion(launcher);
			if (version != null) {
				descriptor.addProperty("version", version);
			}
			descriptor.add("launcher", artifact);
			server.put(LAUNCHER_PATH, launcher);
			server.put(UPDATE_PATH, descriptor.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The plain client jar: the stand-in game's classes, entries sorted and dated as their class files. */
	public static synchronized byte[] clientJar() throws IOException {
		if (clientJar == null) {
			Map<String, byte[]> entries = new TreeMap<>();
			Map<String, Long> times = new TreeMap<>();
			for (String folder : CLIENT_PACKAGES) {
				Enumeration<URL> roots = ClientJars.class.getClassLoader().getResources(folder);
				while (roots.hasMoreElements()) {
					collect(roots.nextElement(), folder, entries, times);
				}
			}
			if (!entries.containsKey(MAIN_CLASS.replace('.', '/') + ".class")) {
				throw new IOException("Oyun sınıfları sınıf yolunda yok: " + MAIN_CLASS);
			}
			Manifest manifest = new Manifest();
			manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
			manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, MAIN_CLASS);
			clientJar = jar(manifest, entries, times);
		}
		return clientJar;
	}

	/** The member's client jar: the plain one encrypted with this server's key. */
	public static synchronized byte[] encryptedClientJar() throws Exception {
		if (encryptedClientJar == null) {
			byte[] material = keyMaterial();
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(material, 0, 16, "AES"), new IvParameterSpec(material, 16, 16));
			encryptedClientJar = cipher.doFinal(clientJar());
		}
		return encryptedClientJar;
	}

	/** Key (16 bytes) and IV (16 bytes) of the encrypted client jar, made once per server run. */
	static synchronized byte[] keyMaterial() {
		if (keyMaterial == null) {
			keyMaterial = new byte[32];
			new SecureRandom().nextBytes(keyMaterial);
		}
		return keyMaterial;
	}

	private static void answerMembership(HttpExchange exchange) throws IOException {
		String token = null;
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith("token=")) {
					token = URLDecoder.decode(pair.substring("token=".length()), StandardCharsets.UTF_8);
				}
			}
		}
		String membership = AuthServer.membershipOf(token);
		byte[] body;
		int status;
		if (membership != null) {
			status = 200;
			body = Base64.getEncoder().encodeToString(keyMaterial()).getBytes(StandardCharsets.UTF_8);
		} else {
			status = 403;
			body = "Bilinmeyen oturum".getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The launcher jar to offer, or null when there is none to read. */
	static byte[] launcherJar() throws Exception {
		String named = System.getProperty("sonoyuncu.launcherJar");
		Path source;
		if (named != null) {
			source = Paths.get(named);
		} else {
			URL location = Class.forName("unnamed.Launcher").getProtectionDomain().getCodeSource().getLocation();
			source = Paths.get(location.toURI());
		}
		if (Files.isRegularFile(source)) {
			return Files.readAllBytes(source);
		}
		if (!Files.isDirectory(source)) {
			return null;
		}
		// The launcher's classes straight from a build folder: packed as they are.
		Map<String, byte[]> entries = new TreeMap<>();
		Map<String, Long> times = new TreeMap<>();
		collect(source.toUri().toURL(), "", entries, times);
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, "unnamed.Main");
		return jar(manifest, entries, times);
	}

	private static String launcherVersion(byte[] launcher) throws IOException {
		try (JarInputStream in = new JarInputStream(new java.io.ByteArrayInputStream(launcher))) {
			Manifest manifest = in.getManifest();
			String version = manifest == null ? null : manifest.getMainAttributes().getValue(Attributes.Name.IMPLEMENTATION_VERSION);
			return version != null ? version : System.getProperty("sonoyuncu.launcherVersion");
		}
	}

	private static void collect(URL root, String folder, Map<String, byte[]> entries, Map<String, Long> times) throws IOException {
		if ("jar".equals(root.getProtocol())) {
			JarURLConnection connection = (JarURLConnection) root.openConnection();
			connection.setUseCaches(false);
			try (JarFile jar = connection.getJarFile()) {
				Enumeration<JarEntry> all = jar.entries();
				while (all.hasMoreElements()) {
					JarEntry entry = all.nextElement();
					if (!entry.isDirectory() && entry.getName().startsWith(folder)) {
						try (InputStream in = jar.getInputStream(entry)) {
							entries.put(entry.getName(), in.readAllBytes());
						}
						times.put(entry.getName(), entry.getTime());
					}
				}
			}
			return;
		}
		Path base;
		try {
			base = Paths.get(URI.create(root.toString()));
		} catch (IllegalArgumentException e) {
			throw new IOException("Okunamayan sınıf yolu: " + root, e);
		}
		try (Stream<Path> files = Files.walk(base)) {
			for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				String name = folder + base.relativize(file).toString().replace(File.separatorChar, '/');
				entries.put(name, Files.readAllBytes(file));
				times.put(name, Files.getLastModifiedTime(file).toMillis());
			}
		}
	}

	static byte[] jar(Manifest manifest, Map<String, byte[]> entries, Map<String, Long> times) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (JarOutputStream out = new JarOutputStream(bytes)) {
			// Dated as the newest entry, so the same classes give the same jar (and SHA-1) on every run.
			JarEntry manifestEntry = new JarEntry(JarFile.MANIFEST_NAME);
			manifestEntry.setTime(times.values().stream().mapToLong(Long::longValue).max().orElse(0L));
			out.putNextEntry(manifestEntry);
			manifest.write(out);
			out.closeEntry();
			for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
				if (entry.getKey().equalsIgnoreCase(JarFile.MANIFEST_NAME)) {
					continue;
				}
				JarEntry jarEntry = new JarEntry(entry.getKey());
				jarEntry.setTime(times.getOrDefault(entry.getKey(), 0L));
				out.putNextEntry(jarEntry);
				out.write(entry.getValue());
				out.closeEntry();
			}
		}
		return bytes.toByteArray();
	}
}
