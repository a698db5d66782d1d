// Stand-in for LWJGL 2's org.lwjgl.LWJGLException (part of the Minecraft stand-in jar).
package org.lwjgl;

public class LWJGLException extends Exception {
	public LWJGLException(String message) {
		super(message);
	}
}
