// Stand-in for LWJGL 2's org.lwjgl.opengl.SharedDrawable (part of the Minecraft stand-in jar): a second context
// sharing the given drawable's resources, so another thread can draw while the game thread keeps its own.
package org.lwjgl.opengl;

import org.lwjgl.LWJGLException;

public final class SharedDrawable implements Drawable {
	private final ContextGL context;

	public SharedDrawable(Drawable drawable) throws LWJGLException {
		if (drawable == null || !Display.isCreated()) {
			throw new LWJGLException("Display not created");
		}
		this.context = new ContextGL();
	}

	@Override
	public boolean isCurrent() throws LWJGLException {
		return context.isCurrent();
	}

	@Override
	public void makeCurrent() throws LWJGLException {
		context.makeCurrent();
	}

	@Override
	public void releaseContext() throws LWJGLException {
		context.releaseCurrent();
	}

	@Override
	public void destroy() {
		context.destroy();
	}
}
