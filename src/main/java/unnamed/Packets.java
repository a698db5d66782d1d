package unnamed;

/**
 * The packets of the SonOyuncu auth protocol. CL = client to server, SR = server to
 * client, GE = either way. Their ids per state and direction are in ProtocolStateMachine.
 */
public class Packets {

	private static byte[] readBytes(NetworkCodecs.DataSerializer serializer) {
		byte[] bytes = new byte[serializer.readVarInt()];
		serializer.getBuffer().readBytes(bytes);
		return bytes;
	}

	private static void writeBytes(NetworkCodecs.DataSerializer serializer, byte[] bytes) {
		serializer.writeVarInt(bytes.length);
		serializer.getBuffer().writeBytes(bytes);
	}

	public static class CLHandshake implements NetworkCodecs.Packet {
		public String host;
		public int port;

		public CLHandshake() {
			this(null, 0);
		}

		public CLHandshake(String host, int port) {
			this.host = host;
			this.port = port;
		}

		@Override
		public void readFrom(NetworkCodecs.DataSerializer serializer) {
			host = serializer.readString();
			port = serializer.getBuffer().readUnsignedShort();
		}

		@Override
		public void writeTo(NetworkCodecs.DataSerializer serializer) {
			serializer.writeString(host);
			serializer.getBuffer().writeShort(port);
		}
	}

	public static class SRHandshakeResponse implements NetworkCodecs.Packet {
		public boolean encryptionRequired;

		@Override
		public void readFrom(NetworkCodecs.DataSerializer serializer) {
			encryptionRequired = serializer.getBuffer().readBoolean();
		}

		@Override
		public void writeTo(NetworkCodecs.DataSerializer serializer) {
			serializer.getBuffer().writeBoolean(encryptionRequired);
		}
	}

	public static class SREncryptionRequest implements NetworkCodecs.Packet {
		public byte[] publicKey;
		public byte[] verifyToken;

		@Override
		public void readFrom(NetworkCodecs.DataSerializer serializer) {
			publicKey = readBytes(serializer);
			verifyToken = readBytes(serializer);
		}

		@Override
		public void writeTo(NetworkCodecs.DataSerializer serializer) {
			writeBytes(serializer, publicKey);
			writeBytes(serializer, verifyToken);
		}
	}

	public static class CLEncryptionResponse implements NetworkCodecs.Packet {
		public byte[] sharedSecret;
		public byte[] verifyToken;

		public CLEncryptionResponse() {
			this(null, null);
		}

		public CLEncryptionResponse(byte[] sharedSecret, byte[] verifyToken) {
			this.sharedSecret = sharedSecret;
			this.verifyToken = verifyToken;
		}

		@Override
		public void readFrom(NetworkCodecs.DataSerializer serializer) {
			sharedSecret = readBytes(serializer);
			verifyToken = readBytes(serializer);
		}

		@Override
		public void writeTo(NetworkCodecs.DataSerializer serializer) {
			writeBytes(serializer, sharedSecret);
			writeBytes(serializer, verifyToken);
		}
	}

	public static class SRLoginRequest implements NetworkCodecs.Packet {
		/** 1 asks for the MD5 hex digest of the password, anything else for the plain password. */
		public int hashMethod;

		@Override
		public void readFrom(NetworkCodecs.DataSerializer serializer) {
			hashMethod = serializer.readVarInt();
		}

		@Override
		public void writeTo(NetworkCodecs.DataSerializer serializer) {
			serializer.writeVarInt(hashMethod);
		}
	}

	public static class CLLoginCredentials implements NetworkCodecs.Packet {
		public String username;
		public String password;

		public CLLoginCredentials() {
			this(null, null);
		}

		public CLLoginCredentials(String username, String password) {
			this.username = username;
			this.password = password;
		}

		@Override
		public void readFrom(NetworkCodecs.DataSerializer serializer) {
			username = serializer.readString();
			password = serializer.readString();
		}

		@Override
		public void writeTo(NetworkCodecs.DataSerializer serializer) {
			serializer.writeString(username);
			serializer.writeString(password);
		}
	}

	public static class SRLoginResult implements NetworkCodecs.Packet {
		public boolean success;
		/** The account's nick on success, the reason on failure. */
		public String message;

		@Override
		public void readFrom(NetworkCodecs.DataSerializer serializer) {
			success = serializer.getBuffer().readBoolean();
			message = serializer.readString();
		}

		@Override
		public void writeTo(NetworkCodecs.DataSerializer serializer) {
			serializer.getBuffer().writeBoolean(success);
			serializer.writeString(message);
		}
	}

	public static class SRModuleInteraction implements NetworkCodecs.Packet {
		public String module;
		public String action;
		public String data;

		@Override
		public void readFrom(NetworkCodecs.DataSerializer serializer) {
			module = serializer.readString();
			action = serializer.readString();
			data = serializer.readString();
		}

		@Override
		public void writeTo(NetworkCodecs.DataSerializer serializer) {
			serializer.writeString(module);
			serializer.writeString(action);
			serializer.writeString(data);
		}
	}

	public static class SRRequestInfo implements NetworkCodecs.Packet {
		public String type;
		public String data;

		@Override
		public void readFrom(NetworkCodecs.DataSerializer serializer) {
			type = serializer.readString();
			data = serializer.readString();
		}

		@Override
		public void writeTo(NetworkCodecs.DataSerializer serializer) {
			serializer.writeString(type);
			serializer.writeString(data);
		}
	}

	public static class GEKeepAlive implements NetworkCodecs.Packet {
		public int id;

		public GEKeepAlive() {
			this(0);
		}

		public GEKeepAlive(int id) {
			this.id = id;
		}

		@Override
		public void readFrom(NetworkCodecs.DataSerializer serializer) {
			id = serializer.getBuffer().readInt();
		}

		@Override
		public void writeTo(NetworkCodecs.DataSerializer serializer) {
			serializer.getBuffer().writeInt(id);
		}
	}

	public static class GEDisconnect implements NetworkCodecs.Packet {
		public String reason;

		public GEDisconnect() {
			this(null);
		}

		public GEDisconnect(String reason) {
			this.reason = reason;
		}

		@Override
		public void readFrom(NetworkCodecs.DataSerializer serializer) {
			reason = serializer.readString();
		}

		@Override
		public void writeTo(NetworkCodecs.DataSerializer serializer) {
			serializer.writeString(reason == null ? "" : reason);
		}
	}

	public static class GEJsonMessage implements NetworkCodecs.Packet {
		public String type;
		public String sender;
		public String recipient;
		public String json;

		public GEJsonMessage() {
			this(null, null, null, null);
		}

		public GEJsonMessage(String type, String sender, String recipient, String json) {
			this.type = type;
			this.sender = sender;
			this.recipient = recipient;
			this.json = json;
		}

		@Override
		public void readFrom(NetworkCodecs.DataSerializer serializer) {
			type = serializer.readString();
			sender = serializer.readString();
			recipient = serializer.readString();
			json = serializer.readString();
		}

		@Override
		public void writeTo(NetworkCodecs.DataSerializer serializer) {
			serializer.writeString(type);
			serializer.writeString(sender);
			serializer.writeString(recipient);
			serializer.writeString(json);
		}
	}
}
