/*
 * Describes one mapped method of an owning ClassAccessor and calls it reflectively. invoke picks a
 * class loader, and invokeWithLoader uses the owner's instance as the receiver. invokeOn then
 * loads the owner class, resolves each parameter type name through the owner's mapping, finds the
 * declared method, applies the parsed modifiers and invokes it. A failure is logged only when the
 * mapping allows it, and it always turns into a null result. The private static helpers link and
 * cache the log message call site the same way ClassAccessor does.
 */
package unnamed;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

import bootstrap.Dispatcher;

public class MethodAccessor extends MemberMapping {

	private ClassAccessor owner;

	private String mappedName;
	private String returnType;
	/**
	 * Parsed once from the modifier string in the constructor, then applied to the Method before
	 * every call.
	 */
	private MemberMapping.Modifiers modifiers;
	private List<String> parameterTypes;

	public MethodAccessor(ClassAccessor owner, String mappedName, String obfuscatedName, String returnType, String modifiers, List<String> parameterTypes) {
		super(obfuscatedName);

		this.owner = owner;
		this.mappedName = mappedName;
		this.returnType = returnType;
		this.modifiers = MemberMapping.Modifiers.parse(modifiers);
		this.parameterTypes = parameterTypes;
	}

	public String getMappedName() {
		return this.mappedName;
	}

	public String getReturnType() {
		return this.returnType;
	}

	public MemberMapping.Modifiers getModifiers() {
		return this.modifiers;
	}

	public List<String> getParameterTypes() {
		return this.parameterTypes;
	}

	public Object invoke(Object... args) {
		// Same loader precedence as ClassAccessor.resolveClassFromContext: the context loader,
		// else this class's loader, replaced by the owner instance's loader when an instance is
		// set.
		ClassLoader loader = Thread.currentThread().getContextClassLoader() == null ? MethodAccessor.class.getClassLoader() : Thread.currentThread().getContextClassLoader();

		if (this.owner.getInstance() != null) {
			loader = this.owner.getInstance().getClass().getClassLoader();
		}

		return this.invokeWithLoader(loader, args);
	}

	public Object invokeWithLoader(ClassLoader loader, Object... args) {
		// The receiver is the owner's instance; when it is null, Method.invoke succeeds only for a
		// static method.
		return this.invokeOn(this.owner.getInstance(), loader, args);
	}

	public Object invokeOn(Object obj, ClassLoader loader, Object... args) {
		try {
			// Each call loads the owner class and looks the method up again; nothing is cached
			// between calls.
			Class<?> ownerClass = loader.loadClass(this.owner.getName());

			// Stays null for a null or empty list, which getDeclaredMethod treats as no
			// parameters.
			Class<?>[] parameterTypes = null;
			if (this.parameterTypes != null && this.parameterTypes.size() >= 1) {
				parameterTypes = new Class<?>[this.parameterTypes.size()];
			}
			if (this.parameterTypes != null) {
				for (int i = 0; i < this.parameterTypes.size(); i++) {
					// Example: for parameter names [Foo, java.lang.String] where the mapping has
					// Foo, the first is loaded by that mapped class's getName() and the second by
					// its own name.
					parameterTypes[i] = loader.loadClass(this.owner.getMapping().hasClass(this.parameterTypes.get(i))
							? this.owner.getMapping().getClass(this.parameterTypes.get(i)).getName() : this.parameterTypes.get(i));
				}
			}

			// getDeclaredMethod searches only the owner class itself, not its superclasses, using
			// the name from MemberMapping.getName().
			Method m = ownerClass.getDeclaredMethod(this.getName(), parameterTypes);
			this.modifiers.apply(m);

			// args must match the resolved parameter types in count and type; a mismatch raises an
			// exception that is caught below.
			return m.invoke(obj, args);
		} catch (Exception ex) {
			// Logging depends on the mapping, but null is returned either way, so null can mean
			// failure, a void method or a null result.
			if (this.owner.getMapping().canPrintExceptions()) {
				LogManager.getRootLogger().log(Level.WARN, string0(), ex);
			}
		}

		return null;
	}

	/**
	 * Invokes the call site in cell 0, linking it on first use with the name get, a no-argument
	 * String type and the argument 71, and caches either the site or the failure.
	 */
	private static String string0() {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 71L), null);
			} catch (LinkageError failure) {
				linked = CallSiteLinkage.keep(0, null, failure);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (final Throwable t) {
			throw CallSiteLinkage.<RuntimeException>pass(t);
		}
	}

	/**
	 * Finds the static Dispatcher.bootstrap and caches it, or its failure as a LinkageError, in
	 * cell 1.
	 */
	private static MethodHandle bootstrapHandle() {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapType()), null);
			} catch (ReflectiveOperationException failure) {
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
		 * Cell 0 holds the message call site and cell 1 the bootstrap handle.
		 */
		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
		final Object value;
		final LinkageError error;

		CallSiteLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
			// The first stored result wins, so racing linkers all return the same cell value.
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
				// The target must have exactly the requested type in args[2] for the later
				// invokeExact to work.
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
		 * Converts reflective lookup failures into the matching LinkageError so they can be
		 * cached.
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

		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
			throw (T) throwable;
		}
	}
}
