// Stand-in for the SonOyuncu auth server (the TCP sign-in service the launcher's AuthConnection speaks to).
// It listens on 127.0.0.1 on a free port and keeps a small account list (user name, password, nick,
// membership type). Per connection: handshake, optionally an RSA key exchange after which both directions
// run AES/CFB8 with the shared secret, a login request for the plain password or its MD5 hex digest, the
// password check and the result (the account's nick, or the error text), then keep-alives both ways, the
// launcher's JSON messages (client-jar hash report) and disconnect. Tokens of signed-in accounts are kept
// for the bootstrap stand-in's membership query (membershipOf).
// It frames and (de)serialises packets with the launcher's own Packets / ProtocolStateMachine /
// NetworkCodecs.DataSerializer; the password check, MD5, RSA and AES here are its own.
package stubs.server;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import unnamed.MembershipType;
import unnamed.NetworkCodecs;
import unnamed.Packets;
import unnamed.ProtocolStateMachine;
import unnamed.ProtocolStateMachine.State;

public class AuthServer implements Closeable {

	/** One account of the stand-in: it signs in with its nick in any letter case (username), the result gives the nick. */
	public static final class Account {
		final String username;
		final String password;
		final String nick;
		final MembershipType type;

		Account(String nick, String password, MembershipType type) {
			this.username = nick.toLowerCase(Locale.ROOT);
			this.password = password;
			this.nick = nick;
			this.type = type;
		}
	}

	static final List<Account> ACCOUNTS = Arrays.asList(
			new Account("UyeOyuncu", "uye12345", MembershipType.PREMIUM),
			new Account("Oyuncu", "oyuncu123", MembershipType.OFFLINE),
			new Account("Ayse_2010", "gizli-Şifre", MembershipType.PREMIUM));

	static final String WRONG_CREDENTIALS = "Kullanıcı adı veya şifre hatalı.";
	static final int KEEP_ALIVE_SECONDS = 5;
	static final int READ_TIMEOUT_MILLIS = 30000;

	/** Token (as Credentials.getToken computes it) -> membership type of the account that signed in with it. */
	private static final Map<String, MembershipType> issuedTokens = new ConcurrentHashMap<>();
	private static volatile AuthServer registered;

	private final ServerSocket serverSocket;
	private final boolean encryption;
	private final int hashMethod;
	private final KeyPair keyPair;
	private final SecureRandom random = new SecureRandom();
	private final ScheduledExecutorService keepAlives;
	private final Set<Connection> connections = ConcurrentHashMap.newKeySet();

	/**
	 * Starts a server on a free port of 127.0.0.1.
	 *
	 * @param encryption whether the handshake asks for the RSA/AES exchange
	 * @param hashMethod 1 to ask for the MD5 hex digest of the password, 0 for the plain password
	 */
	public AuthServer(boolean encryption, int hashMethod) throws IOException {
		this.encryption = encryption;
		this.hashMethod = hashMethod;
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			this.keyPair = generator.generateKeyPair();
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
		this.serverSocket = new ServerSocket();
		this.serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
		this.keepAlives = Executors.newSingleThreadScheduledExecutor(runnable -> daemon(runnable, "auth-keepalive"));
		daemon(this::acceptLoop, "auth-accept").start();
	}

	/** Called by SonOyuncuServer.start: the auth server of the stand-in, with encryption and MD5 passwords. */
	public static void register(SonOyuncuServer server) throws IOException {
		registered = new AuthServer(true, 1);
		System.out.println("Giriş sunucusu: 127.0.0.1:" + registered.port());
	}

	/** The registered server's address as the launcher config's soauthIP carries it. */
	public static String encodedAddress() {
		return encodeShifted(registered.address());
	}

	/** Inverse of RequestBuilder.decodeShifted for ASCII text: every character up by 10. */
	public static String encodeShifted(String text) {
		StringBuilder encoded = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			encoded.append((char) (text.charAt(i) + 10));
		}
		return encoded.toString();
	}

	/** The membership type name of the account that signed in with this token, or null for an unknown token. */
	public static String membershipOf(String token) {
		MembershipType type = token == null ? null : issuedTokens.get(token);
		return type == null ? null : type.name();
	}

	public int port() {
		return serverSocket.getLocalPort();
	}

	public String address() {
		return "127.0.0.1:" + port();
	}

	@Override
	public void close() throws IOException {
		serverSocket.close();
		for (Connection connection : connections) {
			connection.disconnect("Sunucu kapatılıyor.");
		}
		keepAlives.shutdownNow();
	}

	private void acceptLoop() {
		while (!serverSocket.isClosed()) {
			try {
				Socket socket = serverSocket.accept();
				Connection connection = new Connection(socket);
				connections.add(connection);
				daemon(connection::run, "auth-" + socket.getPort()).start();
			} catch (IOException e) {
				if (!serverSocket.isClosed()) {
					System.err.println("Giriş sunucusu bağlantı kabul edemedi: " + e);
				}
			}
		}
	}

	private static Thread daemon(Runnable runnable, String name) {
		Thread thread = new Thread(runnable, name);
		thread.setDaemon(true);
		return thread;
	}

	/** Lower-case hex digest of the UTF-8 text. */
	static String hex(String algorithm, String text) throws GeneralSecurityException {
		byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	/** One launcher connection, served on its own thread. */
	private final class Connection {
		private final Socket socket;
		private DataInputStream in;
		private OutputStream out;
		private volatile State state = State.HANDSHAKE;
		private volatile ScheduledFuture<?> keepAliveTask;

		Connection(Socket socket) {
			this.socket = socket;
		}

		void run() {
			try {
				socket.setSoTimeout(READ_TIMEOUT_MILLIS);
				socket.setTcpNoDelay(true);
				in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
				out = socket.getOutputStream();

				Packets.CLHandshake handshake = read(Packets.CLHandshake.class);
				System.out.println("Giriş sunucusu: el sıkışma " + handshake.host + ":" + handshake.port);
				Packets.SRHandshakeResponse response = new Packets.SRHandshakeResponse();
				response.encryptionRequired = encryption;
				send(response);

				if (encryption) {
					state = State.ENCRYPTION;
					exchangeKeys();
				}

				state = State.LOGIN;
				Packets.SRLoginRequest request = new Packets.SRLoginRequest();
				request.hashMethod = hashMethod;
				send(request);

				Packets.CLLoginCredentials credentials = read(Packets.CLLoginCredentials.class);
				Account account = check(credentials.username, credentials.password);
				Packets.SRLoginResult result = new Packets.SRLoginResult();
				if (account == null) {
					System.out.println("Giriş sunucusu: hatalı giriş denemesi, kullanıcı " + credentials.username);
					result.success = false;
					result.message = WRONG_CREDENTIALS;
					send(result);
					return;
				}

				issuedTokens.put(hex("SHA-1", account.nick + ":" + account.password), account.type);
				result.success = true;
				result.message = account.nick;
				send(result);
				state = State.AUTHENTICATED;
				System.out.println("Giriş sunucusu: " + account.nick + " giriş yaptı (" + account.type + ")");
				serveAuthenticated(account);
			} catch (SocketTimeoutException e) {
				disconnect("Zaman aşımı.");
			} catch (EOFException | SocketException e) {
				// the launcher closed the connection
			} catch (Exception e) {
				System.err.println("Giriş sunucusu: bağlantı hatası: " + e);
				disconnect(e.getMessage());
			} finally {
				close();
			}
		}

		/** RSA public key and a verify token out; the AES secret and the token back, RSA-encrypted. */
		private void exchangeKeys() throws IOException, GeneralSecurityException {
			byte[] verifyToken = new byte[4];
			random.nextBytes(verifyToken);
			Packets.SREncryptionRequest request = new Packets.SREncryptionRequest();
			request.publicKey = keyPair.getPublic().getEncoded();
			request.verifyToken = verifyToken;
			send(request);

			Packets.CLEncryptionResponse response = read(Packets.CLEncryptionResponse.class);
			Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			rsa.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
			byte[] secret = rsa.doFinal(response.sharedSecret);
			rsa.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
			if (!Arrays.equals(verifyToken, rsa.doFinal(response.verifyToken))) {
				throw new IOException("Doğrulama anahtarı uyuşmuyor.");
			}

			SecretKeySpec key = new SecretKeySpec(secret, "AES");
			Cipher decrypt = Cipher.getInstance("AES/CFB8/NoPadding");
			decrypt.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(secret));
			Cipher encrypt = Cipher.getInstance("AES/CFB8/NoPadding");
			encrypt.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(secret));
			synchronized (this) {
				in = new DataInputStream(new CipherInputStream(in, decrypt));
				out = new CipherOutputStream(out, encrypt);
			}
		}

		/** The account whose password matches what the launcher sent (plain, or its MD5 hex digest), or null. */
		private Account check(String username, String password) throws GeneralSecurityException {
			for (Account account : ACCOUNTS) {
				if (account.username.equalsIgnoreCase(username)) {
					boolean matches = hashMethod == 1 ? hex("MD5", account.password).equalsIgnoreCase(password)
							: account.password.equals(password);
					return matches ? account : null;
				}
			}
			return null;
		}

		private void serveAuthenticated(Account account) throws IOException {
			// A silent launcher runs into the socket's read timeout; this side keeps the launcher's timeout away
			keepAliveTask = keepAlives.scheduleAtFixedRate(() -> {
				try {
					send(new Packets.GEKeepAlive((int) System.currentTimeMillis()));
				} catch (IOException e) {
					close();
				}
			}, KEEP_ALIVE_SECONDS, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS);

			while (true) {
				NetworkCodecs.Packet packet = read(null);
				if (packet instanceof Packets.GEJsonMessage) {
					Packets.GEJsonMessage message = (Packets.GEJsonMessage) packet;
					JsonObject body = JsonParser.parseString(message.json).getAsJsonObject();
					System.out.println("Giriş sunucusu: " + account.nick + " mesaj gönderdi [" + message.type + "] " + body);
				} else if (packet instanceof Packets.GEDisconnect) {
					System.out.println("Giriş sunucusu: " + account.nick + " ayrıldı: " + ((Packets.GEDisconnect) packet).reason);
					return;
				}
			}
		}

		/** Reads one frame (VarInt length, VarInt id, body) of the current state; null type accepts any packet. */
		@SuppressWarnings("unchecked")
		private <T extends NetworkCodecs.Packet> T read(Class<T> expected) throws IOException {
			DataInputStream input = in;
			int length = readVarInt(input);
			if (length <= 0 || length > 2097151) {
				throw new IOException("Geçersiz paket uzunluğu: " + length);
			}
			byte[] frame = new byte[length];
			input.readFully(frame);
			ByteBuf buffer = Unpooled.wrappedBuffer(frame);
			NetworkCodecs.DataSerializer serializer = NetworkCodecs.createSerializer(buffer);
			int id = serializer.readVarInt();
			Object packet = ProtocolStateMachine.createPacket(state, id, false);
			if (packet == null || (expected != null && !expected.isInstance(packet))) {
				throw new IOException("Beklenmeyen paket " + id + " (" + state + ")");
			}
			((NetworkCodecs.Packet) packet).readFrom(serializer);
			if (buffer.isReadable()) {
				throw new IOException("Paketin sonunda fazladan " + buffer.readableBytes() + " bayt var");
			}
			return (T) packet;
		}

		private synchronized void send(NetworkCodecs.Packet packet) throws IOException {
			ByteBuf body = Unpooled.buffer();
			NetworkCodecs.DataSerializer serializer = NetworkCodecs.createSerializer(body);
			serializer.writeVarInt(ProtocolStateMachine.getPacketId(state, packet.getClass(), true));
			packet.writeTo(serializer);
			ByteBuf frame = Unpooled.buffer();
			NetworkCodecs.createSerializer(frame).writeVarInt(body.readableBytes());
			frame.writeBytes(body);
			byte[] bytes = new byte[frame.readableBytes()];
			frame.readBytes(bytes);
			out.write(bytes);
			out.flush();
		}

		void disconnect(String reason) {
			try {
				if (!socket.isClosed()) {
					send(new Packets.GEDisconnect(reason));
				}
			} catch (IOException ignored) {
				// already gone
			}
			close();
		}

		private void close() {
			connections.remove(this);
			if (keepAliveTask != null) {
				keepAliveTask.cancel(false);
			}
			try {
				socket.close();
			} catch (IOException ignored) {
				// closing anyway
			}
		}
	}

	private static int readVarInt(InputStream input) throws IOException {
		int value = 0;
		for (int i = 0; i < 5; i++) {
			int b = input.read();
			if (b < 0) {
				throw new EOFException();
			}
			value |= (b & 0x7f) << (7 * i);
			if ((b & 0x80) == 0) {
				return value;
			}
		}
		throw new IOException("VarInt çok uzun");
	}
}
