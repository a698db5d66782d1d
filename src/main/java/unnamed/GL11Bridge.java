package unnamed;

import java.lang.reflect.Method;
import java.nio.IntBuffer;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

/**
 * Oyunun GL11 sınıfına (LWJGL) yansıma ile erişir: piksel dikdörtgeni çizme (glDrawPixels) ve bunun
 * biçim/tür değişmezleri (GL_RGBA, GL_UNSIGNED_BYTE).
 */
public class GL11Bridge {

	private Method drawPixelsMethod;

	private Class<?> targetClass;

	public GL11Bridge(ClassLoader loader, Class<?> targetClass) {
		this.targetClass = targetClass;

		bindMethods();
	}

	public void drawPixels(int width, int height, int format, int type, IntBuffer pixels) {
		try {
			drawPixelsMethod.invoke(null, width, height, format, type, pixels);
		} catch (Exception e) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
		}
	}

	/** GL_RGBA: piksellerin biçimi. */
	public int getRgbaFormat() {
		return constant("GL_RGBA");
	}

	/** GL_UNSIGNED_BYTE: her renk bileşeninin türü. */
	public int getUnsignedByteType() {
		return constant("GL_UNSIGNED_BYTE");
	}

	private int constant(String name) {
		try {
			return targetClass.getDeclaredField(name).getInt(null);
		} catch (Exception e) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
			return -1;
		}
	}

	private void bindMethods() {
		try {
			drawPixelsMethod = targetClass.getDeclaredMethod("glDrawPixels", int.class, int.class, int.class, int.class, IntBuffer.class);
		} catch (Exception e) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
		}
	}
}
