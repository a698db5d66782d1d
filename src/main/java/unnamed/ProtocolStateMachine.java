package unnamed;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.List;

import javax.crypto.SecretKey;

/**
 * State of one auth-server connection: the protocol state, whose packet table gives the
 * packet ids of each direction, and the AES encryption once it is switched on.
 */
public class ProtocolStateMachine {

	public enum State {
		HANDSHAKE(
				Arrays.asList(Packets.CLHandshake.class),
				Arrays.asList(Packets.SRHandshakeResponse.class, Packets.GEDisconnect.class)),
		ENCRYPTION(
				Arrays.asList(Packets.CLEncryptionResponse.class),
				Arrays.asList(Packets.SREncryptionRequest.class, Packets.GEDisconnect.class)),
		LOGIN(
				Arrays.asList(Packets.CLLoginCredentials.class),
				Arrays.asList(Packets.SRLoginRequest.class, Packets.SRLoginResult.class, Packets.GEDisconnect.class)),
		AUTHENTICATED(
				Arrays.asList(Packets.GEKeepAlive.class, Packets.GEDisconnect.class, Packets.GEJsonMessage.class),
				Arrays.asList(Packets.GEKeepAlive.class, Packets.GEDisconnect.class, Packets.SRModuleInteraction.class,
						Packets.SRRequestInfo.class));

		// The index in each list is the packet id in that direction
		private final List<Class<? extends NetworkCodecs.Packet>> serverbound;
		private final List<Class<? extends NetworkCodecs.Packet>> clientbound;

		State(List<Class<? extends NetworkCodecs.Packet>> serverbound, List<Class<? extends NetworkCodecs.Packet>> clientbound) {
			this.serverbound = serverbound;
			this.clientbound = clientbound;
		}

		private List<Class<? extends NetworkCodecs.Packet>> packets(boolean toClient) {
			return toClient ? clientbound : serverbound;
		}
	}

	private volatile State state = State.HANDSHAKE;
	private volatile NetworkCodecs.AESEncryption encryption;

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

	/** Null while the connection is plain. */
	public NetworkCodecs.AESEncryption getEncryption() {
		return encryption;
	}

	public void enableEncryption(SecretKey key) throws IOException {
		try {
			encryption = new NetworkCodecs.AESEncryption(key);
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/** The id of a packet class in the given state and direction, or -1 if it may not be sent there. */
	public static int getPacketId(State state, Class<?> type, boolean toClient) {
		return state.packets(toClient).indexOf(type);
	}

	/** A new, empty packet for the id in the given state and direction, or null for an unknown id. */
	public static Object createPacket(State state, int id, boolean toClient) {
		List<Class<? extends NetworkCodecs.Packet>> packets = state.packets(toClient);
		if (id < 0 || id >= packets.size()) {
			return null;
		}
		try {
			return packets.get(id).getConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
