/*
 * Keeps ClassAccessor objects for one version and reflector type, keyed by raw name, and resolves
 * slash-separated addresses against them. getFromAddress looks up the first segment with getClass
 * and each later segment as a field. The last segment is treated as a method if it holds
 * parentheses. Classes must be registered with putClass before their addresses can resolve.
 */
package network.sonoyuncu.launcher.reflections.minecraft;

import java.util.HashMap;
import java.util.Map;

import unnamed.ClassAccessor;
import unnamed.MappingLoader;
import unnamed.MemberMapping;

public class MinecraftReflectionMapping {
	private String version, reflectorType;
	private boolean printExceptions = true;
	/**
	 * Keyed by ClassAccessor.getRawName(), so a second class with the same raw name replaces the
	 * first one.
	 */
	private Map<String, ClassAccessor> classes;

	public MinecraftReflectionMapping(MappingLoader loader, String version, String reflectorType) {
		this.version = version;
		this.reflectorType = reflectorType;
		this.classes = new HashMap<>();
	}

	public String getVersion() {
		return version;
	}

	public String getReflectorType() {
		return reflectorType;
	}

	public boolean canPrintExceptions() {
		return printExceptions;
	}

	public void setPrintExceptions(boolean value) {
		printExceptions = value;
	}

	/**
	 * Example: "A/b" looks up class A at the slash and then field b at the end, and "A/m(x)"
	 * returns findMethod("m"). "A" with no slash returns null, because no class is looked up until
	 * a '/' is read.
	 */
	public MemberMapping getFromAddress(String address) {
		char chars[] = stringToCharArray(address);
		MemberMapping entry = null;
		String segment = "";

		for (int i = 0; i < chars.length; i++) {
			char chr = chars[i];
			if (chr == '/') {
				if (entry == null) {
					entry = getClass(segment);
				} else if (entry instanceof ClassAccessor) {
					// Each later segment that ends in '/' is looked up as a field of the current
					// class entry.
					entry = ((ClassAccessor) entry).findField(segment);
				}
				segment = "";
			} else {
				segment += chr;
			}
		}
		if (segment != null && !segment.isEmpty()) {
			if (entry != null) {
				if (segment.contains("(") && segment.contains(")")) {
					String newRead = "";
					String methodName = "";
					boolean insideBrackets = false;
					// Only the text before the first '(' is kept as the method name; the
					// characters inside the brackets do not change which method is found.
					for (int i = 0; i < segment.length(); i++) {
						char chr = segment.charAt(i);
						if (!insideBrackets && chr == '(') {
							insideBrackets = true;
							methodName = newRead;
							newRead = "";
							continue;
						}
						if (!insideBrackets || chr != ')') {
							newRead += chr;
							continue;
						}
					}
					entry = ((ClassAccessor) entry).findMethod(methodName);
					return entry;
				} else if (entry instanceof ClassAccessor) {
					entry = ((ClassAccessor) entry).findField(segment);
				}
			}
		}
		return entry;
	}

	private char[] stringToCharArray(String str) {
		char chars[] = new char[str.length()];
		for (int i = 0; i < str.length(); i++) {
			chars[i] = str.charAt(i);
		}
		return chars;
	}

	public boolean hasClass(String name) {
		return classes.containsKey(name);
	}

	public ClassAccessor getClass(String name) {
		return classes.get(name);
	}

	public void putClass(ClassAccessor clazz) {
		classes.put(clazz.getRawName(), clazz);
	}
}
