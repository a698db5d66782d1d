package unnamed;

/**
 * Eşlemede bir oyun sınıfının yapıcısı: okunur tanımı ve oyunun çalışırken kullandığı tanım.
 */
public class ConstructorMapping {

	private ClassAccessor owner;
	private String descriptor;
	private String runtimeDescriptor;

	public ConstructorMapping(ClassAccessor owner, String descriptor, String runtimeDescriptor) {
		this.owner = owner;
		this.descriptor = descriptor;
		this.runtimeDescriptor = runtimeDescriptor;
	}
}
