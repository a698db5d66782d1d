package unnamed;

import java.lang.reflect.Method;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

/**
 * Oyun penceresinin bağlamını paylaşan ikinci bir OpenGL bağlamına (LWJGL SharedDrawable) yansıma ile
 * erişir; başlatıcının iş parçacığı oyunun iş parçacığına dokunmadan pencereye çizebilsin diye.
 */
public class SharedDrawableBridge {

	private Method makeCurrentMethod;

	private Class<?> targetClass;
	private Object target;

	public SharedDrawableBridge(ClassLoader loader, Class<?> targetClass, Object target) {
		this.targetClass = targetClass;
		this.target = target;

		bindMethods();
	}

	/** Paylaşılan bağlamı bu iş parçacığında geçerli yapar; oyunun kendi bağlamı kendi iş parçacığında kalır. */
	public void makeCurrent() {
		try {
			makeCurrentMethod.invoke(target);
		} catch (Exception e) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
		}
	}

	private void bindMethods() {
		try {
			makeCurrentMethod = targetClass.getDeclaredMethod("makeCurrent");
			makeCurrentMethod.setAccessible(true);
		} catch (Exception e) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
		}
	}
}
