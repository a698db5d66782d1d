// Stand-in for LWJGL 2's org.lwjgl.BufferUtils (part of the Minecraft stand-in jar): direct buffers in the
// machine's byte order, as LWJGL hands them to OpenGL.
package org.lwjgl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public final class BufferUtils {
	private BufferUtils() {
	}

	public static ByteBuffer createByteBuffer(int size) {
		return ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
	}

	public static IntBuffer createIntBuffer(int size) {
		return createByteBuffer(size * 4).asIntBuffer();
	}
}
