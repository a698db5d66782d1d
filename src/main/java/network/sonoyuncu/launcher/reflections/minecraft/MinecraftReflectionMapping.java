package network.sonoyuncu.launcher.reflections.minecraft;

import java.util.HashMap;
import java.util.Map;

import unnamed.ClassAccessor;
import unnamed.MappingLoader;
import unnamed.MemberMapping;

public class MinecraftReflectionMapping {
	private String version, reflection;
	private boolean printExceptions = true;
	private Map<String, ClassAccessor> classes;

	public MinecraftReflectionMapping(MappingLoader reflector, String version, String reflection) {
		this.version = version;
		this.reflection = reflection;
		this.classes = new HashMap<>();
	}

	public String getVersion() {
		return version;
	}

	public String getReflectorType() {
		return reflection;
	}

	public boolean canPrintExceptions() {
		return printExceptions;
	}

	public void setPrintExceptions(boolean value) {
		printExceptions = value;
	}

	public MemberMapping getFromAddress(String address) {
		char chars[] = stringToCharArray(address);
		MemberMapping finalEntry = null;
		String readed = "";

		for (int i = 0; i < chars.length; i++) {
			char chr = chars[i];
			if (chr == '/') {
				if (finalEntry == null) {
					finalEntry = getClass(readed);
				} else if (finalEntry instanceof ClassAccessor) {
					finalEntry = ((ClassAccessor) finalEntry).findField(readed);
				}
				readed = "";
			} else {
				readed += chr;
			}
		}
		if (readed != null && !readed.isEmpty()) {
			if (finalEntry != null) {
				if (readed.contains("(") && readed.contains(")")) {
					String newRead = "";
					String methodName = "";
					boolean insideBrackets = false;
					for (int i = 0; i < readed.length(); i++) {
						char chr = readed.charAt(i);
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
					finalEntry = ((ClassAccessor) finalEntry).findMethod(methodName);
					return finalEntry;
				} else if (finalEntry instanceof ClassAccessor) {
					finalEntry = ((ClassAccessor) finalEntry).findField(readed);
				}
			}
		}
		return finalEntry;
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
