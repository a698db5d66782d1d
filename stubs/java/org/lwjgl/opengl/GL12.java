// Stand-in for LWJGL 2's org.lwjgl.opengl.GL12 (part of the Minecraft stand-in jar): the pixel format that
// takes Java's ARGB ints as they are (GL11.glDrawPixels(w, h, GL_BGRA, GL_UNSIGNED_INT_8_8_8_8_REV, ints)).
package org.lwjgl.opengl;

public final class GL12 {
	public static final int GL_BGRA = 0x80E1;
	public static final int GL_UNSIGNED_INT_8_8_8_8_REV = 0x8367;

	private GL12() {
	}
}
