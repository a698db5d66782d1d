/*
 * Reacts to the connection callbacks of one login attempt and reflects them in the launcher frame.
 * A failed login, a disconnect and an exception all end in the same error display: the login
 * button is re-enabled, the error label and hint button are shown, and sub-page 2 is selected. A
 * successful login stores the nick and credentials on the launcher and passes control to
 * LauncherActions. The displayed texts come from call sites built through Dispatcher.bootstrap,
 * each linked once and cached in a shared atomic array, so later calls reuse the linked target or
 * rethrow the same linkage error.
 */
package unnamed;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.concurrent.atomic.AtomicReferenceArray;

import bootstrap.Dispatcher;

public class LoginHandler implements ConnectionListener {

	/**
	 * The username may be replaced on success by the name in the result message; the password and
	 * remember flag are passed on unchanged.
	 */
	private LauncherActions actions;
	private LauncherFrame frame;
	private Launcher launcher;
	private AuthModule authModule;
	private String username;
	private String password;
	private boolean remember;

	public LoginHandler(LauncherActions actions, LauncherFrame frame, Launcher launcher, AuthModule authModule,
			String username, String password, boolean remember) {
		this.actions = actions;
		this.frame = frame;
		this.launcher = launcher;
		this.authModule = authModule;
		this.username = username;
		this.password = password;
		this.remember = remember;
	}

	@Override
	public void onConnected(ConnectionContext session) {
		frame.footerLabel.setText(connectingText());
	}

	@Override
	public void onDisconnected(ConnectionContext session, String reply) {
		authModule.getMonitor().setListener(null);
		frame.loginButton.setEnabled(true);
		// The reply text is appended directly to the prefix; onException routes its own message
		// through here as well.
		frame.errorLabel.setText(errorPrefix() + reply);
		frame.errorLabel.setVisible(true);
		frame.hintButton.setVisible(true);
		frame.showSubPage(2);
	}

	@Override
	public void onRequestInfo(ConnectionContext session, String noticeTitle, String noticeMessage) {
	}

	@Override
	public void onLoginResult(ConnectionContext session, boolean success, String message) {
		if (!success) {
			// On failure the auth module is marked inactive and the button is re-enabled, so
			// another attempt can start.
			authModule.setActive(false);
			frame.loginButton.setEnabled(true);

			frame.errorLabel.setText(loginFailedPrefix() + message);
			frame.errorLabel.setVisible(true);
			frame.hintButton.setVisible(true);
			frame.showSubPage(2);
			return;
		}

		// On success, a non-null message carries the name to use, overriding the one given to the
		// constructor.
		if (message != null) {
			username = message;
		}

		// The nick, the stored credentials and onLoggedIn all receive the same final username.
		launcher.getProfile().setNick(username);
		launcher.setCredentials(new Credentials(username, password));
		actions.onLoggedIn(frame, username, password, remember);
	}

	@Override
	public void onException(ConnectionContext session, ExceptionType type, Throwable error) {
		// A null exception message shows up as the text "null" after the prefix.
		onDisconnected(session, exceptionPrefix() + error.getMessage());
	}

	@Override
	public void onModuleInteraction(ConnectionContext session, String module, String action, String data) {
	}

	/**
	 * Cell 0 holds the call site; it is linked on first use, and its target is invoked on every
	 * call.
	 */
	private static String connectingText() {

		CallSiteLinker linked = CallSiteLinker.cells.get(0);

		if (linked == null) {
			try {
				// The bootstrap receives the lookup, the name "get", the ()String type and the
				// long argument.
				linked = CallSiteLinker.keep(0,
						CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringGetterType(), 1L << 32 | 48L),
						null);
			} catch (LinkageError error) {
				// A linkage failure is cached as well, so every later call rethrows it instead of
				// retrying.
				linked = CallSiteLinker.keep(0, null, error);
			}
		}

		try {
			// The (String) cast makes the call type of invokeExact ()String, which must match the
			// target type exactly, or WrongMethodTypeException is thrown.
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			// Rethrows the throwable unchanged; pass never returns normally, and the throw
			// statement only satisfies the compiler.
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Cell 1 caches the handle of the static Dispatcher.bootstrap method shared by the four text
	 * getters.
	 */
	private static MethodHandle bootstrapHandle() {

		CallSiteLinker linked = CallSiteLinker.cells.get(1);

		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(1,
						MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapType()),
						null);
			} catch (ReflectiveOperationException error) {
				// Reflective lookup failures are converted to the matching LinkageError so they
				// can be cached like other failures.
				linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(1, null, error);
			}
		}

		return (MethodHandle) linked.get();
	}

	/**
	 * Bootstrap signature: lookup, name, call type and one long argument, returning a CallSite.
	 */
	private static MethodType bootstrapType() {
		return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class,
				long.class);
	}

	private static MethodType stringGetterType() {
		return MethodType.methodType(String.class);
	}

	private static String errorPrefix() {

		// Same pattern as connectingText, with its own cell 2 and long argument.
		CallSiteLinker linked = CallSiteLinker.cells.get(2);

		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(2,
						CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringGetterType(), 2L << 32 | 0L),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(2, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static String loginFailedPrefix() {

		// Uses its own cell 3, so its call site is linked separately even though its long argument
		// equals the one in errorPrefix.
		CallSiteLinker linked = CallSiteLinker.cells.get(3);

		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(3,
						CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringGetterType(), 2L << 32 | 0L),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(3, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static String exceptionPrefix() {

		// Cell 4, linked and invoked like the others.
		CallSiteLinker linked = CallSiteLinker.cells.get(4);

		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(4,
						CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringGetterType(), 2L << 32 | 1L),
						null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(4, null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Holds either a linked value or the LinkageError raised while linking it, one instance per
	 * cell.
	 */
	private static final class CallSiteLinker {

		/**
		 * Five cells, indexes 0 to 4, one for each getter above.
		 */
		static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<CallSiteLinker>(5);

		final Object value;
		final LinkageError error;

		CallSiteLinker(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteLinker keep(int cell, Object value, LinkageError error) {
			// compareAndSet keeps only the first result stored in a cell; a thread that loses the
			// race gets the winner back from the following get.
			cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
			return cells.get(cell);
		}

		Object get() {
			if (error != null) {
				// A cached failure is rethrown on every access.
				throw error;
			}
			return value;
		}

		static Object site(java.lang.invoke.MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				}
				// arguments[2] is the requested MethodType; a target of any other type is
				// rejected.
				if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
					throw new java.lang.invoke.WrongMethodTypeException();
				}
				return made;
			} catch (Error error) {
				// Errors propagate unchanged; any other throwable is wrapped in
				// BootstrapMethodError.
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... arguments) {
			try {
				// Requires a bootstrap that takes at least two parameters, the first of them a
				// Lookup.
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				// The identity handle for the class in arguments[2] converts the bootstrap result
				// to that type before returning it.
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * A cause that is already a LinkageError is returned directly; otherwise
		 * NoSuchMethodException becomes NoSuchMethodError, IllegalAccessException becomes
		 * IllegalAccessError, NoSuchFieldException becomes NoSuchFieldError, and anything else
		 * becomes IncompatibleClassChangeError.
		 */
		static LinkageError failure(ReflectiveOperationException thrown) {
			if (thrown.getCause() instanceof LinkageError) {
				return (LinkageError) thrown.getCause();
			}

			LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
			if (thrown instanceof IllegalAccessException) {
				error = new IllegalAccessError(thrown.getMessage());
			}
			if (thrown instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(thrown.getMessage());
			}
			if (thrown instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(thrown.getMessage());
			}
			// The cause is set to the exception's own cause if it has one, otherwise to the
			// exception itself.
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		/**
		 * Throws any throwable without declaring it, because T is inferred as an unchecked type;
		 * the RuntimeException return type lets callers write throw pass(t).
		 */
		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
