/*
 * Provides the Netty codecs and key helpers for a packet protocol that is length-prefixed and can
 * be encrypted. PacketCodec turns Packet objects into a varint id followed by the packet body, and
 * turns bytes back into packets. PacketSizer adds and strips a varint length prefix.
 * AESDataCrypter runs bytes through the connection's AESEncryption once one is set on its protocol
 * state. Crypt holds one-shot key and cipher helpers. Every constant string used here, including
 * cipher transforms, algorithm names and exception messages, comes from a call site that Linkage
 * builds through Dispatcher.bootstrap and caches in one shared array of cells.
 */
package unnamed;

import com.google.common.base.Charsets;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageCodec;
import io.netty.handler.codec.CorruptedFrameException;

import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import bootstrap.Dispatcher;

/**
 * Holds no instance state; the nested codecs and helpers share only Linkage's static cell array,
 * where each string getter and each per-class bootstrapHandle owns a distinct index from 0 to 19.
 */
public class NetworkCodecs {
	/**
	 * Keeps per-instance scratch arrays and reads the connection's encryption on every call, so
	 * one instance should serve one channel.
	 */
	public static class AESDataCrypter extends ByteToMessageCodec<ByteBuf> {
		/**
		 * Contains settings which can affect this encoder during
		 * runtime such as the encryptor of the current session.
		 */
		private ConnectionContext settings;
		/**
		 * Scratch copy of the readable bytes. It only grows, is shared by encode and decode
		 * through copyReadable, and can be longer than the data, so callers always pass an
		 * explicit length.
		 */
		private byte[] inputBuffer = new byte[0];
		/**
		 * Holds ciphertext between encryptUpdate and the write to the outbound buffer; it is grown
		 * to getEncryptedSize and never shrunk.
		 */
		private byte[] outputBuffer = new byte[0];

		public AESDataCrypter(ConnectionContext settings) {
			this.settings = settings;
		}

        @Override
		protected void encode(ChannelHandlerContext context, ByteBuf input, ByteBuf buffer) throws Exception {
			// The encryption is looked up on each message, so setting it on the protocol state
			// takes effect from the next message with no pipeline change; while it is null, bytes
			// pass through unchanged.
			if (settings.getConnection().getProtocolState().getEncryption() == null) {
				buffer.writeBytes(input);
			} else {
				int length = input.readableBytes();
				// Consumes the input's readable bytes; the returned array may hold stale bytes
				// past length.
				byte[] bytes = copyReadable(input);
				final int outLength = settings.getConnection().getProtocolState().getEncryption().getEncryptedSize(length);
				// Example: a 100-byte message when outputBuffer is 64 long reallocates it to
				// getEncryptedSize(100); a later 50-byte message reuses that array.
				if (outputBuffer.length < outLength) {
					outputBuffer = new byte[outLength];
				}
				// Only the count returned by encryptUpdate is written, because the cipher may emit
				// fewer bytes than the upper bound from getOutputSize.
				buffer.writeBytes(outputBuffer, 0, settings.getConnection().getProtocolState().getEncryption().encryptUpdate(bytes, 0, length, outputBuffer, 0));
			}
		}

        @Override
		protected void decode(ChannelHandlerContext context, ByteBuf buffer, List<Object> out) throws Exception {
			if (settings.getConnection().getProtocolState().getEncryption() == null) {
				// readBytes returns a new buffer holding every readable byte, so each inbound
				// chunk is emitted as one message.
				out.add(buffer.readBytes(buffer.readableBytes()));
			} else {
				int length = buffer.readableBytes();
				byte[] bytes = copyReadable(buffer);
				// A heap buffer is requested because the next step writes straight into its
				// backing array through array().
				final ByteBuf outBuffer = context.alloc().heapBuffer(settings.getConnection().getProtocolState().getEncryption().getDecryptedSize(length));
				// decryptUpdate fills the backing array from arrayOffset without moving
				// writerIndex, so writerIndex is set to the returned count to expose exactly the
				// decrypted bytes.
				outBuffer.writerIndex(settings.getConnection().getProtocolState().getEncryption().decryptUpdate(bytes, 0, length, outBuffer.array(), outBuffer.arrayOffset()));
				out.add(outBuffer);
			}
		}

		/**
		 * Copies all readable bytes into the shared inputBuffer and advances the buffer's reader
		 * index past them.
		 */
		private byte[] copyReadable(ByteBuf buffer) {
			int length = buffer.readableBytes();
			if (inputBuffer.length < length) {
				inputBuffer = new byte[length];
			}
			buffer.readBytes(inputBuffer, 0, length);
			return inputBuffer;
		}
	}

	/**
	 * Wraps one decrypting and one encrypting Cipher whose state persists across calls for the
	 * life of the object.
	 */
	public static class AESEncryption {
		private final Cipher decryptor;
		private final Cipher encryptor;

		/**
		 * Both ciphers get their transformation string from a linked call site and the same key.
		 * The key's encoded bytes also serve as the IV, so the key length must be valid as an IV
		 * for that transformation or init throws.
		 */
		public AESEncryption(final Key key) throws GeneralSecurityException {
			decryptor = Cipher.getInstance(decryptorTransform());
			decryptor.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(key.getEncoded()));
			encryptor = Cipher.getInstance(encryptorTransform());
			encryptor.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(key.getEncoded()));
		}

		/**
		 * Returns the cipher's upper bound for output, used to size the destination before
		 * decryptUpdate.
		 */
		public int getDecryptedSize(final int length) {
			return decryptor.getOutputSize(length);
		}
		
		public int getEncryptedSize(final int length) {
			return encryptor.getOutputSize(length);
		}

		/**
		 * Calls update and never doFinal, so cipher state carries from one call to the next and
		 * successive chunks form one continuous stream. The result is the number of bytes actually
		 * written to out.
		 */
		public int decryptUpdate(byte[] in, int inOff, int inLength, byte[] out, int outOff) throws Exception {
			return decryptor.update(in, inOff, inLength, out, outOff);
		}

		public int encryptUpdate(byte[] in, int inOff, int inLength, byte[] out, int outOff) throws Exception {
			return encryptor.update(in, inOff, inLength, out, outOff);
		}

        /**
         * Returns the decrypt transformation string from cell 0. The first caller links the call
         * site through bootstrapHandle with the argument shown, and stores either the CallSite or
         * the LinkageError. Each later call reuses whatever was stored.
         */
        private static String decryptorTransform() {
            Linkage linked = Linkage.cells.get(0);
            if (linked == null) {
                try {
                    // keep stores only if the cell is still empty and then rereads it, so threads
                    // racing through first use all end with the same cached entry.
                    linked = Linkage.keep(0,
                            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 12884901922L), null);
                } catch (LinkageError error) {
                    // A failed link is cached too, so later calls rethrow the same error instead
                    // of trying to link again.
                    linked = Linkage.keep(0, null, error);
                }
            }
            try {
                // invokeExact needs the call type to be exactly ()String; Linkage.site has already
                // checked the target type against stringType, and the String cast makes the call
                // descriptor match.
                return (String) ((CallSite) linked.get()).getTarget().invokeExact();
            } catch (Throwable thrown) {
                // pass rethrows the Throwable unchanged, checked or not; the throw keyword only
                // satisfies the compiler, because pass never returns.
                throw Linkage.pass(thrown);
            }
        }

        /**
         * Resolves Dispatcher.bootstrap once per class into cell 1; a reflective failure is first
         * converted by Linkage.failure so that only LinkageErrors are cached.
         */
        private static MethodHandle bootstrapHandle() {
            Linkage linked = Linkage.cells.get(1);
            if (linked == null) {
                try {
                    linked = Linkage.keep(1,
                            MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapType()), null);
                } catch (ReflectiveOperationException error) {
                    linked = Linkage.keep(1, null, Linkage.failure(error));
                } catch (LinkageError error) {
                    linked = Linkage.keep(1, null, error);
                }
            }
            return (MethodHandle) linked.get();
        }

        /**
         * Must match Dispatcher.bootstrap's signature exactly: (Lookup, String, MethodType, long)
         * returning CallSite. Any difference makes findStatic fail, and that failure is cached.
         */
        private static MethodType bootstrapType() {
            Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class};
            return MethodType.methodType(CallSite.class, parameters);
        }

        /**
         * The type the linked target must have: no arguments, returning String.
         */
        private static MethodType stringType() {
            Class<?>[] parameters = {};
            return MethodType.methodType(String.class, parameters);
        }

        /**
         * Same pattern using cell 2, with the same bootstrap argument as decryptorTransform.
         */
        private static String encryptorTransform() {
            Linkage linked = Linkage.cells.get(2);
            if (linked == null) {
                try {
                    linked = Linkage.keep(2,
                            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 12884901922L), null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(2, null, error);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact();
            } catch (Throwable thrown) {
                throw Linkage.pass(thrown);
            }
        }
    }

	/**
	 * Stateless static helpers for key generation, public-key parsing and one-shot RSA-style
	 * wrapping; every algorithm name and message comes from a linked call site.
	 */
	public static class Crypt {
        public static SecretKey generateAesKey() {
            try {
                KeyGenerator gen = KeyGenerator.getInstance(keyGeneratorAlgorithm());
                // A 128-bit key encodes to 16 bytes, which is also the IV length the AESEncryption
                // constructor derives from such a key.
                gen.init(128);
                return gen.generateKey();
            } catch (NoSuchAlgorithmException ex) {
                // A missing algorithm is raised as an Error, so callers see no checked exception.
                throw new Error(generateKeyErrorMessage(), ex);
            }
        }

        /**
         * Parses X.509-encoded public key bytes; any GeneralSecurityException, such as bad
         * encoding, becomes an IOException.
         */
        public static PublicKey parsePublicKey(byte[] data) throws IOException {
            try {
                KeyFactory fac = KeyFactory.getInstance(keyFactoryAlgorithm());
                return fac.generatePublic(new X509EncodedKeySpec(data));
            } catch (GeneralSecurityException ex) {
                throw new IOException(parseKeyErrorMessage(), ex);
            }
        }

        /**
         * Decrypts data with the private key and wraps the raw result as a secret key. The
         * algorithm name comes from cell 8, which uses the same bootstrap argument as
         * keyGeneratorAlgorithm.
         */
        public static SecretKey deriveSecretKey(PrivateKey privateKey, byte[] data) {
            return new SecretKeySpec(decrypt(privateKey, data), secretKeyAlgorithm());
        }

        public static byte[] encrypt(Key key, byte[] data) {
            return crypt(Cipher.ENCRYPT_MODE, key, data);
        }

        public static byte[] decrypt(Key key, byte[] data) {
            return crypt(Cipher.DECRYPT_MODE, key, data);
        }

        /**
         * Creates a new Cipher on each call, named after the key's own algorithm, and processes
         * the whole array in one doFinal, so no state survives between calls. Any
         * GeneralSecurityException, including bad padding on decrypt, becomes an Error.
         */
        private static byte[] crypt(int mode, Key key, byte[] data) {
            try {
                Cipher c = Cipher.getInstance(key.getAlgorithm());
                c.init(mode, key);
                return c.doFinal(data);
            } catch (GeneralSecurityException ex) {
                throw new Error(cryptErrorMessage(), ex);
            }
        }

        /**
         * Linked string from cell 3, following the same lazy cache pattern as
         * AESEncryption.decryptorTransform.
         */
        private static String keyGeneratorAlgorithm() {
            Linkage linked = Linkage.cells.get(3);
            if (linked == null) {
                try {
                    linked = Linkage.keep(3,
                            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 12884901923L), null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(3, null, error);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact();
            } catch (Throwable thrown) {
                throw Linkage.pass(thrown);
            }
        }

        /**
         * Crypt's own copy of the bootstrap resolver, cached in cell 4 independently of the other
         * classes' copies.
         */
        private static MethodHandle bootstrapHandle() {
            Linkage linked = Linkage.cells.get(4);
            if (linked == null) {
                try {
                    linked = Linkage.keep(4,
                            MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapType()), null);
                } catch (ReflectiveOperationException error) {
                    linked = Linkage.keep(4, null, Linkage.failure(error));
                } catch (LinkageError error) {
                    linked = Linkage.keep(4, null, error);
                }
            }
            return (MethodHandle) linked.get();
        }

        private static MethodType bootstrapType() {
            Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class};
            return MethodType.methodType(CallSite.class, parameters);
        }

        private static MethodType stringType() {
            Class<?>[] parameters = {};
            return MethodType.methodType(String.class, parameters);
        }

        /**
         * Linked message string in cell 5.
         */
        private static String generateKeyErrorMessage() {
            Linkage linked = Linkage.cells.get(5);
            if (linked == null) {
                try {
                    linked = Linkage.keep(5,
                            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 12884901924L), null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(5, null, error);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact();
            } catch (Throwable thrown) {
                throw Linkage.pass(thrown);
            }
        }

        /**
         * Linked algorithm string in cell 6.
         */
        private static String keyFactoryAlgorithm() {
            Linkage linked = Linkage.cells.get(6);
            if (linked == null) {
                try {
                    linked = Linkage.keep(6,
                            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 12884901925L), null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(6, null, error);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact();
            } catch (Throwable thrown) {
                throw Linkage.pass(thrown);
            }
        }

        /**
         * Linked message string in cell 7.
         */
        private static String parseKeyErrorMessage() {
            Linkage linked = Linkage.cells.get(7);
            if (linked == null) {
                try {
                    linked = Linkage.keep(7,
                            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 12884901926L), null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(7, null, error);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact();
            } catch (Throwable thrown) {
                throw Linkage.pass(thrown);
            }
        }

        /**
         * Linked string in cell 8.
         */
        private static String secretKeyAlgorithm() {
            Linkage linked = Linkage.cells.get(8);
            if (linked == null) {
                try {
                    linked = Linkage.keep(8,
                            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 12884901923L), null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(8, null, error);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact();
            } catch (Throwable thrown) {
                throw Linkage.pass(thrown);
            }
        }

        /**
         * Linked message string in cell 9.
         */
        private static String cryptErrorMessage() {
            Linkage linked = Linkage.cells.get(9);
            if (linked == null) {
                try {
                    linked = Linkage.keep(9,
                            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 12884901927L), null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(9, null, error);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact();
            } catch (Throwable thrown) {
                throw Linkage.pass(thrown);
            }
        }

    }

	/**
	 * Handles writing and reading of varints and
	 * UTF-8 strings on a buffer.
	 */
	public static class DataSerializer {
		/**
		 * The wrapped buffer; every read and write moves its reader or writer index directly.
		 */
		private ByteBuf buffer;

		/**
		 * Private, so instances come only from NetworkCodecs.createSerializer.
		 */
		private DataSerializer(ByteBuf buffer) {
			this.buffer = buffer;
		}

		public ByteBuf getBuffer() {
			return buffer;
		}

		/**
		 * Decodes 7 bits per byte, least significant group first, and continues while the high bit
		 * is set. Example: bytes 0xAC 0x02 give 0x2C | (0x02 << 7) = 44 + 256 = 300.
		 */
		public int readVarInt() {
			int i = 0;
			int j = 0;
			byte b0;
			do {
				b0 = buffer.readByte();
				i |= (b0 & 127) << j++ * 7;
				// j counts the bytes read, so a fifth byte is accepted and a sixth throws. Bits of
				// the fifth byte that fall beyond 32 are shifted out of the int.
				if (j > 5) {
					throw new RuntimeException(varIntTooBigMessage());
				}
			} while ((b0 & 128) == 128);
			return i;
		}

		/**
		 * Emits low 7-bit groups with the high bit set until the remaining value fits in 7 bits.
		 * Example: 300 writes 0xAC then 0x02. The unsigned shift means a negative value always
		 * takes five bytes; -1 writes 0xFF four times, then 0x0F.
		 */
		public void writeVarInt(int i) {
			while ((i & -128) != 0) {
				buffer.writeByte(i & 127 | 128);
				i >>>= 7;
			}
			buffer.writeByte(i);
		}

		/**
		 * The varint prefix counts UTF-8 bytes, not characters; a negative prefix is rejected
		 * before any string bytes are read.
		 */
		public String readString() {
			int len = readVarInt();
			if (len < 0) {
				throw new RuntimeException(negativeLengthMessage());
			}
			// Netty throws IndexOutOfBoundsException if fewer than len bytes are readable.
			return buffer.readCharSequence(len, Charsets.UTF_8).toString();
		}

		/**
		 * Writes the byte length of the encoded string, then the bytes, mirroring readString.
		 */
		public void writeString(String value) {
			byte[] bytes = value.getBytes(Charsets.UTF_8);
			writeVarInt(bytes.length);
			buffer.writeBytes(bytes);
		}

		/**
		 * Tells PacketSizer.decode to treat a byte with a clear high bit as the last byte of the
		 * length varint.
		 */
		public boolean usesTerminatorCheck() { return true; }

        /**
         * Five 7-bit groups cover all 32 bits of an int, so a longer prefix cannot be a valid
         * varint.
         */
        public int getMaxVarIntSize() { return 5; }

        public int sizeOfVarInt(int value) {
            return computeVarIntSize(value);
        }

        /**
         * The available count is ignored; this and the three methods below all delegate to the
         * plain varint methods.
         */
        public int readVarIntFrom(int available) throws IOException {
            return readVarInt();
        }

        public void writeVarIntChecked(int value) throws IOException {
            writeVarInt(value);
        }

        public int readVarIntChecked() throws IOException {
            return readVarInt();
        }

        public void writeVarIntUnchecked(int value) throws IOException {
            writeVarInt(value);
        }

		/**
		 * Returns number of bytes the specified value would
		 * occupy as a varint.
		 *
		 * @return Number of bytes the specified value would
		 * occupy as a varint
		 */
		private static int computeVarIntSize(int value) {
			// Each mask tests the bits a shorter encoding cannot hold: below 128 needs 1 byte,
			// below 16384 needs 2, below 2097152 needs 3, below 268435456 needs 4. Anything
			// larger, and any negative value, takes 5, matching writeVarInt.
			if ((value & 4294967168L) == 0) {
				return 1;
			} else if ((value & 4294950912L) == 0) {
				return 2;
			} else if ((value & 4292870144L) == 0) {
				return 3;
			} else return (value & 4026531840L) == 0 ? 4 : 5;
		}

		public static int varIntSize(int value) {
			return computeVarIntSize(value);
		}

        /**
         * Linked message string in cell 10.
         */
        private static String varIntTooBigMessage() {
            Linkage linked = Linkage.cells.get(10);
            if (linked == null) {
                try {
                    linked = Linkage.keep(10,
                            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 12884901928L), null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(10, null, error);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact();
            } catch (Throwable thrown) {
                throw Linkage.pass(thrown);
            }
        }

        /**
         * DataSerializer's bootstrap resolver, cached in cell 11.
         */
        private static MethodHandle bootstrapHandle() {
            Linkage linked = Linkage.cells.get(11);
            if (linked == null) {
                try {
                    linked = Linkage.keep(11,
                            MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapType()), null);
                } catch (ReflectiveOperationException error) {
                    linked = Linkage.keep(11, null, Linkage.failure(error));
                } catch (LinkageError error) {
                    linked = Linkage.keep(11, null, error);
                }
            }
            return (MethodHandle) linked.get();
        }

        private static MethodType bootstrapType() {
            Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class};
            return MethodType.methodType(CallSite.class, parameters);
        }

        private static MethodType stringType() {
            Class<?>[] parameters = {};
            return MethodType.methodType(String.class, parameters);
        }

        /**
         * Linked message string in cell 12.
         */
        private static String negativeLengthMessage() {
            Linkage linked = Linkage.cells.get(12);
            if (linked == null) {
                try {
                    linked = Linkage.keep(12,
                            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 12884901929L), null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(12, null, error);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact();
            } catch (Throwable thrown) {
                throw Linkage.pass(thrown);
            }
        }

    }

	/**
	 * Implementations read and write only the body; the packet id is handled by PacketCodec.
	 */
	public interface Packet {
        void readFrom(final DataSerializer serializer);
        void writeTo(final DataSerializer serializer);
    }

	/**
	 * Serializes packets instances into their readable
	 * or writable byte form.
 	 */
	public static class PacketCodec extends ByteToMessageCodec<Packet> {
		/**
		 * Supplies the connection whose current protocol state picks packet ids and classes.
		 */
		private ConnectionContext session;

		public PacketCodec(ConnectionContext session) {
			this.session = session;
		}

        @Override
		protected void encode(ChannelHandlerContext channelContext, Packet packet, ByteBuf buf) throws Exception {
			// The id depends on the current protocol state, so the same class can map to different
			// ids as the state changes.
			int id = ProtocolStateMachine.getPacketId(
					session.getConnection().getProtocolState().getState(),
					packet.getClass(),
					false);
			// A negative id means the packet class has no id in this state; the exception message
			// includes the class name.
			if (id < 0) {
				throw new IOException(unknownPacketPrefix() + packet.getClass().getName() + unknownPacketSuffix());
			}
			DataSerializer serialize = createSerializer(buf);
			// The id is written as a varint before the body, so readers must consume it before the
			// body's fields.
			serialize.writeVarInt(id);
			packet.writeTo(serialize);
		}

        @Override
		protected void decode(ChannelHandlerContext channelHandlerContext, ByteBuf byteBuf, List<Object> list) throws Exception {
			DataSerializer serializer = createSerializer(byteBuf);
			// The id is read as one signed byte instead of a varint, so only ids from 0 to 127
			// decode to the value writeVarInt produced.
			byte packetId = serializer.getBuffer().readByte();
			Packet packet = (Packet) ProtocolStateMachine.createPacket(
					session.getConnection().getProtocolState().getState(),
					packetId,
					true);
			// Unknown ids are dropped by discarding the rest of the frame and emitting nothing,
			// which keeps the next frame aligned.
			if (packet == null) {
				byteBuf.skipBytes(byteBuf.readableBytes());
				return;
			}
			// readFrom must consume the body from the same buffer; any bytes it leaves stay
			// readable after decode returns.
			packet.readFrom(serializer);
			list.add(packet);
		}

        /**
         * Linked message string in cell 13.
         */
        private static String unknownPacketSuffix() {
            Linkage linked = Linkage.cells.get(13);
            if (linked == null) {
                try {
                    linked = Linkage.keep(13,
                            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 12884901931L), null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(13, null, error);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact();
            } catch (Throwable thrown) {
                throw Linkage.pass(thrown);
            }
        }

        /**
         * PacketCodec's bootstrap resolver, cached in cell 14.
         */
        private static MethodHandle bootstrapHandle() {
            Linkage linked = Linkage.cells.get(14);
            if (linked == null) {
                try {
                    linked = Linkage.keep(14,
                            MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapType()), null);
                } catch (ReflectiveOperationException error) {
                    linked = Linkage.keep(14, null, Linkage.failure(error));
                } catch (LinkageError error) {
                    linked = Linkage.keep(14, null, error);
                }
            }
            return (MethodHandle) linked.get();
        }

        private static MethodType bootstrapType() {
            Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class};
            return MethodType.methodType(CallSite.class, parameters);
        }

        private static MethodType stringType() {
            Class<?>[] parameters = {};
            return MethodType.methodType(String.class, parameters);
        }

        /**
         * Linked message string in cell 15.
         */
        private static String unknownPacketPrefix() {
            Linkage linked = Linkage.cells.get(15);
            if (linked == null) {
                try {
                    linked = Linkage.keep(15,
                            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 12884901930L), null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(15, null, error);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact();
            } catch (Throwable thrown) {
                throw Linkage.pass(thrown);
            }
        }
    }

	/**
	 * Packet Sizer is an encoder and decoder which handles
	 * calculation and recognition of the varint length
	 * prefix of packets.
	 */
	public static class PacketSizer extends ByteToMessageCodec<ByteBuf> {
        /**
         * Writes a varint byte count followed by a copy of the readable input.
         */
        @Override
		protected void encode(ChannelHandlerContext channelContext, ByteBuf input, ByteBuf buffer) throws Exception {
			final int length = input.readableBytes();
			final int size = DataSerializer.varIntSize(length);
			// A three-byte prefix caps the frame at 2097151 bytes. Example: 2097152 bytes would
			// need a 4-byte prefix and throws, with the length and the limit 3 in the message.
			if (size > 3) {
				throw new IllegalArgumentException(packetTooLargePrefix() + length + packetTooLargeSuffix() + 3);
			} else {
				final DataSerializer buf = createSerializer(buffer);
				// Reserves room for prefix and body at once, so the two writes below cause at most
				// one resize.
				buffer.ensureWritable(size + length);
				buf.writeVarInt(length);
				// Copies by absolute index starting at the reader index, so exactly length bytes
				// from the current read position follow the prefix.
				buffer.writeBytes(input, input.readerIndex(), length);
			}
		}

        @Override
		protected void decode(ChannelHandlerContext context, ByteBuf input, List<Object> out) throws Exception {
			// Reads the length prefix one byte at a time. The reader index is marked first, so if
			// the prefix or the body is still incomplete, the index is rewound and the decode can
			// be retried once more bytes arrive.
			final DataSerializer buf = createSerializer(input);
			// getMaxVarIntSize returns 5, so up to five prefix bytes are examined.
			final int startBytes = buf.getMaxVarIntSize();
			if (startBytes > 0) {
				input.markReaderIndex();
				final byte[] rawLen = new byte[startBytes];
				for (int i = 0; i < rawLen.length; i++) {
					// Running out of bytes inside the prefix is not an error; the reset makes the
					// next decode start again at the first prefix byte.
					if (!input.isReadable()) {
						input.resetReaderIndex();
						return;
					}
					rawLen[i] = input.readByte();
					// With usesTerminatorCheck true, a nonnegative signed byte has its high bit
					// clear and ends the varint. Example: 0x03 ends the prefix at once, while 0xAC
					// needs another byte.
					if (buf.usesTerminatorCheck() ? rawLen[i] >= 0 : i == startBytes - 1) {
						// The prefix bytes are copied into rawLen and parsed from a separate
						// wrapped buffer, so parsing never moves the input's own reader index.
						// Trailing zeros in rawLen are never read, because the terminator stops
						// readVarInt.
						int length = createSerializer(Unpooled.wrappedBuffer(rawLen)).readVarIntFrom(input.readableBytes());
						// A body that is not fully buffered rewinds to the mark, so the prefix is
						// reparsed next time. Example: prefix 300 with only 120 bytes readable
						// waits for more data.
						if (input.readableBytes() < length) {
							input.resetReaderIndex();
							return;
						}
						// Emits exactly one frame per call; any bytes left over stay readable for
						// the next decode.
						out.add(input.readBytes(length));
						return;
					}
				}
				// Reached only when all five prefix bytes have the high bit set.
				throw new CorruptedFrameException(corruptedFrameMessage());
			} else {
				// Taken only when getMaxVarIntSize is zero or less; everything readable is then
				// emitted as one frame.
				out.add(input.readBytes(input.readableBytes()));
			}
		}

        /**
         * Linked message string in cell 16.
         */
        private static String packetTooLargeSuffix() {
            Linkage linked = Linkage.cells.get(16);
            if (linked == null) {
                try {
                    linked = Linkage.keep(16,
                            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 12884901933L), null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(16, null, error);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact();
            } catch (Throwable thrown) {
                throw Linkage.pass(thrown);
            }
        }

        /**
         * PacketSizer's bootstrap resolver, cached in cell 17.
         */
        private static MethodHandle bootstrapHandle() {
            Linkage linked = Linkage.cells.get(17);
            if (linked == null) {
                try {
                    linked = Linkage.keep(17,
                            MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapType()), null);
                } catch (ReflectiveOperationException error) {
                    linked = Linkage.keep(17, null, Linkage.failure(error));
                } catch (LinkageError error) {
                    linked = Linkage.keep(17, null, error);
                }
            }
            return (MethodHandle) linked.get();
        }

        private static MethodType bootstrapType() {
            Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class};
            return MethodType.methodType(CallSite.class, parameters);
        }

        private static MethodType stringType() {
            Class<?>[] parameters = {};
            return MethodType.methodType(String.class, parameters);
        }

        /**
         * Linked message string in cell 18.
         */
        private static String packetTooLargePrefix() {
            Linkage linked = Linkage.cells.get(18);
            if (linked == null) {
                try {
                    linked = Linkage.keep(18,
                            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 12884901932L), null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(18, null, error);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact();
            } catch (Throwable thrown) {
                throw Linkage.pass(thrown);
            }
        }

        /**
         * Linked message string in cell 19.
         */
        private static String corruptedFrameMessage() {
            Linkage linked = Linkage.cells.get(19);
            if (linked == null) {
                try {
                    linked = Linkage.keep(19,
                            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 12884901934L), null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(19, null, error);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact();
            } catch (Throwable thrown) {
                throw Linkage.pass(thrown);
            }
        }
    }

	public static PacketSizer createPacketSizer() {
		return new PacketSizer();
	}

	public static PacketCodec createPacketCodec(ConnectionContext connectionContext) {
		return new PacketCodec(connectionContext);
	}

	public static AESDataCrypter createAesCrypter(ConnectionContext connectionContext) {
		return new AESDataCrypter(connectionContext);
	}

	/**
	 * Wraps the given buffer without copying it, so the serializer and any other holder of the
	 * buffer share its indexes.
	 */
	public static DataSerializer createSerializer(ByteBuf buffer) {
		return new DataSerializer(buffer);
	}

	/**
	 * Lazily links bootstrap call sites and caches either the
	 * linked value or the linkage error, one cell per site.
	 */
    private static final class Linkage {
        /**
         * Twenty slots: each string getter and each per-class bootstrap resolver owns exactly one
         * index from 0 to 19, and an empty slot means not yet linked.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(20);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * First writer wins through compareAndSet; returning the stored entry rather than the new
         * one gives every thread the same cached result.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Replays the cached LinkageError on every call, so a failed link fails the same way each
         * time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with lookup, name, type and the long argument, then accepts the
         * result only if it is a CallSite whose target type equals the requested type.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType; a mismatch here would otherwise
                // surface later as a failure inside invokeExact.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is a Lookup, then converts its result through
         * an identity handle on the class in arguments[2], which casts the value to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError: IllegalAccess, NoSuchMethod
         * and NoSuchField each get their own error, and anything else becomes
         * IncompatibleClassChangeError. A cause that is already a LinkageError is returned as it
         * is.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The new error's cause is the underlying cause if there is one, otherwise the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
