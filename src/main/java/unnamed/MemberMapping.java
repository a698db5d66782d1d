package unnamed;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Member;
import java.lang.reflect.Modifier;

/**
 * Eşlemedeki bir oyun öğesi (sınıf, alan ya da metot); adı, oyunun çalışırken kullandığı (karıştırılmış) addır.
 */
public abstract class MemberMapping {

	private String name;

	public MemberMapping(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	/**
	 * Eşlemede bir alanın ya da metodun yazılı niteleyicileri ("private static final" gibi). Oyundaki öğe bu
	 * niteleyicilerin hepsini taşımıyorsa eşleme başka bir sürüme aittir ve öğe kullanılmaz; taşıyorsa öğe
	 * erişilebilir yapılır.
	 */
	public static class Modifiers {

		private int flags;

		private Modifiers(int flags) {
			this.flags = flags;
		}

		public static Modifiers parse(String text) {
			int flags = 0;
			if (text != null) {
				for (String word : text.trim().split("\\s+")) {
					if (!word.isEmpty()) {
						flags |= flagOf(word);
					}
				}
			}
			return new Modifiers(flags);
		}

		private static int flagOf(String word) {
			switch (word) {
				case "public": return Modifier.PUBLIC;
				case "protected": return Modifier.PROTECTED;
				case "private": return Modifier.PRIVATE;
				case "static": return Modifier.STATIC;
				case "final": return Modifier.FINAL;
				case "synchronized": return Modifier.SYNCHRONIZED;
				case "volatile": return Modifier.VOLATILE;
				case "transient": return Modifier.TRANSIENT;
				case "native": return Modifier.NATIVE;
				case "abstract": return Modifier.ABSTRACT;
				default: throw new IllegalArgumentException("Bilinmeyen niteleyici: " + word);
			}
		}

		public void apply(AccessibleObject object) {
			int actual = ((Member) object).getModifiers();
			if ((actual & this.flags) != this.flags) {
				throw new IllegalStateException("Niteleyiciler eşlemeyle uyuşmuyor: " + object + " (beklenen: " + Modifier.toString(this.flags) + ")");
			}
			object.setAccessible(true);
		}
	}
}
