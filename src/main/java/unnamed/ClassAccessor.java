/*
 * Describes one mapped class: its raw and type names, its interfaces, an optional live instance, a
 * constructor mapping, and maps of field and method mappings. Members are registered through
 * addField and addMethod and looked up by the same keys. resolveClassFromContext picks a class
 * loader, and resolveClass loads the class by the name held in MemberMapping. The private static
 * helpers link a call site through Dispatcher.bootstrap to produce the warning message on first
 * use, and CallSiteLinkage caches either the result or the linkage failure.
 */
package unnamed;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import network.sonoyuncu.launcher.reflections.minecraft.MinecraftReflectionMapping;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

import bootstrap.Dispatcher;

public class ClassAccessor extends MemberMapping {

	private MinecraftReflectionMapping mapping;

	private String rawName;
	private String typeName;
	private List<String> interfaces;

	/**
	 * Live object of this class, if any; when set, its class loader wins in
	 * resolveClassFromContext, and MethodAccessor uses it as the receiver.
	 */
	private Object instance;
	private ConstructorMapping constructor;
	private Map<String, FieldMapping> fields;
	private Map<String, MethodAccessor> methods;

	/**
	 * Builds new field and method maps holding the same FieldMapping and MethodAccessor objects,
	 * and shares the same interfaces list object; the instance is not carried over and stays null,
	 * and copied MethodAccessor objects still point at the owner they were built with.
	 */
	public ClassAccessor(ClassAccessor accessor) {
		this(accessor.getMapping(), accessor.getRawName(), accessor.getName(), accessor.getTypeName(), accessor.getInterfaces());

		for (Map.Entry<String, FieldMapping> entry : accessor.getFields().entrySet()) {
			this.addField(entry.getValue());
		}

		for (Map.Entry<String, MethodAccessor> entry : accessor.getMethods().entrySet()) {
			this.addMethod(entry.getValue());
		}

		this.setConstructor(accessor.getConstructor());
	}

	public ClassAccessor(MinecraftReflectionMapping mapping, String rawName, String obfuscatedName, String typeName, List<String> interfaces) {
		super(obfuscatedName);

		this.mapping = mapping;
		this.rawName = rawName;
		this.typeName = typeName;
		this.interfaces = interfaces;

		this.fields = new HashMap<String, FieldMapping>();
		this.methods = new HashMap<String, MethodAccessor>();
	}

	public MinecraftReflectionMapping getMapping() {
		return this.mapping;
	}

	public String getRawName() {
		return this.rawName;
	}

	public String getTypeName() {
		return this.typeName;
	}

	public List<String> getInterfaces() {
		return this.interfaces;
	}

	public ConstructorMapping getConstructor() {
		return this.constructor;
	}

	public void setConstructor(ConstructorMapping constructor) {
		this.constructor = constructor;
	}

	public Object getInstance() {
		return this.instance;
	}

	public void setInstance(Object instance) {
		this.instance = instance;
	}

	public Map<String, FieldMapping> getFields() {
		return this.fields;
	}

	public FieldMapping findField(String name) {
		return this.fields.get(name);
	}

	public void addField(FieldMapping field) {
		// Keyed by source name, so a second field with the same source name replaces the first.
		this.fields.put(field.getSourceName(), field);
	}

	public Map<String, MethodAccessor> getMethods() {
		return this.methods;
	}

	public MethodAccessor findMethod(String name) {
		return this.methods.get(name);
	}

	public void addMethod(MethodAccessor method) {
		// Keyed by mapped name only, not by parameter types, so of two overloads with one mapped
		// name only the one added last is kept.
		this.methods.put(method.getMappedName(), method);
	}

	public Class<?> resolveClassFromContext() {
		// Loader precedence is the thread's context loader, else the loader of ClassAccessor;
		// either one is replaced below by the instance's own loader when an instance is set.
		ClassLoader loader = Thread.currentThread().getContextClassLoader() == null ? ClassAccessor.class.getClassLoader() : Thread.currentThread().getContextClassLoader();
		
		if (this.getInstance() != null) {
			loader = this.getInstance().getClass().getClassLoader();
		}

		return this.resolveClass(loader);
	}

	/**
	 * Returns null rather than throwing; any Exception from loading, including one from a null
	 * loader, is logged at WARN with the linked message.
	 */
	public Class<?> resolveClass(ClassLoader loader) {
		try {
			return loader.loadClass(this.getName());
		} catch (Exception ex) {
			LogManager.getRootLogger().log(Level.WARN, string0(), ex);
		}

		return null;
	}

	/**
	 * Invokes the call site kept in cell 0, linking it on first use with the bootstrap handle, the
	 * name get, a no-argument String type and the long argument 71.
	 */
	private static String string0() {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 71L), null);
			} catch (LinkageError failure) {
				// The failure is cached as well, so every later call rethrows the same error
				// instead of linking again.
				linked = CallSiteLinkage.keep(0, null, failure);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (final Throwable t) {
			// pass rethrows the Throwable unchanged, checked or not; its declared RuntimeException
			// return type lets this line be written as a throw.
			throw CallSiteLinkage.<RuntimeException>pass(t);
		}
	}

	/**
	 * Finds the static Dispatcher.bootstrap taking (Lookup, String, MethodType, long) and
	 * returning CallSite, and caches it in cell 1.
	 */
	private static MethodHandle bootstrapHandle() {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapType()), null);
			} catch (ReflectiveOperationException failure) {
				// Reflective lookup failures become the matching LinkageError, so they can be
				// cached and rethrown like linking errors.
				linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failure));
			} catch (LinkageError failure) {
				linked = CallSiteLinkage.keep(1, null, failure);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameters = new Class<?>[4];
		parameters[0] = MethodHandles.Lookup.class;
		parameters[1] = String.class;
		parameters[2] = MethodType.class;
		parameters[3] = long.class;
		return MethodType.methodType(CallSite.class, parameters);
	}

	private static MethodType stringType() {
		Class<?>[] parameters = new Class<?>[0];
		return MethodType.methodType(String.class, parameters);
	}

	/**
	 * Lazily linked call site and bootstrap handle, one cell each.
	 */
	private static final class CallSiteLinkage {
		/**
		 * Cell 0 holds the message call site and cell 1 the bootstrap handle; a null cell means
		 * that cell is not linked yet.
		 */
		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
		final Object value;
		final LinkageError error;

		CallSiteLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
			// compareAndSet keeps only the first stored result, so threads racing to link a cell
			// all get back the same winner from the get that follows.
			cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
			return cells.get(cell);
		}

		Object get() {
			if (this.error != null) {
				throw this.error;
			}
			return this.value;
		}

		static Object site(MethodHandle bootstrap, Object... args) {
			try {
				Object value = bootstrap.invokeWithArguments(args);
				if (!(value instanceof java.lang.invoke.CallSite)) {
					throw new ClassCastException();
				}
				// The target must have exactly the requested type in args[2], or the later
				// invokeExact on it would fail.
				if (!((java.lang.invoke.CallSite) value).getTarget().type().equals(args[2])) {
					throw new java.lang.invoke.WrongMethodTypeException();
				}
				return value;
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		/**
		 * Rejects a bootstrap with fewer than two parameters or without a Lookup first, then casts
		 * its result through identity on the class in args[2].
		 */
		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		/**
		 * A LinkageError cause is returned as is; otherwise the exception type picks the error
		 * subclass, with IncompatibleClassChangeError as the default, and the cause, or the
		 * exception itself, is attached.
		 */
		static LinkageError failure(ReflectiveOperationException ex) {
			if (ex.getCause() instanceof LinkageError) {
				return (LinkageError) ex.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
			if (ex instanceof IllegalAccessException) {
				error = new IllegalAccessError(ex.getMessage());
			}
			if (ex instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(ex.getMessage());
			}
			if (ex instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(ex.getMessage());
			}
			error.initCause(ex.getCause() == null ? ex : ex.getCause());
			return error;
		}

		/**
		 * The cast to T is erased at run time, so the Throwable is thrown unchanged without a
		 * throws clause for checked exceptions.
		 */
		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
			throw (T) throwable;
		}
	}
}
