package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import bootstrap.Dispatcher;

public class SystemIdProvider {
	
	private static String cachedId = null;
	
	public static final String getSystemId() {
		if (cachedId == null) {
			try {
				loadIdFromCommand();
			} catch (RuntimeException e) {
				// the first command is missing or failed: the alternative one below is tried
			}
		}
		if (cachedId == null) {
			loadIdFromAltCommand();
		}
		return cachedId;
	}
	
	private static BufferedReader runCommand(String command) {
		BufferedReader in = null;
		OutputStream out = null;
		Runtime runtime = Runtime.getRuntime();
		Process process = null;
		try {
			process = runtime.exec(command.split(splitSeparator()));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		out = process.getOutputStream();
		InputStream processOutput = process.getInputStream();
		try {
			out.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		in = new BufferedReader(new InputStreamReader(processOutput));
		
		return in;
	}
	
	private static void loadIdFromCommand() {
		String line = null;
		String marker = idMarker();
		BufferedReader in = null;
		try {
			in = runCommand(idCommand());
			while ((line = in.readLine()) != null) {
				if (line.indexOf(marker) == -1) {
					continue;
				}
				
				cachedId = line.split(marker)[1].trim();
				break;
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}
	
	private static void loadIdFromAltCommand() {
		String line = null;
		String marker = altIdMarker();
		BufferedReader in = null;
		try {
			in = runCommand(altIdCommand());
			while ((line = in.readLine()) != null) {
				if (line.indexOf(marker) == -1) {
					continue;
				}
				
				cachedId = line.split(marker)[1].replaceAll(altIdStripPattern(), "").trim();
				break;
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}
	
	private static String splitSeparator() {
		CallSiteLinker supplier = CallSiteLinker.cells.get(0);
		if (supplier == null) {
			try {
				supplier = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "get", getStringType(), 0x20000003BL), null);
			} catch (LinkageError e) {
				supplier = CallSiteLinker.keep(0, null, e);
			}
		}
		try {
			return (String)((CallSite)supplier.get()).getTarget().invokeExact();
		} catch (Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}
	
	private static MethodHandle bootstrapHandle() {
		CallSiteLinker handle = CallSiteLinker.cells.get(1);
		if (handle == null) {
			try {
				handle = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapType()), null);
			} catch (ReflectiveOperationException e) {
				handle = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
			} catch (LinkageError e) {
				handle = CallSiteLinker.keep(1, null, e);
			}
		}
		return (MethodHandle)handle.get();
	}
	
	private static MethodType bootstrapType() {
		return MethodType.methodType(CallSite.class, new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class, long.class});
	}
	
	private static MethodType getStringType() {
		return MethodType.methodType(String.class, new Class<?>[0]);
	}
	
	private static String idMarker() {
		CallSiteLinker supplier = CallSiteLinker.cells.get(2);
		if (supplier == null) {
			try {
				supplier = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "get", getStringType(), 0x500000044L), null);
			} catch (LinkageError e) {
				supplier = CallSiteLinker.keep(2, null, e);
			}
		}
		try {
			return (String)((CallSite)supplier.get()).getTarget().invokeExact();
		} catch (Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	private static String idCommand() {
		CallSiteLinker supplier = CallSiteLinker.cells.get(3);
		if (supplier == null) {
			try {
				supplier = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "get", getStringType(), 0x50000004bL), null);
			} catch (LinkageError e) {
				supplier = CallSiteLinker.keep(3, null, e);
			}
		}
		try {
			return (String)((CallSite)supplier.get()).getTarget().invokeExact();
		} catch (Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	private static String altIdMarker() {
		CallSiteLinker supplier = CallSiteLinker.cells.get(4);
		if (supplier == null) {
			try {
				supplier = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "get", getStringType(), 0x50000004cL), null);
			} catch (LinkageError e) {
				supplier = CallSiteLinker.keep(4, null, e);
			}
		}
		try {
			return (String)((CallSite)supplier.get()).getTarget().invokeExact();
		} catch (Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	private static String altIdCommand() {
		CallSiteLinker supplier = CallSiteLinker.cells.get(5);
		if (supplier == null) {
			try {
				supplier = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "get", getStringType(), 0x50000004dL), null);
			} catch (LinkageError e) {
				supplier = CallSiteLinker.keep(5, null, e);
			}
		}
		try {
			return (String)((CallSite)supplier.get()).getTarget().invokeExact();
		} catch (Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	private static String altIdStripPattern() {
		CallSiteLinker supplier = CallSiteLinker.cells.get(6);
		if (supplier == null) {
			try {
				supplier = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "get", getStringType(), 0x50000004eL), null);
			} catch (LinkageError e) {
				supplier = CallSiteLinker.keep(6, null, e);
			}
		}
		try {
			return (String)((CallSite)supplier.get()).getTarget().invokeExact();
		} catch (Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}
	
	// Lazily links bootstrap call sites and caches the result (or the linkage error) per slot.
	private final static class CallSiteLinker {
		final static AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<CallSiteLinker>(7);
		final Object value;
		final LinkageError error;
		CallSiteLinker(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}
		final static CallSiteLinker keep(int idx, Object value, LinkageError error) {
			cells.compareAndSet(idx, null, new CallSiteLinker(value, error));
			return cells.get(idx);
		}
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}
		static Object site(MethodHandle boot, Object ... args) {
			try {
				Object res = boot.invokeWithArguments(args);
				if (!(res instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite)res).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}
				return res;
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}
		static Object constant(MethodHandle boot, Object ... args) {
			try {
				if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>)args[2]).invoke(boot.invokeWithArguments(args));
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}
		static LinkageError failure(ReflectiveOperationException e) {
			if (e.getCause() instanceof LinkageError) {
				return (LinkageError)e.getCause();
			}
			LinkageError le = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException) {
				le = new IllegalAccessError(e.getMessage());
			}
			if (e instanceof NoSuchMethodException) {
				le = new NoSuchMethodError(e.getMessage());
			}
			if (e instanceof NoSuchFieldException) {
				le = new NoSuchFieldError(e.getMessage());
			}
			le.initCause((e.getCause() == null ? e : e.getCause()));
			return le;
		}
		static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
			throw (T)t;
		}
	}

}
