package unnamed;

import java.lang.reflect.Method;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

/**
 * Oyunun Display sınıfına (LWJGL) yansıma ile erişir: geçerli görüntü kipi, pencerenin çizilebilir yüzeyi ve
 * çizilenin ekrana verilmesi.
 */
public class DisplayBridge {

	private Method displayModeMethod;
	private Method drawableMethod;
	private Method updateMethod;
	private Method createdMethod;

	private ClassLoader loader;
	private Class<?> targetClass;

	public DisplayBridge(ClassLoader loader, Class<?> targetClass) {
		this.loader = loader;
		this.targetClass = targetClass;

		bindMethods();
	}

	public ObjectBinding getDisplayMode() {
		try {
			return Services.createObjectBinding(loader, displayModeMethod.invoke(null));
		} catch (Exception e) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
			return null;
		}
	}

	public PixelFormatBinding getDrawable() {
		try {
			return Services.createPixelFormatBinding(loader, drawableMethod.invoke(null));
		} catch (Exception e) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
			return null;
		}
	}

	public void update() {
		try {
			updateMethod.invoke(null);
		} catch (Exception e) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
		}
	}

	public boolean isCreated() {
		try {
			return (Boolean) createdMethod.invoke(null);
		} catch (Exception e) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
			return false;
		}
	}

	private void bindMethods() {
		try {
			displayModeMethod = targetClass.getDeclaredMethod("getDisplayMode");
			drawableMethod = targetClass.getDeclaredMethod("getDrawable");
			updateMethod = targetClass.getDeclaredMethod("update");
			createdMethod = targetClass.getDeclaredMethod("isCreated");
		} catch (Exception e) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
		}
	}
}
