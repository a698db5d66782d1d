/*
 * Runs a daemon thread that reads standard input line by line and answers blocking calls made from
 * other threads, writing outgoing lines to standard error. Input is ignored until a line equal to
 * string1() arrives; until then ready stays false and sendLine, query and request do nothing.
 * query and request each install a latch and a handler in volatile fields, send a prefixed prompt,
 * and wait up to 30 seconds for the reader thread to see a matching line and count the latch down.
 * After the wait they clear those fields. startAndWait returns once the reader thread has set
 * output, which is earlier than readiness.
 */
package unnamed;

import java.io.PrintStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import bootstrap.Dispatcher;

public class ConsoleReader extends Thread {

	/**
	 * Compiled at class initialisation from string0(), so a linking failure there fails
	 * initialisation of ConsoleReader; groups 1, 2 and 3 are read as status, numeric code and
	 * reason.
	 */
	private static final Pattern linePattern = Pattern.compile(string0());

	/**
	 * Gets one parsed reply for query: success is true when the status group equals string3(),
	 * code is the parsed second group, and reason is the third group.
	 */
	public interface UserDetailsCallback {

		public void onResult(boolean success, int code, String reason);
	}

	/**
	 * Counted down once the reader thread has created its Scanner and set output.
	 */
	private CountDownLatch startLatch;
	/**
	 * Written only by the reader thread after the handshake line; volatile so callers on other
	 * threads see the change.
	 */
	private volatile boolean ready;

	private PrintStream output;
	/**
	 * callback and responseLatch are non-null only while a query is waiting; the reader thread
	 * reads them and query clears them.
	 */
	private volatile UserDetailsCallback callback;
	private volatile CountDownLatch responseLatch;

	/**
	 * Same arrangement as callback and responseLatch, but used by request.
	 */
	private volatile Consumer<String> valueConsumer;
	private volatile CountDownLatch valueLatch;

	public ConsoleReader() {
		// As a daemon, a reader blocked on standard input does not keep the JVM alive.
		this.setDaemon(true);

		this.startLatch = new CountDownLatch(1);
		this.ready = false;
	}

	/**
	 * Waits only for the reader thread to start, not for the handshake; an interrupt while waiting
	 * is printed, and the method returns early.
	 */
	public void startAndWait() {
		try {
			this.start();
			this.startLatch.await();
		} catch (InterruptedException exception) {
			exception.printStackTrace();
		}
	}

	@Override
	public void run() {
		Scanner scanner = new Scanner(System.in);
		// output is set before the latch is released, and ready is written later by this same
		// thread, so a caller that sees ready also sees output.
		this.output = System.err;

		this.startLatch.countDown();

		// The loop ends when standard input closes; after that no reply arrives, and pending calls
		// wait out their 30 seconds.
		while (scanner.hasNextLine()) {
			String line = scanner.nextLine();

			// Every line before the handshake line, and the handshake line itself, is consumed
			// without dispatch.
			if (!this.ready) {
				if (line.equals(string1())) {
					this.ready = true;
				}

				continue;
			}

			// a query or request that times out clears these meanwhile
			CountDownLatch responseLatch = this.responseLatch;
			UserDetailsCallback callback = this.callback;
			CountDownLatch valueLatch = this.valueLatch;
			Consumer<String> valueConsumer = this.valueConsumer;

			// A reply line needs the prefix from string2() and a waiting query; otherwise it falls
			// through to the value check.
			if (line.startsWith(string2()) && callback != null && responseLatch != null) {
				Matcher matcher = linePattern.matcher(line);

				// A prefixed line that does not fully match is skipped and the latch stays up, so
				// query keeps waiting.
				if (!matcher.matches()) {
					continue;
				}

				String statusGroup = matcher.group(1);
				String codeGroup = matcher.group(2);
				String reason = matcher.group(3);

				// The callback runs on the reader thread before the countdown, so a query that is
				// still waiting returns only after the callback finishes.
				callback.onResult(statusGroup.equals(string3()), Integer.parseInt(codeGroup), reason);
				responseLatch.countDown();
			} else if (line.startsWith(string4()) && valueLatch != null && valueConsumer != null) {
				// Strips as many leading characters as string5() has; string4() and string5() are
				// linked with the same bootstrap argument 104.
				valueConsumer.accept(line.substring(string5().length()));
				valueLatch.countDown();
			}
		}
	}

	/**
	 * Writes one line to standard error and flushes it; before the handshake the line is dropped.
	 */
	public void sendLine(String line) {
		if (!this.ready) {
			return;
		}

		this.output.println(line);
		this.output.flush();
	}

	/**
	 * Before the handshake it returns at once without calling the callback; otherwise it blocks up
	 * to 30 seconds and returns whether or not a reply came, so the callback may never run.
	 */
	public void query(String prompt, UserDetailsCallback callback) throws InterruptedException {
		if (!this.ready) {
			return;
		}

		// The latch and callback are set before the prompt goes out, so a fast reply already finds
		// both.
		this.responseLatch = new CountDownLatch(1);

		this.callback = callback;
		this.sendLine(new StringBuilder(string6()).append(prompt).toString());
		this.responseLatch.await(30L, TimeUnit.SECONDS);

		// Once cleared, a late reply is ignored unless a newer query has set the fields again.
		this.callback = null;
		this.responseLatch = null;
	}

	/**
	 * Returns the text of the first value line after the prompt; it returns null before the
	 * handshake, on timeout, or on interrupt, and an interrupt is set again on the thread.
	 */
	public String request(String prompt) {
		if (!this.ready) {
			return null;
		}

		try {
			// Carries the value from the reader thread to the waiting thread.
			AtomicReference<String> result = new AtomicReference<String>(null);
			this.valueLatch = new CountDownLatch(1);
			this.valueConsumer = new Consumer<String>() {

				@Override
				public void accept(String value) {
					result.set(value);
				}			
			};

			this.sendLine(new StringBuilder(string7()).append(prompt).toString());			
			// If the wait times out, result is still null, and null is returned.
			this.valueLatch.await(30L, TimeUnit.SECONDS);
			this.valueConsumer = null;
			this.valueLatch = null;

			return result.get();
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}

	/**
	 * Each stringN method links one call site in its own cell on first use, passing the name get,
	 * a no-argument String type and its own long argument, and caches either the site or the
	 * failure; this one uses cell 0 with 101.
	 */
	private static String string0() {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 101L), null);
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
	 * Shared by every string method in this class and cached in cell 1.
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
	 * Text of the handshake line; cell 2 with 102.
	 */
	private static String string1() {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 102L), null);
			} catch (LinkageError failure) {
				linked = CallSiteLinkage.keep(2, null, failure);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (final Throwable t) {
			throw CallSiteLinkage.<RuntimeException>pass(t);
		}
	}

	/**
	 * Prefix of reply lines; cell 3 with 103.
	 */
	private static String string2() {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 103L), null);
			} catch (LinkageError failure) {
				linked = CallSiteLinkage.keep(3, null, failure);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (final Throwable t) {
			throw CallSiteLinkage.<RuntimeException>pass(t);
		}
	}

	/**
	 * Status value that counts as success; cell 4 with 8.
	 */
	private static String string3() {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8L), null);
			} catch (LinkageError failure) {
				linked = CallSiteLinkage.keep(4, null, failure);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (final Throwable t) {
			throw CallSiteLinkage.<RuntimeException>pass(t);
		}
	}

	/**
	 * Prefix of value lines; cell 5 with 104.
	 */
	private static String string4() {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 104L), null);
			} catch (LinkageError failure) {
				linked = CallSiteLinkage.keep(5, null, failure);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (final Throwable t) {
			throw CallSiteLinkage.<RuntimeException>pass(t);
		}
	}

	/**
	 * Its length is the count of characters stripped from value lines; cell 6, also with 104.
	 */
	private static String string5() {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 104L), null);
			} catch (LinkageError failure) {
				linked = CallSiteLinkage.keep(6, null, failure);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (final Throwable t) {
			throw CallSiteLinkage.<RuntimeException>pass(t);
		}
	}

	/**
	 * Prefix put before query prompts; cell 7 with 105.
	 */
	private static String string6() {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 105L), null);
			} catch (LinkageError failure) {
				linked = CallSiteLinkage.keep(7, null, failure);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (final Throwable t) {
			throw CallSiteLinkage.<RuntimeException>pass(t);
		}
	}

	/**
	 * Prefix put before request prompts; cell 8 with 106.
	 */
	private static String string7() {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 106L), null);
			} catch (LinkageError failure) {
				linked = CallSiteLinkage.keep(8, null, failure);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (final Throwable t) {
			throw CallSiteLinkage.<RuntimeException>pass(t);
		}
	}

	/**
	 * Lazily linked call sites and bootstrap handle, one cell each.
	 */
	private static final class CallSiteLinkage {
		/**
		 * Nine cells: cell 1 is the bootstrap handle, and cells 0 and 2 to 8 are the string call
		 * sites.
		 */
		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(9);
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
