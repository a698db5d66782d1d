// Stand-in for LWJGL 2's org.lwjgl.opengl.Drawable (part of the Minecraft stand-in jar): something that owns
// an OpenGL context which a thread can make current.
package org.lwjgl.opengl;

import org.lwjgl.LWJGLException;

public interface Drawable {
	boolean isCurrent() throws LWJGLException;

	void makeCurrent() throws LWJGLException;

	void releaseContext() throws LWJGLException;

	void destroy();
}
