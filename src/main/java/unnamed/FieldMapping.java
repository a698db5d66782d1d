/*
 * Reads and writes one named field reflectively, finding the class by name through a class loader
 * or taking it from an instance's runtime class. Each accessor loads the class, looks up the
 * declared field by getName(), lets the parsed modifiers adjust the Field, then gets or sets the
 * value. Any exception is caught, logged as a warning only when the owning mapping allows it, and
 * returned as null or false. Warning texts come from call sites that a bootstrap dispatcher builds
 * once; they are cached in a shared seven-slot array, whose slot 1 also holds the bootstrap
 * handle.
 */
package unnamed;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

import bootstrap.Dispatcher;

public class FieldMapping extends MemberMapping {
	
	/**
	 * Owner mapping that supplies the class name, the optional owner instance and the flag
	 * deciding whether failures are logged.
	 */
	private ClassAccessor classMapping;
	
	private String sourceName;
	private String type;
	
	/**
	 * Parsed once in the constructor and applied to every Field looked up afterwards.
	 */
	private Modifiers modifiers;
	
	public FieldMapping(ClassAccessor classMapping, String sourceName, String obfuscatedName,
			String type, String modifierText) {
		
		super(obfuscatedName);
		
		this.classMapping = classMapping;
		this.sourceName = sourceName;
		this.type = type;

		modifiers = Modifiers.parse(modifierText);
	}
	
	public String getSourceName() {
		return sourceName;
	}
	
	public String getType() {
		return type;
	}
	
	public Modifiers getModifiers() {
		return modifiers;
	}
	
	public Field findField() {
		// Loader order is the owner instance's loader if there is one, then the thread context
		// loader, then the loader of this class.
		ClassLoader loader = (Thread.currentThread().getContextClassLoader() == null)? 
				FieldMapping.class.getClassLoader() : Thread.currentThread().getContextClassLoader();
		
		if (classMapping.getInstance() != null) {
			loader = classMapping.getInstance().getClass().getClassLoader();
		}
		
		return findField(loader);
	}
	
	public Field findField(ClassLoader loader) {
		try {
			// A class or field that is missing ends in the catch below, so callers get null rather
			// than an exception.
			Class<?> klass = loader.loadClass(classMapping.getName());
			Field field = klass.getDeclaredField(getName());
			
			modifiers.apply(field);
			
			return field;
		} catch (Exception e) {
			if (classMapping.getMapping().canPrintExceptions()) {
				LogManager.getRootLogger().log(Level.WARN, FindFieldMessage(), e);
			}
			return null;
		}
	}
	
	public Object readValue() {
		ClassLoader loader = (Thread.currentThread().getContextClassLoader() == null)? 
				FieldMapping.class.getClassLoader() : Thread.currentThread().getContextClassLoader();

		/* 
		 * This might be not the same the ContextClassLoader.
		 */
		if (classMapping.getInstance() != null) {
			loader = classMapping.getInstance().getClass().getClassLoader();
		}
		
		return readValue(loader);
	}
	
	public Object readValue(ClassLoader loader) {
		// Passes the owner instance, which may be null; Field.get ignores the instance for a
		// static field, but for an instance field it throws, and this method then returns null.
		return readValue(classMapping.getInstance(), loader);
	}
	
	public Object readValue(Object instance, ClassLoader loader) {
		try {
			Class<?> klass = loader.loadClass(classMapping.getName());
			Field field = klass.getDeclaredField(getName());
			
			modifiers.apply(field);
			
			return field.get(instance);
		} catch (Exception e) {
			if (classMapping.getMapping().canPrintExceptions()) {
				LogManager.getRootLogger().log(Level.WARN, ReadLoaderMessage(), e);
			}
			return null;
		}
	}
	
	public Object readOwnerValue() {
		return readValue(classMapping.getInstance());
	}
	
	/**
	 * Uses the runtime class of the given instance instead of a loader lookup, so only fields
	 * declared directly on that class are found; a null instance returns null.
	 */
	public Object readValue(Object instance) {
		try {
			Class<?> klass = instance.getClass();
			Field field = klass.getDeclaredField(getName());
			
			modifiers.apply(field);
			
			return field.get(instance);
		} catch (Exception e) {
			if (classMapping.getMapping().canPrintExceptions()) {
				LogManager.getRootLogger().log(Level.WARN, ReadOwnerMessage(), e);
			}
			return null;
		}
	}
	
	public Object readSuperValue(Object instance) {
		try {
			Class<?> klass = instance.getClass();
			
			/*
			 * If we need to access like "super" then we need to go up to super!
			 */
			if (!klass.getName().equals(classMapping.getName())) {
				klass = klass.getSuperclass();
			}
			
			Field field = klass.getDeclaredField(getName());
			
			modifiers.apply(field);
			
			return field.get(instance);
		} catch (Exception e) {
			if (classMapping.getMapping().canPrintExceptions()) {
				LogManager.getRootLogger().log(Level.WARN, ReadSuperMessage(), e);
			}
			return null;
		}
	}
	
	public Object writeValue(Object newValue) {
		ClassLoader loader = (Thread.currentThread().getContextClassLoader() == null)? 
				FieldMapping.class.getClassLoader() : Thread.currentThread().getContextClassLoader();

		/* 
		 * This might be not the same the ContextClassLoader.
		 */
		if (classMapping.getInstance() != null) {
			loader = classMapping.getInstance().getClass().getClassLoader();
		}
		
		return writeValue(loader, newValue);
	}
	
	public Object writeValue(ClassLoader loader, Object newValue) {
		return writeValue(classMapping.getInstance(), loader, newValue);
	}
	
	/**
	 * Returns true only when Field.set finished; the one-argument and two-argument overloads above
	 * box this result as an Object.
	 */
	public boolean writeValue(Object instance, ClassLoader loader, Object newValue) {
		try {
			Class<?> klass = loader.loadClass(classMapping.getName());
			Field field = klass.getDeclaredField(getName());
			
			modifiers.apply(field);
			
			field.set(instance, newValue);
			
			return true;
		} catch (Exception e) {
			if (classMapping.getMapping().canPrintExceptions()) {
				LogManager.getRootLogger().log(Level.WARN, WriteLoaderMessage(), e);
			}
			return false;
		}
	}
	
	public boolean writeOwnerValue(Object newValue) {
		// Resolves to writeValue(Object, Object) and so uses the runtime class of the owner
		// instance.
		return writeValue(classMapping.getInstance(), newValue);
	}
	
	public boolean writeValue(Object instance, Object newValue) {
		try {
			Class<?> klass = instance.getClass();
			Field field = klass.getDeclaredField(getName());
			
			modifiers.apply(field);
			
			field.set(instance, newValue);
			
			return true;
		} catch (Exception e) {
			if (classMapping.getMapping().canPrintExceptions()) {
				LogManager.getRootLogger().log(Level.WARN, WriteOwnerMessage(), e);
			}
			return false;
		}
	}
	
	/*
	 * The log messages are resolved through call sites made by the bootstrap
	 * dispatcher.
	 */
	private static String FindFieldMessage() {
		return message(0);
	}
	
	private static String ReadLoaderMessage() {
		return message(2);
	}
	
	private static String ReadOwnerMessage() {
		return message(3);
	}
	
	private static String ReadSuperMessage() {
		return message(4);
	}
	
	private static String WriteLoaderMessage() {
		return message(5);
	}
	
	private static String WriteOwnerMessage() {
		return message(6);
	}
	
	/**
	 * Called with ids 0 and 2 to 6; slot 1 is kept for the bootstrap handle, so the ids must stay
	 * clear of it.
	 */
	private static String message(final int id) {
		final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
		CallSiteLinkage middleLookup = cells.get(id);
		if (middleLookup == null) {
			try {
				// Asks the dispatcher for a call site named get with type () -> String, passing
				// 71L as the extra long argument it expects.
				middleLookup = 
				CallSiteLinkage.keep(id, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringGetterType(), 71L), null);
				
			} catch (LinkageError e) {
				// A linkage failure is cached as well, so every later call for this id throws the
				// same error instead of retrying.
				middleLookup = CallSiteLinkage.keep(id, null, e);
			}
		}
		try {
			// invokeExact needs the String cast and the empty argument list to match the call
			// site's () -> String type exactly.
			return (String) ((CallSite) middleLookup.get()).getTarget().invokeExact();
		} catch (Throwable problem) { throw CallSiteLinkage.pass(problem); }
	}
	
	private static MethodHandle bootstrapHandle() {
		final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
		CallSiteLinkage middleLookup = cells.get(1);
		if (middleLookup == null) {
			try {
				middleLookup = 
				CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapType()), null);
			} catch (ReflectiveOperationException e) {
				middleLookup = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
			} catch (LinkageError e) {
				middleLookup = CallSiteLinkage.keep(1, null, e);
			}
		}
		return (MethodHandle) middleLookup.get();
	}
	
	private static MethodType bootstrapType() {
		return MethodType.methodType(CallSite.class, new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class, long.class});
	}
	
	private static MethodType stringGetterType() {
		return MethodType.methodType(String.class, new Class[] {});
	}
	
	private final static class CallSiteLinkage {
		
		/**
		 * One slot per id from 0 to 6; keep fills each slot at most once.
		 */
		final static AtomicReferenceArray<CallSiteLinkage> cells
		          = new AtomicReferenceArray<>(7);
		final Object value;
		final LinkageError error;
		
		/**
		 * Checks that the handle takes at least two parameters with a Lookup first, then passes
		 * the result through an identity handle of the class in args[2].
		 */
		static Object constant(MethodHandle maker, Object... args) {
			try {
				if (maker.type().parameterCount() < 2)
					throw new BootstrapMethodError();
				if (maker.type().parameterType(0) != MethodHandles.Lookup.class)
					throw new BootstrapMethodError();
				return MethodHandles.identity((Class<?>) args[2]).invoke(maker.invokeWithArguments(args));
			} catch (Error er) {
				throw er;
			} catch (Throwable problem) { throw new BootstrapMethodError(problem); }
		}
		
		/**
		 * Errors thrown by the bootstrap method pass through unchanged; any other throwable is
		 * wrapped in a BootstrapMethodError. The target type must equal the requested type in
		 * args[2].
		 */
		static Object site(MethodHandle maker, Object... args) {
			try {
				final Object result = maker.invokeWithArguments(args);
				if (!(result instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) result).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}
				return result;
			} catch (Error er) {
				throw er;
			} catch (Throwable problem) { throw new BootstrapMethodError(problem); }
		}
		
		/**
		 * Turns a reflective exception into the matching linkage error; for example, a
		 * NoSuchMethodException becomes a NoSuchMethodError whose cause is the original exception,
		 * while a cause that is already a LinkageError is returned as it is.
		 */
		static LinkageError failure(ReflectiveOperationException e) {
			if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
			LinkageError problem = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException) problem = new IllegalAccessError(e.getMessage());
			if (e instanceof NoSuchMethodException) problem = new NoSuchMethodError(e.getMessage());
			if (e instanceof NoSuchFieldException) problem = new NoSuchFieldError(e.getMessage());
			problem.initCause(e.getCause() == null ? e : e.getCause());
			return problem;
		}
		
		/**
		 * Throws any throwable without declaring it, because the cast to T is erased; the
		 * RuntimeException return type lets callers write "throw pass(...)".
		 */
		static <T extends Throwable> RuntimeException pass(final Throwable problem) throws T { throw (T) problem; }
		
		CallSiteLinkage(final Object value, final LinkageError error) {
			this.value = value;
			this.error = error;
		}
		
		/**
		 * compareAndSet keeps the first value stored, so threads racing to link the same id all
		 * receive one shared entry.
		 */
		static CallSiteLinkage keep(final int id, final Object value, final LinkageError error) {
			cells.compareAndSet(id, null, new CallSiteLinkage(value, error));
			return cells.get(id);
		}
		
		/**
		 * Throws the stored linkage error if linking failed, otherwise returns the cached handle
		 * or call site.
		 */
		Object get() {
			if (error != null) throw error;
			
			return value;
		}
		
	}

}
