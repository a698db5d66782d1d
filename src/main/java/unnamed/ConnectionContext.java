package unnamed;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.timeout.ReadTimeoutHandler;
import io.netty.util.concurrent.DefaultThreadFactory;

import java.util.NoSuchElementException;

/**
 * The client of the SonOyuncu auth server: the credentials of the login, the listener
 * of its events and the current connection (a AuthConnection at the end of a netty
 * pipeline built from NetworkCodecs' codecs).
 */
public class ConnectionContext {

	private static final int CONNECT_TIMEOUT_MILLIS = 10000;
	private static final int READ_TIMEOUT_SECONDS = 30;

	private final String host;
	private final int port;
	private final ConnectionListener listener;
	private EventLoopGroup group;
	private volatile AuthConnection connection;
	private volatile ChannelFuture connectFuture;
	private volatile String username;
	private volatile String password;

	public ConnectionContext(String host, int port, ConnectionListener listener) {
		this.host = host;
		this.port = port;
		this.listener = listener;
	}

	/** Sets the credentials the next connection logs in with. */
	public void login(String username, String password) {
		this.username = username;
		this.password = password;
	}

	/** Opens a new connection; the handshake and the login follow on their own. */
	public synchronized void connect() {
		Channel previous = connection == null ? null : AuthConnection.getChannel(connection);
		if (previous != null) {
			// The replaced connection closes (or ends its closing) without reporting to the listener, which
			// already belongs to this login
			try {
				previous.pipeline().remove(connection);
			} catch (NoSuchElementException alreadyClosed) {
				// its channel has finished closing meanwhile
			}
			connection.disconnect(null);
		}
		if (group == null) {
			group = new NioEventLoopGroup(1, new DefaultThreadFactory("sonoyuncu-auth", true));
		}
		final AuthConnection handler = new AuthConnection(this, host, port);
		connection = handler;
		connectFuture = new Bootstrap()
				.group(group)
				.channel(NioSocketChannel.class)
				.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, CONNECT_TIMEOUT_MILLIS)
				.option(ChannelOption.TCP_NODELAY, true)
				.handler(new ChannelInitializer<SocketChannel>() {
					@Override
					protected void initChannel(SocketChannel channel) {
						channel.pipeline()
								.addLast("timeout", new ReadTimeoutHandler(READ_TIMEOUT_SECONDS))
								.addLast("crypter", NetworkCodecs.createAesCrypter(ConnectionContext.this))
								.addLast("sizer", NetworkCodecs.createPacketSizer())
								.addLast("codec", NetworkCodecs.createPacketCodec(ConnectionContext.this))
								.addLast("handler", handler);
					}
				})
				.connect(host, port)
				.addListener((ChannelFutureListener) future -> {
					if (!future.isSuccess() && listener != null) {
						listener.onException(this, ConnectionListener.ExceptionType.CONNECT, future.cause());
					}
				});
	}

	public boolean isConnected() {
		return connection != null && connection.isConnected();
	}

	/** True from connect() until the server has answered the login or the connection is gone. */
	public boolean isLoggingIn() {
		if (connectFuture != null && !connectFuture.isDone()) {
			return true;
		}
		return isConnected() && connection.getProtocolState().getState() != ProtocolStateMachine.State.AUTHENTICATED;
	}

	public void send(NetworkCodecs.Packet packet) {
		if (connection != null) {
			connection.sendPacket(packet);
		}
	}

	/** Closes the connection (with a disconnect packet once signed in) and stops the network thread. */
	public synchronized void close(String reason) {
		if (connection != null) {
			connection.disconnect(reason);
		}
		if (group != null) {
			group.shutdownGracefully();
			group = null;
		}
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public ConnectionListener getListener() {
		return listener;
	}

	public AuthConnection getConnection() {
		return connection;
	}
}
