package unnamed;

import com.google.common.collect.Maps;
import com.google.common.io.ByteStreams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

import org.apache.commons.codec.binary.Base64;

import bootstrap.Dispatcher;

public class EncryptedJarLoader extends JarLocatingLoader {
	
	private VersionJarDownload archiveSource;

	public EncryptedJarLoader(URL[] urls, VersionJarDownload archiveSource) {
		super(buildUrls(urls, archiveSource));
		this.archiveSource = archiveSource;
	}

	@Override
	public File findJarFile(MinecraftDirectories directories) {
		return archiveSource.getFile();
	}
	
	// Decrypts the jar into memory and prepends an in-memory URL serving its entries.
	private static URL[] buildUrls(URL[] urls, VersionJarDownload jar) {
		try {
			byte[] hash = Base64.decodeBase64(jar.getClassifier());
			byte[] key = FileDecryptor.extractKey(hash);
			byte[] initVector = FileDecryptor.extractIv(hash);
			Cipher cipher = FileDecryptor.createCipher(key, initVector);
			Map<String, byte[]> archiveContents = Maps.newHashMap();
			FileInputStream fin = null;
			CipherInputStream cin = null;
			JarInputStream jarIn = null;
			try {
				fin = new FileInputStream(jar.getFile());
				cin = new CipherInputStream(fin, cipher);
				jarIn = new JarInputStream(cin, true);
				JarEntry entry = null;
				ByteArrayOutputStream bos = null;
				while ((entry = jarIn.getNextJarEntry()) != null) {
					bos = new ByteArrayOutputStream();
					ByteStreams.copy(jarIn, bos);
					bos.close();
					archiveContents.put(entry.getName(), bos.toByteArray());
				}
			} finally {
				if (jarIn != null) {
					try {
						jarIn.close();
					} catch (Exception e) {}
				}
				if (cin != null) {
					try {
						cin.close();
					} catch (Exception e) {}
				}
				if (fin != null) {
					try {
						fin.close();
					} catch (Exception e) {}
				}
			}
			
			URL internalUrl = new URL(urlProtocol(), null, -1, urlFile(), new URLStreamHandler(){
				@Override
				protected URLConnection openConnection(URL u) throws IOException {
					final byte[] content = archiveContents.get(u.getFile().substring(1));
					if (content == null) {
						throw new FileNotFoundException(u.getFile());
					}
					return new URLConnection(u){
						@Override
						public void connect() throws IOException {}

						@Override
						public InputStream getInputStream() throws IOException {
							return new ByteArrayInputStream(content);
						}
					};
				}
			});
			URL[] newUrls = new URL[urls.length + 1];
			newUrls[0] = internalUrl;
			System.arraycopy(urls, 0, newUrls, 1, urls.length);
			return newUrls;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

	private static String urlProtocol() {
		CallSiteLinker supplier = CallSiteLinker.cells.get(0);
		if (supplier == null) {
			try {
				supplier = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "get", getStringType(), 0x40000001CL), null);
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
	
	private static String urlFile() {
		CallSiteLinker supplier = CallSiteLinker.cells.get(2);
		if (supplier == null) {
			try {
				supplier = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "get", getStringType(), 0x100000070L), null);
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

	// Lazily links bootstrap call sites and caches the result (or the linkage error) per slot.
	private final static class CallSiteLinker {
		final static AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<CallSiteLinker>(3);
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
