// Stand-in for LWJGL 2's org.lwjgl.opengl.ContextGL (part of the Minecraft stand-in jar): an OpenGL context.
// A context is current in at most one thread, a thread has at most one current context, and every context
// draws into the Display's framebuffer (shared contexts share it, as the game and its overlays do).
package org.lwjgl.opengl;

import org.lwjgl.LWJGLException;

final class ContextGL {
	private static final ThreadLocal<ContextGL> CURRENT = new ThreadLocal<>();

	private Thread owner;
	private boolean destroyed;
	private float[] clearColor = {0f, 0f, 0f, 0f};

	static ContextGL getCurrent() {
		final ContextGL context = CURRENT.get();
		if (context == null || context.destroyed || !Display.isCreated()) {
			throw new RuntimeException("No OpenGL context found in the current thread.");
		}
		return context;
	}

	synchronized void makeCurrent() throws LWJGLException {
		if (destroyed) {
			throw new LWJGLException("Context is destroyed");
		}
		if (owner != null && owner != Thread.currentThread() && owner.isAlive()) {
			throw new LWJGLException("Context is current in thread " + owner.getName());
		}
		final ContextGL previous = CURRENT.get();
		if (previous != null && previous != this) {
			previous.releaseCurrent();
		}
		owner = Thread.currentThread();
		CURRENT.set(this);
	}

	synchronized void releaseCurrent() {
		if (owner == Thread.currentThread()) {
			owner = null;
			CURRENT.remove();
		}
	}

	synchronized boolean isCurrent() {
		return !destroyed && owner == Thread.currentThread();
	}

	synchronized void destroy() {
		releaseCurrent();
		owner = null;
		destroyed = true;
	}

	float[] getClearColor() {
		return clearColor;
	}

	void setClearColor(float[] clearColor) {
		this.clearColor = clearColor;
	}
}
