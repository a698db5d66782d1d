package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import stubs.server.AuthServer;

/** The auth client (ConnectionContext, AuthConnection, NetworkCodecs) against the server stand-in. */
class AuthConnectionTest {

	/** Records the events a connection reports, one line each. */
	static class Events implements ConnectionListener {
		final BlockingQueue<String> lines = new LinkedBlockingQueue<>();

		String next() throws InterruptedException {
			String line = lines.poll(20, TimeUnit.SECONDS);
			return line == null ? "timeout" : line;
		}

		public void onConnected(ConnectionContext context) {
			lines.add("connected");
		}

		public void onDisconnected(ConnectionContext context, String reason) {
			lines.add("disconnected " + reason);
		}

		public void onException(ConnectionContext context, ExceptionType type, Throwable cause) {
			lines.add("exception " + type);
		}

		public void onLoginResult(ConnectionContext context, boolean success, String message) {
			lines.add("login " + success + " " + message);
		}

		public void onModuleInteraction(ConnectionContext context, String module, String action, String data) {
			lines.add("module " + module);
		}

		public void onRequestInfo(ConnectionContext context, String type, String data) {
			lines.add("info " + type);
		}
	}

	@Test
	void plainHandshakeWithPlainPasswordLogsIn() throws Exception {
		try (AuthServer server = new AuthServer(false, 0)) {
			Events events = new Events();
			ConnectionContext client = new ConnectionContext("127.0.0.1", server.port(), events);
			client.login("oyuncu", "oyuncu123");
			client.connect();

			assertEquals("connected", events.next());
			assertEquals("login true Oyuncu", events.next());
			// the state turns AUTHENTICATED right after the listener has run
			for (int i = 0; i < 100 && client.isLoggingIn(); i++) {
				Thread.sleep(20);
			}
			assertTrue(client.isConnected());
			assertFalse(client.isLoggingIn());
			client.close("test");
		}
	}

	@Test
	void packetOfAnUnknownIdIsSkipped() throws Exception {
		try (ServerSocket server = new ServerSocket(0)) {
			Events events = new Events();
			ConnectionContext client = new ConnectionContext("127.0.0.1", server.getLocalPort(), events);
			client.connect();
			try (Socket socket = server.accept()) {
				// a one-byte frame with packet id 9 (none in the handshake state), then a disconnect
				ByteBuf body = Unpooled.buffer();
				NetworkCodecs.DataSerializer serializer = NetworkCodecs.createSerializer(body);
				serializer.writeVarInt(ProtocolStateMachine.getPacketId(ProtocolStateMachine.State.HANDSHAKE, Packets.GEDisconnect.class, true));
				new Packets.GEDisconnect("bye").writeTo(serializer);
				ByteBuf frames = Unpooled.buffer().writeBytes(new byte[] {1, 9});
				NetworkCodecs.createSerializer(frames).writeVarInt(body.readableBytes());
				socket.getOutputStream().write(ByteBufUtil.getBytes(frames.writeBytes(body)));

				assertEquals("connected", events.next());
				assertEquals("disconnected bye", events.next());
			}
			client.close(null);
		}
	}

	@Test
	void closedPortIsReportedAsConnectException() throws Exception {
		int port;
		try (ServerSocket probe = new ServerSocket(0)) {
			port = probe.getLocalPort();
		}
		Events events = new Events();
		ConnectionContext client = new ConnectionContext("127.0.0.1", port, events);
		client.login("UyeOyuncu", "uye12345");
		client.connect();

		assertEquals("exception CONNECT", events.next());
		assertFalse(client.isConnected());
		assertFalse(client.isLoggingIn());
		client.close(null);
	}
}
