// Stand-in for Mojang's public profile services (api.mojang.com name -> UUID look-up and
// sessionserver.mojang.com profile look-up), which MojangAPI and MojangProfiles call. The launcher is pointed at
// it with -Dsonoyuncu.mojang=<base>. It keeps a small profile list (name, UUID), looks names up without regard to
// case, builds each profile's "textures" property, signs it with SHA1withRSA under a key made at start (as
// Mojang signs it) when a signed profile is asked for, and answers like Mojang: 204 for an unknown name or UUID,
// 400 with an error object for a malformed UUID, 429 with an error object once a client asks more than the
// allowed number of times in a minute.
package stubs.server;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayDeque;
import java.util.Base64;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class MojangServer implements Closeable {
	private static final String NAME_PATH = "/users/profiles/minecraft/";
	private static final String PROFILE_PATH = "/session/minecraft/profile/";
	private static final Pattern UUID_PATTERN = Pattern.compile("[0-9a-fA-F]{32}");

	private final HttpServer http;
	private final Map<String, String> uuidsByName = new LinkedHashMap<>();
	private final KeyPair signingKey;
	private final int requestsPerMinute;
	private final Map<String, Deque<Long>> requestTimes = new ConcurrentHashMap<>();

	/** port 0 = a free port; profiles: name -> UUID without dashes. */
	public static MojangServer start(int port, int requestsPerMinute, Map<String, String> profiles) throws IOException {
		return new MojangServer(port, requestsPerMinute, profiles);
	}

	public static void main(String[] args) throws IOException {
		final Map<String, String> profiles = new LinkedHashMap<>();
		profiles.put("Notch", "069a79f444e94726a5befca90e38aaf5");
		profiles.put("jeb_", "853c80ef3c3749fdaa49938b674adae6");
		final MojangServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081, 600, profiles);
		System.out.println("Mojang yerine geçen sunucu çalışıyor: " + server.base());
		System.out.println("Başlatıcı için: -Dsonoyuncu.mojang=" + server.base());
	}

	private MojangServer(int port, int requestsPerMinute, Map<String, String> profiles) throws IOException {
		for (Map.Entry<String, String> profile : profiles.entrySet()) {
			uuidsByName.put(profile.getKey(), profile.getValue());
		}
		this.requestsPerMinute = requestsPerMinute;
		try {
			final KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(2048);
			this.signingKey = generator.generateKeyPair();
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext(NAME_PATH, this::nameToUuid);
		http.createContext(PROFILE_PATH, this::profile);
		http.start();
	}

	public String base() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	@Override
	public void close() {
		http.stop(0);
	}

	private void nameToUuid(HttpExchange exchange) throws IOException {
		if (limited(exchange)) {
			return;
		}
		final String name = exchange.getRequestURI().getPath().substring(NAME_PATH.length());
		for (Map.Entry<String, String> profile : uuidsByName.entrySet()) {
			if (profile.getKey().equalsIgnoreCase(name)) {
				final JsonObject answer = new JsonObject();
				answer.addProperty("id", profile.getValue());
				answer.addProperty("name", profile.getKey());
				send(exchange, 200, answer);
				return;
			}
		}
		send(exchange, 204, null);
	}

	private void profile(HttpExchange exchange) throws IOException {
		if (limited(exchange)) {
			return;
		}
		final String uuid = exchange.getRequestURI().getPath().substring(PROFILE_PATH.length());
		if (!UUID_PATTERN.matcher(uuid).matches()) {
			send(exchange, 400, error("IllegalArgumentException", "Invalid UUID string: " + uuid));
			return;
		}
		final String query = exchange.getRequestURI().getQuery();
		final boolean signed = query != null && query.contains("unsigned=false");
		for (Map.Entry<String, String> profile : uuidsByName.entrySet()) {
			if (profile.getValue().equalsIgnoreCase(uuid)) {
				send(exchange, 200, profileJson(profile.getKey(), profile.getValue(), signed));
				return;
			}
		}
		send(exchange, 204, null);
	}

	private JsonObject profileJson(String name, String uuid, boolean signed) throws IOException {
		final JsonObject textures = new JsonObject();
		textures.addProperty("timestamp", System.currentTimeMillis());
		textures.addProperty("profileId", uuid);
		textures.addProperty("profileName", name);
		if (signed) {
			textures.addProperty("signatureRequired", true);
		}
		textures.add("textures", new JsonObject());
		final String value = Base64.getEncoder().encodeToString(textures.toString().getBytes(StandardCharsets.UTF_8));
		final JsonObject property = new JsonObject();
		property.addProperty("name", "textures");
		property.addProperty("value", value);
		if (signed) {
			try {
				final Signature signature = Signature.getInstance("SHA1withRSA");
				signature.initSign(signingKey.getPrivate());
				signature.update(value.getBytes(StandardCharsets.UTF_8));
				property.addProperty("signature", Base64.getEncoder().encodeToString(signature.sign()));
			} catch (GeneralSecurityException e) {
				throw new IOException(e);
			}
		}
		final JsonArray properties = new JsonArray();
		properties.add(property);
		final JsonObject answer = new JsonObject();
		answer.addProperty("id", uuid);
		answer.addProperty("name", name);
		answer.add("properties", properties);
		return answer;
	}

	// Mojang's limit: a client that asked more than requestsPerMinute times in the last minute gets 429.
	private boolean limited(HttpExchange exchange) throws IOException {
		final long now = System.currentTimeMillis();
		final Deque<Long> times = requestTimes.computeIfAbsent(exchange.getRemoteAddress().getAddress().getHostAddress(), k -> new ArrayDeque<>());
		synchronized (times) {
			while (!times.isEmpty() && times.peekFirst() < now - 60_000) {
				times.pollFirst();
			}
			if (times.size() >= requestsPerMinute) {
				send(exchange, 429, error("TooManyRequestsException", "The client has sent too many requests within a certain amount of time"));
				return true;
			}
			times.addLast(now);
		}
		return false;
	}

	private static JsonObject error(String error, String message) {
		final JsonObject answer = new JsonObject();
		answer.addProperty("error", error);
		answer.addProperty("errorMessage", message);
		return answer;
	}

	private static void send(HttpExchange exchange, int status, JsonObject body) throws IOException {
		final byte[] bytes = body == null ? new byte[0] : body.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
