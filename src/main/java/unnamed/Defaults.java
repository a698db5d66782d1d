package unnamed;

/**
 * Bütünlük raporunun varsayılanları: hesaplanamayan bir değerin yerine giden metin ve bu makinenin kimliği.
 */
public class Defaults {

	public static final String FALLBACK = "bilinmiyor";

	/** Bu makinenin donanım kimliği (SystemIdProvider). */
	public static String getLauncherId() {
		return SystemIdProvider.getSystemId();
	}
}
