package unnamed;

import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;
import com.google.common.io.Files;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

import bootstrap.Dispatcher;

/**
 * Static file helpers. Copy and hash failures are logged or turned into an empty string rather
 * than thrown.
 */
public class FileUtils {
	
	/**
	 * Delete a directory with all sub tree elements.
	 * @param f - root folder
	 */
	public static void deleteRecursively(File f) {
        // Children go first because File.delete fails on a non-empty directory. Results of delete
        // are ignored, and a null list from an unreadable directory skips straight to deleting it.
        String[] children = f.isDirectory() ? f.list() : null;
        if (children != null) {
            for (String child : children) {
            	FileUtils.deleteRecursively(new File(f, child)); 
            }
        }
        f.delete();
    }
			
	/**
	 * Get the size of a file or folder.
	 * @param f - root folder
	 * @return long - size in bytes
	 */
	public static long calculateSize(File f) {
		long size = 0;
		
		if (f == null) {
			return size;
		}
		
		/*
		 * If this is a file then the size is the call to the File.length
		 * method.
		 */
		if (!f.isDirectory()) {
			// length() is 0 for a missing path, so a nonexistent f sizes as 0.
			return f.length();
		}
		
		/*
		 * Look for each file and summing each.
		 */
		for (File file : f.listFiles()) {
			if (file.isFile()) {
				size += file.length();
			}
			else {
				size += FileUtils.calculateSize(file);
			}
		}
		
		return size;
	}
	
	/**
	 * Check if a folder a empty.
	 * @param f - a root folder
	 * @return boolean - true if empty
	 */
	public static boolean isEmptyFolder(File f) {
		long size = 0;
		
		if (f == null) return true;
		if (!f.isDirectory()) return true;
		
		/*
		 * A file with content means the folder is not empty.
		 */
		for (File file : f.listFiles()) {
			// Only a file with bytes counts. A tree holding just zero-byte files and empty
			// subfolders is empty; one 1-byte file at any depth is not. Since any positive size
			// returns early, the final check always yields true.
			if (file.isFile()) {
				size += file.length();
				if (size > 0) {
					return false;
				}
			}
			else {
				if (!FileUtils.isEmptyFolder(file)) {
					return false;
				}
			}
		}

		/*
		 * It might be a sub tree without files inside.
		 */
		return size > 0 ? false : true;
	}
	
	/**
	 * Recursive copy of a tree file.
	 * 
	 * @param sourceLocation - source file
	 * @param targetLocation - target file
	 */
    public static void copyRecursively(File sourceLocation , File targetLocation) {
    	try {
            // mkdir makes one level only, so the target's parent must exist. Existing target files
            // are truncated and overwritten.
            if (sourceLocation.isDirectory()) {
                if (!targetLocation.exists()) {
                    targetLocation.mkdir();
                }
                
                for (String child : sourceLocation.list()) {
                    // Each child call catches its own failure, so one failed file does not stop
                    // its siblings.
                    copyRecursively(new File(sourceLocation, child), new File(targetLocation, child));
                }
            } else {
            	try (InputStream in = new FileInputStream(sourceLocation);
            			OutputStream out = new FileOutputStream(targetLocation)) {
            		// Copy the bits from input stream to output stream
            		byte[] buf = new byte[1024];
            		int len;
            		while ((len = in.read(buf)) > 0) {
            			out.write(buf, 0, len);
            		}
            	}
            }
    	}
    	catch(Exception e) {
    		// The message is resolved inside the handler; if that fails, the error escapes to the
    		// caller.
    		LogManager.getRootLogger().log(Level.WARN, CopyRecursively(), e);
    	}
    }
    
    public static void copyRecursivelyObserved(File sourceLocation, File targetLocation, FolderCopyObserver observer) {
    	try {
            if (sourceLocation.isDirectory()) {
                if (!targetLocation.exists()) {
                    targetLocation.mkdir();
                }
                
                // The sub trees report their files; only this call reports the end of the job
                FolderCopyObserver files = observer == null ? null : new FolderCopyObserver() {
                    public void onFile(String file) { observer.onFile(file); }
                    public void onDone() {}
                };
                for (String child : sourceLocation.list()) {
                    copyRecursivelyObserved(new File(sourceLocation, child), new File(targetLocation, child), files);
                }
            } else {
            	/*
            	 * Only files needs to be observed.
            	 */
            	if (observer != null) {
            		String name = targetLocation.getName();
            		if (name.contains("" + File.separatorChar)) {
            			name = name.substring(name.lastIndexOf(File.separatorChar) + 1, name.length());
            		}
            		// Reported before the copy, so a file whose copy then fails has still been
            		// reported.
            		observer.onFile(name);
            	}
            	
            	try (InputStream in = new FileInputStream(sourceLocation);
            			OutputStream out = new FileOutputStream(targetLocation)) {
            		// Copy the bits from input stream to output stream
            		byte[] buf = new byte[1024];
            		int len;
            		while ((len = in.read(buf)) > 0) {
            			out.write(buf, 0, len);
            		}
            	}
            }
    	}
    	catch(Exception e) {
    		LogManager.getRootLogger().log(Level.WARN, ObservedCopyFailureMessage(), e);
    	}
    	
    	// Runs after the handler, so onDone fires once, from the top call, even when the copy
    	// failed.
    	if (observer != null) {
    		observer.onDone();
    	}
    }
    
	/**
	 * onFile receives only the last path component of the target.
	 */
	public static interface FolderCopyObserver {
		/**
		 * Called with the name of each file before it is copied.
		 * @param file - name of the target file
		 */
		public void onFile(String file);
		/**
		 * Called when the job is done.
		 */
		public void onDone();
	}
	
	/**
	 * Get a hash signature from file.
	 * @param f - input file
	 * @return string - MD5
	 */
	public static String md5(File f) {
		try {
			// Lowercase hex: 32 characters for MD5, 64 for SHA-256, 40 for SHA-1. An unreadable
			// file gives an empty string without logging.
			return Files.hash(f, Hashing.md5()).toString();
		} catch (IOException e) {
			return "";
		}
	}
	
	/**
	 * Get a hash signature from file.
	 * @param f - input file
	 * @return string - SHA-256
	 */
	public static String sha256(File f) {
		try {
			return Files.hash(f, Hashing.sha256()).toString();
		} catch (IOException e) {
			return "";
		}
	}
	
	/**
	 * Get a hash signature from file.
	 * @param f - input file
	 * @return string - SHA-1
	 */
	public static String sha1(File f) {
		try {
			return Files.hash(f, Hashing.sha1()).toString();
		} catch (IOException e) {
			return "";
		}
	}
	
	/**
	 * Get a hash signature from the jar file holding Launcher.
	 * @param function - hash function to use
	 * @return string - hash, or empty if the location is not a readable file
	 */
	public static String hashOwnLocation(HashFunction function) {
		try {
			URL location = Launcher.class.getProtectionDomain().getCodeSource().getLocation();
			File file = new File(location.toURI());
			
			// Running from a classes directory rather than a jar yields an empty string without a
			// warning. A missing code source or a bad URI is logged.
			if (file.exists() && !file.isDirectory() && file.canRead()) {
				return Files.hash(file, function).toString();
			}
		} catch (Exception e) {
			LogManager.getRootLogger().log(Level.WARN, HashFailureMessage(), e);
		}
		
		return "";
	}
	
	/*
	 * The log messages are resolved through call sites made by the bootstrap
	 * dispatcher.
	 */
	private static String CopyRecursively() {
		// Slots 0, 2 and 3 hold message call sites and slot 1 the bootstrap handle. This table is
		// separate from FieldMapping's, so ids only need to be unique here.
		final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
		CallSiteLinkage middleLookup = cells.get(0);
		if (middleLookup == null) {
			try {
				middleLookup = 
				CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringGetterType(), 71L), null);
				
			} catch (LinkageError e) {
				middleLookup = CallSiteLinkage.keep(0, null, e);
 
			}
		
		}
		try {
			return (String) ((CallSite) middleLookup.get()).getTarget().invokeExact();
		} catch (Throwable problem) { throw CallSiteLinkage.pass(problem); }
	
	}

private static MethodHandle bootstrapHandle() {
	final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
	CallSiteLinkage middleLookup = cells.get(1);
	if (middleLookup == null) {
		// A lookup failure is cached as a LinkageError, so every later message lookup rethrows it.
		try {
			middleLookup = 
			CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapType()), null);
 
		} catch (ReflectiveOperationException e) {
			middleLookup =  CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));			
		} catch (LinkageError e) {
			middleLookup = CallSiteLinkage.keep(1, null, e);
 
		}
	
	}
	return (MethodHandle)middleLookup.get();

}

private static MethodType bootstrapType() {
	return MethodType.methodType(CallSite.class, new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class, long.class});
	
}

	private static MethodType stringGetterType() {
	return MethodType.methodType(String.class, new Class[] {});
}	

	private static String ObservedCopyFailureMessage() {
	final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
	CallSiteLinkage middleLookup = cells.get(2);
	if (middleLookup == null) {
		try {
			middleLookup = 
			CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringGetterType(), 71L), null);
			
		} catch (LinkageError e) {
			middleLookup = CallSiteLinkage.keep(2, null, e);

		}
	
	}
	try {
		return (String) ((CallSite) middleLookup.get()).getTarget().invokeExact();
	} catch (Throwable problem) { throw CallSiteLinkage.pass(problem); }
	
	}

	private static String HashFailureMessage() {
	final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
	CallSiteLinkage middleLookup = cells.get(3);
	if (middleLookup == null) {
		try {
			middleLookup = 
			CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", stringGetterType(), 71L), null);
			
		} catch (LinkageError e) {
			middleLookup = CallSiteLinkage.keep(3, null, e);

		}
	
	}
	try {
		return (String) ((CallSite) middleLookup.get()).getTarget().invokeExact();
	} catch (Throwable problem) { throw CallSiteLinkage.pass(problem); }
	
	}

private final static class CallSiteLinkage {
	
	final static AtomicReferenceArray<CallSiteLinkage> cells
	          = new AtomicReferenceArray<>(4);
	final Object value;
	final LinkageError error;
	
	static Object constant(MethodHandle maker, Object... args) {
		try {
		if (maker.type().parameterCount() < 2)
			throw new BootstrapMethodError();
		if (maker.type().parameterType(0) != MethodHandles.Lookup.class)
			throw new BootstrapMethodError();
		return MethodHandles.identity((Class<?>)args[2]).invoke(maker.invokeWithArguments(args));
		} catch (Error er) {
			throw er;
		} catch (Throwable problem) { throw new BootstrapMethodError(problem); }
	}

	static Object site(MethodHandle maker, Object... args) {
		try {
			final Object result = maker.invokeWithArguments(args);
			if (!(result instanceof CallSite)) {
				throw new ClassCastException();
			}
			if (!((CallSite)result).getTarget().type().equals(args[2])) {
				throw new WrongMethodTypeException();
			}
			return (CallSite) result;

		} catch (Error er) {
			throw er;
		} catch (Throwable problem) { throw new BootstrapMethodError(problem); }
	}

	static LinkageError failure(ReflectiveOperationException e) {
		if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
		LinkageError problem = new IncompatibleClassChangeError(e.getMessage());
		if (e instanceof IllegalAccessException) problem = new IllegalAccessError(e.getMessage());
		if (e instanceof NoSuchMethodException) problem = new NoSuchMethodError(e.getMessage());
		if (e instanceof NoSuchFieldException) problem = new NoSuchFieldError(e.getMessage());
		problem.initCause(e.getCause() == null ? e : e.getCause());
		return problem;
	}

	static <T extends Throwable> RuntimeException pass(final Throwable problem) throws T { throw (T) problem;}

	
	CallSiteLinkage(final Object value, final LinkageError error) {
		this.value = value;
		this.error = error;
	}
	
	static CallSiteLinkage keep(final int id, final Object value, final LinkageError error) {
		cells.compareAndSet(id, null, new CallSiteLinkage(value, error));
		return cells.get(id);
	
	}
	
	Object get() {
		if (error != null) throw error;
		
		return value;

	}
	
}

}
