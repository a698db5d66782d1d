package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.apache.logging.log4j.LogManager;

import bootstrap.Dispatcher;

public class WatermarkRenderer {
	
	// Returns the first str.length() characters of str repeated three times.
	public static String repeatToLength(String str) {
		StringBuilder builder = new StringBuilder(str);
		builder.append(str).append(str);
		return builder.toString().substring(0, str.length());
	}
	
	private ClassLoader classLoader;
	
	private ObjectBinding displayMode;
	private SharedDrawableBridge sharedDrawable;
	
	private IntBuffer pixelBuffer;
	private int imageWidth;
	private int imageHeight;
	
	public static WatermarkRenderer create(ClassLoader classLoader) {
		return new WatermarkRenderer(classLoader);
	}
	
	public WatermarkRenderer(ClassLoader classLoader) {
		this.classLoader = classLoader;
		
		DisplayBridge displayBridge = Services.createDisplayBridge(classLoader);
		displayMode = displayBridge.getDisplayMode();
		sharedDrawable = Services.createConstructorBridge(classLoader, displayBridge.getDrawable());
		
		renderImage();
	}
	
	private void renderImage() {
		BufferedImage img = new BufferedImage(displayMode.getSize(), displayMode.getDepth(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics = img.createGraphics();
		drawText(graphics, watermarkText(), Color.WHITE, new Font(fontName(), Font.BOLD, 30), 5, 20);
		graphics.dispose();
		
		// Flip the image vertically
		AffineTransform tx = AffineTransform.getScaleInstance(1, -1);
		tx.translate(0, -img.getHeight(null));
		AffineTransformOp op = new AffineTransformOp(tx, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
		img = op.filter(img, null);
		
		int[] pixels = ((DataBufferInt)img.getRaster().getDataBuffer()).getData();
		imageWidth = img.getWidth();
		imageHeight = img.getHeight();
		pixelBuffer = Services.createBufferUtilsBinding(classLoader).getIntBuffer(pixels.length);
		pixelBuffer.put(pixels);
		pixelBuffer.flip();
	}
	
	public void refresh(boolean restart) {
		if (!restart) {
			LogManager.getRootLogger().info(refreshLogMessage());
		}
		if (restart) {
			displayMode = Services.createDisplayBridge(classLoader).getDisplayMode();
		} else {
			sharedDrawable.makeCurrent();
		}
		DisplayBridge displayBridge = Services.createDisplayBridge(classLoader);
		GL11Bridge gl11 = Services.createGl11Binding(classLoader);
		gl11.drawPixels(imageWidth, imageHeight, gl11.getRgbaFormat(), gl11.getUnsignedByteType(), pixelBuffer);
		displayBridge.update();
	}
	
	public void drawText(Graphics2D graphics, String text, Color color, Font font, int x, int y) {
		graphics.setColor(color);
		graphics.setFont(font);
		graphics.drawString(text, x, y);
	}

	private static String watermarkText() {
		CallSiteLinker supplier = CallSiteLinker.cells.get(0);
		if (supplier == null) {
			try {
				supplier = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "get", getStringType(), 0x400000019L), null);
			} catch (LinkageError e) {
				supplier = CallSiteLinker.keep(0, null, e);
			}
		}
		try {
			return (String)((CallSite)supplier.get()).getTarget().invokeExact();
		} catch (Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}
	
	private static MethodHandle bootstrapHandle() {
		CallSiteLinker handle = CallSiteLinker.cells.get(1);
		if (handle == null) {
			try {
				handle = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapType()), null);
			} catch (ReflectiveOperationException e) {
				handle = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
			} catch (LinkageError e) {
				handle = CallSiteLinker.keep(1, null, e);
			}
		}
		return (MethodHandle)handle.get();
	}
	
	private static MethodType bootstrapType() {
		return MethodType.methodType(CallSite.class, new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class, long.class});
	}
	
	private static MethodType getStringType() {
		return MethodType.methodType(String.class, new Class<?>[0]);
	}
	
	private static String fontName() {
		CallSiteLinker supplier = CallSiteLinker.cells.get(2);
		if (supplier == null) {
			try {
				supplier = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "get", getStringType(), 0x40000001AL), null);
			} catch (LinkageError e) {
				supplier = CallSiteLinker.keep(2, null, e);
			}
		}
		try {
			return (String)((CallSite)supplier.get()).getTarget().invokeExact();
		} catch (Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	private static String refreshLogMessage() {
		CallSiteLinker supplier = CallSiteLinker.cells.get(3);
		if (supplier == null) {
			try {
				supplier = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "get", getStringType(), 0x40000001BL), null);
			} catch (LinkageError e) {
				supplier = CallSiteLinker.keep(3, null, e);
			}
		}
		try {
			return (String)((CallSite)supplier.get()).getTarget().invokeExact();
		} catch (Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}
	
	// Lazily links bootstrap call sites and caches the result (or the linkage error) per slot.
	private final static class CallSiteLinker {
		final static AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<CallSiteLinker>(4);
		final Object value;
		final LinkageError error;
		CallSiteLinker(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}
		final static CallSiteLinker keep(int idx, Object value, LinkageError error) {
			cells.compareAndSet(idx, null, new CallSiteLinker(value, error));
			return cells.get(idx);
		}
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}
		static Object site(MethodHandle boot, Object ... args) {
			try {
				Object res = boot.invokeWithArguments(args);
				if (!(res instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite)res).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}
				return res;
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}
		static Object constant(MethodHandle boot, Object ... args) {
			try {
				if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>)args[2]).invoke(boot.invokeWithArguments(args));
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}
		static LinkageError failure(ReflectiveOperationException e) {
			if (e.getCause() instanceof LinkageError) {
				return (LinkageError)e.getCause();
			}
			LinkageError le = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException) {
				le = new IllegalAccessError(e.getMessage());
			}
			if (e instanceof NoSuchMethodException) {
				le = new NoSuchMethodError(e.getMessage());
			}
			if (e instanceof NoSuchFieldException) {
				le = new NoSuchFieldError(e.getMessage());
			}
			le.initCause((e.getCause() == null ? e : e.getCause()));
			return le;
		}
		static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
			throw (T)t;
		}
	}

}
