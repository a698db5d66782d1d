/*
 * Saves and loads a membership record as a password-encrypted file. A save serializes the record
 * to JSON, derives a key from a per-machine password and a fresh random salt, encrypts the JSON,
 * and writes a short header followed by the ciphertext. A load reads that header back, derives the
 * same key and parses the decrypted JSON. Exceptions raised while reading or writing are logged as
 * warnings and reported as null or false. Algorithm names, warning messages and password source
 * names come from string getters that link a call site through the dispatcher on first use and
 * cache it in the shared Linkage cells.
 */
package unnamed;

import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import network.sonoyuncu.launcher.json.models.JsonSonOyuncuMembership;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

import bootstrap.Dispatcher;

public class MembershipStore {
   /**
    * Fills a new salt on every save.
    */
   private static final SecureRandom secureRandom;
   private static final JsonParser jsonParser;

   /**
    * Returns null when the file is missing or not a regular file, lacks the marker byte, or cannot
    * be decrypted or parsed.
    */
   public static JsonSonOyuncuMembership loadMembership(File file) {
      return readEncryptedMembership(file);
   }

   /**
    * Returns true only after the whole file has been written; an existing file at that path is
    * overwritten.
    */
   public static boolean saveMembership(JsonSonOyuncuMembership membership, File file) {
      return writeEncryptedMembership(membership, file);
   }

   // File layout: marker byte 31, 8-byte salt, IV length, IV, then the ciphertext
   private static JsonSonOyuncuMembership readEncryptedMembership(File file) {
      try {
         if (file.exists() && file.isFile()) {
            byte[] encrypted = null;
            byte[] iv = null;
            byte[] salt = null;
            FileInputStream fileStream = new FileInputStream(file);
            Throwable fileFailure = null;

            try {
               DataInputStream dataStream = new DataInputStream(fileStream);
               Throwable dataFailure = null;

               try {
                  // Any other first byte, including -1 for an empty file, ends the load with null
                  // and no warning; the finally blocks still close both streams.
                  if (dataStream.read() != 31) {
                     return null;
                  }

                  salt = new byte[8];
                  dataStream.read(salt, 0, salt.length);
                  // Read as a 4-byte big-endian int, which matches writeInt in the save path.
                  int ivLength = dataStream.readInt();
                  iv = new byte[ivLength];
                  dataStream.read(iv, 0, iv.length);
                  ByteArrayOutputStream contents = new ByteArrayOutputStream();
                  byte[] buffer = new byte[1024];

                  int count;
                  // Everything after the IV, up to end of stream, is taken as ciphertext.
                  while((count = dataStream.read(buffer, 0, buffer.length)) != -1) {
                     contents.write(buffer, 0, count);
                  }

                  encrypted = contents.toByteArray();
               } catch (Throwable failure) {
                  // Remembered so that a failure while closing is attached to this one rather than
                  // replacing it; the rethrow reaches the outer Exception handler.
                  dataFailure = failure;
                  throw failure;
               } finally {
                  if (dataStream != null) {
                     closeQuietly(dataStream, dataFailure);
                  }

               }
            } catch (Throwable failure) {
               fileFailure = failure;
               throw failure;
            } finally {
               if (fileStream != null) {
                  closeQuietly(fileStream, fileFailure);
               }

            }

            if (encrypted == null) {
               return null;
            } else {
               SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(getAlgorithmName());
               // Salt, 65536 iterations and a 128-bit length must match the save exactly, and the
               // password must be the same machine secret; otherwise decryption or JSON parsing
               // fails and the load returns null.
               SecretKey key = keyFactory.generateSecret(new PBEKeySpec(getMachineSecret().toCharArray(), salt, 65536, 128));
               // Rewraps the derived key bytes under the key algorithm name so the cipher accepts
               // them.
               SecretKeySpec keySpec = new SecretKeySpec(key.getEncoded(), getKeyAlgorithmName());
               Cipher cipher = Cipher.getInstance(getTransformationName());
               // Uses the IV stored in the file header, since the save let the cipher choose it.
               cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv));
               byte[] decrypted = cipher.doFinal(encrypted);
               // Decoded as UTF-8, the same charset the save used to encode the JSON.
               return JsonSonOyuncuMembership.fromJsonElement(jsonParser.parse(new String(decrypted, StandardCharsets.UTF_8)));
            }
         } else {
            return null;
         }
      } catch (Exception exception) {
         // Reached for a wrong password, a short or damaged file, a missing algorithm, or a null
         // password from getMachineSecret.
         LogManager.getRootLogger().log(Level.WARN, getReadFailureMessage(), exception);
         return null;
      }
   }

   private static boolean writeEncryptedMembership(JsonSonOyuncuMembership membership, File file) {
      try {
         byte[] salt = new byte[8];
         // A new salt per save means saving the same record twice produces different files.
         secureRandom.nextBytes(salt);
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(getWriteAlgorithmName());
         SecretKey key = keyFactory.generateSecret(new PBEKeySpec(getMachineSecret().toCharArray(), salt, 65536, 128));
         SecretKeySpec keySpec = new SecretKeySpec(key.getEncoded(), getWriteKeyAlgorithmName());
         Cipher cipher = Cipher.getInstance(getWriteTransformationName());
         // No IV is passed, so the cipher generates one during init; it is read back on the next
         // line so it can be stored in the header.
         cipher.init(Cipher.ENCRYPT_MODE, keySpec);
         IvParameterSpec ivSpec = cipher.getParameters().getParameterSpec(IvParameterSpec.class);
         byte[] iv = ivSpec.getIV();
         // The record is encrypted as its JSON text in UTF-8.
         byte[] plain = membership.toJsonObject().toString().getBytes(StandardCharsets.UTF_8);
         byte[] encrypted = cipher.doFinal(plain);
         // The file is opened only after encryption has succeeded, so a key or cipher failure
         // leaves any existing file untouched.
         FileOutputStream fileStream = new FileOutputStream(file);
         Throwable fileFailure = null;

         try {
            DataOutputStream dataStream = new DataOutputStream(fileStream);
            Throwable dataFailure = null;

            try {
               // Header fields go out in the order the load reads them: marker, salt, IV length,
               // IV, ciphertext.
               dataStream.write(31);
               dataStream.write(salt, 0, salt.length);
               dataStream.writeInt(iv.length);
               dataStream.write(iv, 0, iv.length);
               dataStream.write(encrypted, 0, encrypted.length);
            } catch (Throwable failure) {
               dataFailure = failure;
               throw failure;
            } finally {
               if (dataStream != null) {
                  closeQuietly(dataStream, dataFailure);
               }

            }
         } catch (Throwable failure) {
            fileFailure = failure;
            throw failure;
         } finally {
            if (fileStream != null) {
               closeQuietly(fileStream, fileFailure);
            }

         }

         return true;
      } catch (Exception exception) {
         // Any Exception, including a null password or an I/O error, turns into a logged warning
         // and a false result.
         LogManager.getRootLogger().log(Level.WARN, getWriteFailureMessage(), exception);
         return false;
      }
   }

   // Password for key derivation: an environment variable, else the host name, else a system property
   private static String getMachineSecret() {
      try {
         // An unset or empty variable falls through to the host name; exceptions here are
         // swallowed for the same reason.
         String fromEnvironment = System.getenv(getEnvironmentVariableName());
         if (fromEnvironment != null && !fromEnvironment.isEmpty()) {
            return fromEnvironment;
         }
      } catch (Exception ignored) {
      }

      try {
         // Host name lookup failures are ignored so the system property can still be tried.
         String hostName = InetAddress.getLocalHost().getHostName();
         if (hostName != null && !hostName.isEmpty()) {
            return hostName;
         }
      } catch (Exception ignored) {
      }

      // Returns null if the property is unset; callers then fail on toCharArray, which their
      // Exception handlers log.
      return System.getProperty(getSystemPropertyName());
   }

   /**
    * On first call this links cell 0 through the dispatcher with a constant argument; a linkage
    * error is cached too, so every later call rethrows that same error instead of relinking.
    */
   private static String getAlgorithmName() {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(Linkage.bootstrapHandle(), MethodHandles.lookup(), "get", Linkage.stringGetterType(), 17179869195L), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact type ()String, which the cast provides and which site has
         // already checked against the target.
         return (String)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         // Rethrows the original throwable unwrapped, checked or not.
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same pattern as getAlgorithmName, using cell 2 and its own constant argument.
    */
   private static String getKeyAlgorithmName() {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(Linkage.bootstrapHandle(), MethodHandles.lookup(), "get", Linkage.stringGetterType(), 12884901923L), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same pattern, using cell 3.
    */
   private static String getTransformationName() {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(Linkage.bootstrapHandle(), MethodHandles.lookup(), "get", Linkage.stringGetterType(), 17179869196L), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same pattern, using cell 4.
    */
   private static String getReadFailureMessage() {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(Linkage.bootstrapHandle(), MethodHandles.lookup(), "get", Linkage.stringGetterType(), 71L), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Passes the same constant argument as getAlgorithmName but is linked and cached separately in
    * cell 5.
    */
   private static String getWriteAlgorithmName() {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(Linkage.bootstrapHandle(), MethodHandles.lookup(), "get", Linkage.stringGetterType(), 17179869195L), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Passes the same constant argument as getKeyAlgorithmName, cached separately in cell 6.
    */
   private static String getWriteKeyAlgorithmName() {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(Linkage.bootstrapHandle(), MethodHandles.lookup(), "get", Linkage.stringGetterType(), 12884901923L), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Passes the same constant argument as getTransformationName, cached separately in cell 7.
    */
   private static String getWriteTransformationName() {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.site(Linkage.bootstrapHandle(), MethodHandles.lookup(), "get", Linkage.stringGetterType(), 17179869196L), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Passes the same constant argument as getReadFailureMessage, cached separately in cell 8.
    */
   private static String getWriteFailureMessage() {
      Linkage linked = Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage.keep(8, Linkage.site(Linkage.bootstrapHandle(), MethodHandles.lookup(), "get", Linkage.stringGetterType(), 71L), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same pattern, using cell 9.
    */
   private static String getEnvironmentVariableName() {
      Linkage linked = Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = Linkage.keep(9, Linkage.site(Linkage.bootstrapHandle(), MethodHandles.lookup(), "get", Linkage.stringGetterType(), 17179869197L), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same pattern, using cell 10.
    */
   private static String getSystemPropertyName() {
      Linkage linked = Linkage.cells.get(10);
      if (linked == null) {
         try {
            linked = Linkage.keep(10, Linkage.site(Linkage.bootstrapHandle(), MethodHandles.lookup(), "get", Linkage.stringGetterType(), 17179869198L), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Closes the resource; a failure while closing is suppressed into the primary failure, if any
   private static void closeQuietly(AutoCloseable resource, Throwable primary) throws Exception {
      // With no primary failure, an exception from close propagates as the method's own exception.
      if (primary == null) {
         resource.close();
      } else {
         try {
            resource.close();
         } catch (Throwable closeFailure) {
            // Keeps the original failure as the one that propagates, with the close failure
            // recorded on it.
            primary.addSuppressed(closeFailure);
         }
      }

   }

   static {
      // Both helpers are created once at class initialization and shared by every call.
      jsonParser = new JsonParser();
      secureRandom = new SecureRandom();
   }

   // Lazily links call sites through the dispatcher and caches each result, or its linkage error, per cell
   private static final class Linkage {
      /**
       * Eleven slots: slot 1 holds the dispatcher's bootstrap handle, and slots 0 and 2 to 10 hold
       * one call site each for the string getters.
       */
      static final AtomicReferenceArray<Linkage> cells;
      /**
       * Holds the linked object; when linking failed it is null and error is set instead.
       */
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         // Only the first store into an empty slot succeeds, so when threads race on first use
         // every caller ends up with the same cached entry.
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return (Linkage)cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            // The same error instance is rethrown on each access.
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            // arguments[2] is the MethodType the getter passed; the target must have exactly that
            // type for the later invokeExact to work.
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // Accepts only bootstraps that take at least two parameters and whose first one is a
            // Lookup.
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               // The identity handle for the class in arguments[2] converts the bootstrap result
               // to that type or fails the call.
               return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         // An existing LinkageError cause is reused as it is.
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            // Starts from IncompatibleClassChangeError and narrows by exception type, e.g.
            // NoSuchMethodException becomes NoSuchMethodError with the same message.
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

            ((Throwable)error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return (LinkageError)error;
         }
      }

      @SuppressWarnings("unchecked")
      static <T extends Throwable> java.lang.RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }

      static MethodType bootstrapType() {
         // Signature (Lookup, String, MethodType, long) returning CallSite; if
         // Dispatcher.bootstrap does not match it, findStatic fails and the failure becomes a
         // cached NoSuchMethodError.
         Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, Long.TYPE};
         return MethodType.methodType(CallSite.class, parameters);
      }

      static MethodType stringGetterType() {
         Class[] parameters = new Class[0];
         return MethodType.methodType(String.class, parameters);
      }

      static MethodHandle bootstrapHandle() {
         // Slot 1 is shared by every getter, so the dispatcher method is looked up at most once
         // unless a race adds extra lookups.
         Object linked = (Linkage)cells.get(1);
         if (linked == null) {
            try {
               linked = keep(1, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapType()), (LinkageError)null);
            } catch (ReflectiveOperationException exception) {
               linked = keep(1, (Object)null, failure(exception));
            } catch (LinkageError error) {
               linked = keep(1, (Object)null, error);
            }
         }

         return (MethodHandle)((Linkage)linked).get();
      }

      static {
         // Sized for slots 0 through 10.
         cells = new AtomicReferenceArray(11);
      }
   }
}
