package unnamed;

/**
 * The "type" of a version in the version manifests, with the label the launcher shows for it.
 */
public enum VersionType {
	RELEASE("release", "Sürüm"),
	BETA("old_beta", "Beta"),
	ALPHA("old_alpha", "Alfa"),
	OLD("old", "Eski Sürüm"),
	SNAPSHOT("snapshot", "Ön Sürüm"),
	EXPERIMENTAL("experimental", "Deneysel"),
	TEST("test", "Test");

	private final String name;
	private final String label;

	VersionType(String name, String label) {
		this.name = name;
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * @return the type whose manifest name is the given one (case-insensitive), or null for an unknown type
	 */
	public static VersionType fromName(String name) {
		if (name == null) return null;

		for (VersionType type : values()) {
			if (type.name.equalsIgnoreCase(name)) return type;
		}

		return null;
	}
}
