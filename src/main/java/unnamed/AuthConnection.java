/*
 * Drives the client side of a login exchange over a Netty channel. When the channel opens it sends
 * a handshake. Known inbound packet types are then dispatched to handlers that check or advance
 * the ProtocolStateMachine through HANDSHAKE, optional ENCRYPTION, LOGIN and AUTHENTICATED; other
 * types are ignored. Writes and disconnects go through the volatile channel field, which is set in
 * channelActive and cleared in channelInactive, so both do nothing once the channel is gone.
 * Listener callbacks on the ConnectionContext report events, and a successful login starts a
 * thread that sends keep-alive packets until the channel closes.
 */
package unnamed;

import com.google.common.base.Charsets;
import com.google.common.hash.Hashing;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.TimeoutException;

import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.security.PublicKey;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.SecretKey;

import org.apache.commons.lang3.Validate;

import bootstrap.Dispatcher;

public class AuthConnection extends SimpleChannelInboundHandler<NetworkCodecs.Packet> {

    private ConnectionContext connectionContext;
    private ProtocolStateMachine protocolState;
    private String host;
    private int port;
    /**
     * Volatile, so the keep-alive thread sees the value that the event loop sets and clears.
     * Readers copy it to a local, so the null check and the later use see the same channel.
     */
    private volatile Channel channel;
    /**
     * Set by disconnect before closing and passed to onDisconnected. It stays null when the
     * channel closes without a disconnect call.
     */
    private String disconnectReason;
    /**
     * Milliseconds derived from System.nanoTime, written and read by the keep-alive thread through
     * the static accessors.
     */
    private long lastKeepAliveTime;
    /**
     * Last keep-alive id sent: the millisecond timestamp cast to int, which keeps its low 32 bits.
     */
    private int keepAliveId;
    /**
     * AES key generated once per connection in the constructor. Its encoded bytes go to the server
     * encrypted with the server's public key, and the same key then enables encryption on the
     * state machine.
     */
    private SecretKey sharedSecret;

    public AuthConnection(ConnectionContext connectionContext, String host, int port) {

        this.connectionContext = connectionContext;
        this.host = host;
        this.port = port;
        sharedSecret = NetworkCodecs.Crypt.generateAesKey();
        protocolState = new ProtocolStateMachine();

    }

    public ProtocolStateMachine getProtocolState() {

        return protocolState;

    }

    public String getDisconnectReason() {

        return disconnectReason;

    }

    public boolean isConnected() {

        Channel channel = this.channel;
        if (channel != null && channel.isOpen())
            return true;
        else
            return false;

    }

    /**
     * Silently drops the packet when there is no open channel. A failed write is fired through the
     * pipeline as an exception event.
     */
    public void sendPacket(NetworkCodecs.Packet packet) {

        Channel channel = this.channel;
        if (channel != null && channel.isOpen())
            channel.writeAndFlush(packet).addListener(ChannelFutureListener.FIRE_EXCEPTION_ON_FAILURE);

    }

    /**
     * Same as the single-argument form, with the caller's listeners added after the failure
     * listener. They are not added at all when the channel is closed.
     */
    public void sendPacket(NetworkCodecs.Packet packet, ChannelFutureListener[] futureListeners) {

        Channel channel = this.channel;
        if (channel != null && channel.isOpen())
            channel.writeAndFlush(packet).addListener(ChannelFutureListener.FIRE_EXCEPTION_ON_FAILURE).addListeners(futureListeners);

    }

    /**
     * Does nothing when the channel is null or already closed, and the stored reason is then left
     * unchanged. Otherwise it stores the reason first, so channelInactive can hand it to the
     * listener, then blocks until the write or close completes.
     */
    public void disconnect(String reason) {

        Channel channel = this.channel;
        if (channel != null && channel.isOpen()) {

            // Only an authenticated session gets a disconnect packet before closing
            if (this.connectionContext.getConnection().getProtocolState().getState() == ProtocolStateMachine.State.AUTHENTICATED) {

                this.disconnectReason = reason;
                // syncUninterruptibly waits for the disconnect packet's write. The CLOSE listener
                // closes the channel once that write finishes.
                channel.writeAndFlush(new Packets.GEDisconnect(reason)).addListener(ChannelFutureListener.CLOSE).syncUninterruptibly();

            }

            else {

                this.disconnectReason = reason;
                channel.close().syncUninterruptibly();

            }

        }

    }

    /**
     * The listener's onConnected runs only after the handshake has been queued.
     */
    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {

        super.channelActive(ctx);
        // Must be set before the handshake is sent, because sendPacket reads this field and would
        // drop the packet while it is still null.
        this.channel = ctx.channel();
        sendPacket(new Packets.CLHandshake(this.host, this.port));

        if (this.connectionContext.getListener() != null)
            this.connectionContext.getListener().onConnected(this.connectionContext);

    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {

        // Clearing the field ends the keep-alive loop and turns sendPacket and disconnect into
        // no-ops.
        this.channel = null;

        if (this.connectionContext.getListener() != null)
            this.connectionContext.getListener().onDisconnected(this.connectionContext, this.disconnectReason);

    }

    /**
     * Reached by failed writes, pipeline-fired errors and exceptions thrown from the packet
     * handlers, including Validate failures when a packet arrives in the wrong state.
     */
    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {

        if(this.connectionContext.getListener() != null)
            this.connectionContext.getListener().onException(this.connectionContext, ConnectionListener.ExceptionType.CHANNEL, cause);

        String message = "";

        // Timeouts get the text from timeoutMessage. Any other cause uses its own message, which
        // may be null and is then passed on as the reason.
        if (cause instanceof TimeoutException)
            message = timeoutMessage();

        else
            message = cause.getMessage();

        disconnect(message);

    }

    @Override
    protected void channelRead0(ChannelHandlerContext channelHandlerContext, NetworkCodecs.Packet packet) throws Exception {

        if (packet instanceof Packets.GEDisconnect)
            this.handleDisconnect((Packets.GEDisconnect) packet);

        else if (packet instanceof Packets.SRHandshakeResponse)
            this.handleHandshakeResponse((Packets.SRHandshakeResponse) packet);

        else if (packet instanceof Packets.SREncryptionRequest)
            this.handleEncryptionRequest((Packets.SREncryptionRequest) packet);

        else if (packet instanceof Packets.SRLoginRequest)
            this.handleLoginRequest((Packets.SRLoginRequest) packet);

        else if (packet instanceof Packets.SRLoginResult)
            this.handleLoginResult((Packets.SRLoginResult) packet);

        else if (packet instanceof Packets.SRModuleInteraction)
            this.handleModuleInteraction((Packets.SRModuleInteraction) packet);

        else if (packet instanceof Packets.SRRequestInfo)
            this.handleRequestInfo((Packets.SRRequestInfo) packet);

    }

    /**
     * A server disconnect goes through disconnect, which sends a disconnect packet back only when
     * the context's connection is AUTHENTICATED.
     */
    private void handleDisconnect(Packets.GEDisconnect packet) {

        disconnect(packet.reason);

    }

    /**
     * Valid only in HANDSHAKE. The server's flag picks the next state: ENCRYPTION, or straight to
     * LOGIN.
     */
    private void handleHandshakeResponse(Packets.SRHandshakeResponse packet) {

        Validate.isTrue(this.protocolState.getState() == ProtocolStateMachine.State.HANDSHAKE);

        if (packet.encryptionRequired)
            this.protocolState.setState(ProtocolStateMachine.State.ENCRYPTION);

        else
            this.protocolState.setState(ProtocolStateMachine.State.LOGIN);

    }

    /**
     * Encrypts both the shared AES key and the server's verify token with the server's public key
     * and sends them back. Encryption is enabled on the state machine only after the response has
     * been handed to sendPacket; then the state moves to LOGIN.
     */
    private void handleEncryptionRequest(Packets.SREncryptionRequest packet) {

        Validate.isTrue(this.protocolState.getState() == ProtocolStateMachine.State.ENCRYPTION);
        try {

            PublicKey publicKey = NetworkCodecs.Crypt.parsePublicKey(packet.publicKey);

            byte[] encryptedSecret = NetworkCodecs.Crypt.encrypt(publicKey, sharedSecret.getEncoded());
            byte[] encryptedVerification = NetworkCodecs.Crypt.encrypt(publicKey, packet.verifyToken);

            sendPacket(new Packets.CLEncryptionResponse(encryptedSecret, encryptedVerification));

            this.protocolState.enableEncryption(sharedSecret);
            this.protocolState.setState(ProtocolStateMachine.State.LOGIN);

        }

        catch (IOException e) {

            // A key parse or encryption failure is fired through the pipeline as an exception
            // event, and the state stays ENCRYPTION.
            this.channel.pipeline().fireExceptionCaught(e);

        }

    }

    /**
     * Answers the server's credential request. For any hashMethod other than 1, the password is
     * sent exactly as the context holds it.
     */
    private void handleLoginRequest(Packets.SRLoginRequest packet) {

        Validate.isTrue(this.protocolState.getState() == ProtocolStateMachine.State.LOGIN);

        String password = this.connectionContext.getPassword();

        // Hash method 1 asks for the MD5 hex digest instead of the plain password
        if (packet.hashMethod == 1)
            password = Hashing.md5().hashString(this.connectionContext.getPassword(), Charsets.UTF_8).toString();

        sendPacket(new Packets.CLLoginCredentials(this.connectionContext.getUsername(), password));

    }

    /**
     * The listener hears the result before the state changes. On failure the server's message
     * becomes the disconnect reason.
     */
    private void handleLoginResult(Packets.SRLoginResult packet) {

        Validate.isTrue(this.protocolState.getState() == ProtocolStateMachine.State.LOGIN);

        if (this.connectionContext.getListener() != null)
            this.connectionContext.getListener().onLoginResult(this.connectionContext, packet.success, packet.message);

        if (packet.success) {

            // Each successful result starts a new thread, which runs until the channel field is
            // null or closed.
            new KeepAliveThread().start();
            this.protocolState.setState(ProtocolStateMachine.State.AUTHENTICATED);

        }

        else {

            disconnect(packet.message);

        }

    }

    /**
     * Accepted only in AUTHENTICATED. The payload goes to the listener untouched and is dropped
     * when no listener is set.
     */
    private void handleModuleInteraction(Packets.SRModuleInteraction packet) {

        Validate.isTrue(this.protocolState.getState() == ProtocolStateMachine.State.AUTHENTICATED);

        if (this.connectionContext.getListener() != null)
            this.connectionContext.getListener().onModuleInteraction(this.connectionContext, packet.module, packet.action, packet.data);

    }

    private void handleRequestInfo(Packets.SRRequestInfo packet) {

        // Only in AUTHENTICATED; any other state throws, and the throw reaches exceptionCaught.
        Validate.isTrue(this.protocolState.getState() == ProtocolStateMachine.State.AUTHENTICATED);

        if (this.connectionContext.getListener() != null)
            this.connectionContext.getListener().onRequestInfo(this.connectionContext, packet.type, packet.data);

    }

    // Sends a keep-alive packet every 4 seconds while the channel stays open
    private class KeepAliveThread extends Thread {

        public KeepAliveThread() {}

        /**
         * Worked timing: started at t=1000 ms, the clock reads about 4000 after the 3000 ms sleep,
         * which is not more than 4000 past 1000. Polling every 10 ms, the first packet goes out
         * near t=5010 with id 5010, and each later one after a further 4000 ms.
         */
        @Override
        public void run() {

            AuthConnection.setLastKeepAliveTime(AuthConnection.this, System.nanoTime() / 1000000L);

            try {

                // An interrupt during this first sleep is swallowed, and the loop simply starts
                // early.
                Thread.sleep(3000L);

            } catch (Exception ignored) {}

            Channel channel;
            // Re-reads the volatile channel on each pass, so clearing or closing it stops the
            // thread within about 10 ms.
            while ((channel = AuthConnection.getChannel(AuthConnection.this)) != null && channel.isOpen()) {

                long now = System.nanoTime() / 1000000L;

                if (now - AuthConnection.getLastKeepAliveTime(AuthConnection.this) > 4000L) {

                    AuthConnection.setLastKeepAliveTime(AuthConnection.this, now);
                    // The id is the same millisecond value as the stored time, narrowed to int.
                    AuthConnection.setKeepAliveId(AuthConnection.this, (int) now);
                    AuthConnection.this.sendPacket(new Packets.GEKeepAlive(AuthConnection.getKeepAliveId(AuthConnection.this)));

                }

                try {

                    // An interrupt here is printed, and the loop keeps running.
                    Thread.sleep(10L);

                } catch (InterruptedException e) {

                    e.printStackTrace();

                }

            }

        }

    }

    /**
     * Static accessors the keep-alive thread uses to reach the outer instance's fields.
     */
    public static Channel getChannel(AuthConnection con) {

        return con.channel;

    }

    public static long getLastKeepAliveTime(AuthConnection con) {

        return con.lastKeepAliveTime;

    }

    public static void setLastKeepAliveTime(AuthConnection con, long l) {

        con.lastKeepAliveTime = l;

    }

    public static int getKeepAliveId(AuthConnection con) {

        return con.keepAliveId;

    }

    public static void setKeepAliveId(AuthConnection con, int id) {

        con.keepAliveId = id;

    }

    // Resolved lazily through the Dispatcher bootstrap and cached in the link cells
    private static String timeoutMessage() {
        // Cell 0 holds the linked call site. The first caller links it through the Dispatcher
        // bootstrap with the name get, a no-argument String type and the long constant. keep lets
        // only the first stored result win, so racing callers share one site.
        CallSiteLink linked = CallSiteLink.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(0,
                        CallSiteLink.site(bootstrap(), MethodHandles.lookup(), "get", getterType(), 12884901935L), null);
            } catch (LinkageError error) {
                // A linkage failure is cached too, so every later call rethrows the same error
                // instead of retrying.
                linked = CallSiteLink.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly ()String, which site has already
            // checked. Any throwable from the target is rethrown unchanged by pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLink.pass(thrown);
        }
    }

    private static MethodHandle bootstrap() {
        // Cell 1 caches the handle to the static Dispatcher.bootstrap with the bootstrapType
        // signature. A reflective lookup failure is turned into the matching LinkageError and
        // cached just like a successful lookup.
        CallSiteLink linked = CallSiteLink.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLink.keep(1, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException failure) {
                linked = CallSiteLink.keep(1, null, CallSiteLink.failure(failure));
            } catch (LinkageError failure) {
                linked = CallSiteLink.keep(1, null, failure);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Lookup, name, type and a long, returning CallSite: the exact signature findStatic
        // requires Dispatcher.bootstrap to have.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType getterType() {
        // The type every linked target must have: no parameters, returning String.
        Class<?>[] parameters = {};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Holds either one lazily linked value or the error that linking raised, in a fixed-size array
     * of cells indexed per use.
     */
    private static final class CallSiteLink {
        static final AtomicReferenceArray<CallSiteLink> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteLink(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLink keep(int idx, Object value, LinkageError error) {
            // compareAndSet keeps the first entry stored at idx, so a later caller gets that entry
            // back, not its own.
            cells.compareAndSet(idx, null, new CallSiteLink(value, error));
            return cells.get(idx);
        }

        /**
         * Throws the stored error when linking failed; otherwise returns the stored value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with lookup, name, type and constant, then checks that a CallSite
         * came back whose target type equals args[2]. Errors pass through; any other throwable is
         * wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error x) {
                throw x;
            } catch (Throwable x) {
                throw new BootstrapMethodError(x);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error x) {
                throw x;
            } catch (Throwable x) {
                throw new BootstrapMethodError(x);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError of the same kind, for example
         * NoSuchMethodException to NoSuchMethodError, defaulting to IncompatibleClassChangeError.
         * A cause that is already a LinkageError is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError f = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                f = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                f = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                f = new NoSuchFieldError(e.getMessage());
            }
            f.initCause(e.getCause() == null ? e : e.getCause());
            return f;
        }

        /**
         * The cast to T is erased, so any throwable, checked ones included, leaves without being
         * declared. The RuntimeException return type only lets callers write throw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
            throw (T) x;
        }
    }

}
