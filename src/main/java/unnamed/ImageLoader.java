/*
 * Loads player head images from skin images downloaded by URL, caching the cut-out heads for five
 * minutes, and offers blocking and asynchronous variants plus plain image downloads. A skin URL
 * comes from urlTemplate with the player name swapped in for placeholder; the head is the 8x8
 * square at (8,8), with the 8x8 square at (40,8) optionally drawn over it, and the filtered
 * variants skip that overlay when it is a single flat colour. All asynchronous work runs on one
 * shared daemon executor and reports through listener callbacks on that thread. String constants
 * such as placeholder, the thread name format, URL parts and log messages come from
 * Dispatcher.bootstrap call sites, linked once per slot and kept in CallSiteLinkage.cells.
 */
package unnamed;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.io.ByteStreams;
import com.google.common.io.Files;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

import bootstrap.Dispatcher;

public class ImageLoader {
    /**
     * Set during class initialization from a dispatcher call site, so a linkage failure here fails
     * the first use of the class; every occurrence of this text in urlTemplate is replaced by the
     * player name.
     */
    public static String placeholder = placeholderValue();

    /**
     * Must be assigned before any skin lookup; while it is null, isCached throws a
     * NullPointerException and the loaders end in their catch blocks, returning null or calling
     * onFailure.
     */
    public static String urlTemplate;
    /**
     * Entries expire five minutes after being written, whether or not they are read; callers get
     * the cached BufferedImage itself, so drawing on a returned head changes what later callers
     * receive.
     */
    private static Cache<String, BufferedImage> imageCache = CacheBuilder.newBuilder()
        .expireAfterWrite(5, TimeUnit.MINUTES).build();

    /**
     * One worker thread, so async tasks run one at a time in submission order; daemon, so it does
     * not keep the JVM alive.
     */
    private static ExecutorService downloadExecutor = Executors.newSingleThreadExecutor(
        new ThreadFactoryBuilder().setNameFormat(threadNameFormat()).setDaemon(true).build());

    /**
     * Reports true when any variant (with or without accessories, filtered or not) is cached,
     * because every key is this URL followed by two booleans; it scans all keys, so cost grows
     * with cache size.
     */
    public static boolean isCached(String playerName) {
        String url = urlTemplate.replace(placeholder, playerName);

        return imageCache.asMap().keySet().stream().anyMatch(key -> key.startsWith(url));
    }

    /**
     * Returns null when loadSkin fails; otherwise scales the 8x8 head to a pixelSize by pixelSize
     * square, for example 8x8 to 50x50 for pixelSize 50.
     */
    public static Image loadScaledSkin(String playerName, boolean includeAccessories, int pixelSize) {
        BufferedImage originalImage = loadSkin(playerName, includeAccessories);

        if (originalImage == null) {
            return null;
        }

        return originalImage.getScaledInstance(pixelSize, pixelSize, Image.SCALE_SMOOTH);
    }

    public static void loadScaledSkinAsync(
        final String playerName,
        final boolean includeAccessories,
        final int pixelSize,
        final HeadFutureListener listener) {
        // Goes through the filtered loader, so the overlay is skipped when it is flat black or
        // white, unlike the blocking loadScaledSkin.
        loadSkinFilteredAsync(playerName, includeAccessories, new HeadFutureListener() {
            @Override
            public void onLoaded(String playerName, boolean includeAccessories, Image image) {
                // A null image is forwarded unscaled, since getScaledInstance cannot be called on
                // null.
                if (image == null) {
                    listener.onLoaded(playerName, includeAccessories, image);
                    return;
                }

                listener.onLoaded(playerName, includeAccessories, image.getScaledInstance(pixelSize, pixelSize, Image.SCALE_SMOOTH));
            }

            @Override
            public void onFailure(Exception e) {
                listener.onFailure(e);
            }
        });
    }

    public static Image loadScaledSkinFiltered(String playerName, boolean includeAccessories, int pixelSize) {
        BufferedImage originalImage = loadSkinFiltered(playerName, includeAccessories);

        if (originalImage == null) {
            return null;
        }

        return originalImage.getScaledInstance(pixelSize, pixelSize, Image.SCALE_SMOOTH);
    }

    /**
     * Blocking; returns null instead of throwing on any failure, after logging a warning.
     */
    public static BufferedImage loadSkin(String playerName, boolean includeAccessories) {
        try {
            String imageUrl = urlTemplate.replace(placeholder, playerName);
            URL url = new URL(imageUrl);

            // Key ends in "false" for the unfiltered variant, so a filtered entry for the same
            // player is never returned here.
            BufferedImage cached = imageCache.getIfPresent(cacheKey(url, includeAccessories, false));
            if (cached != null) {
                return cached;
            }

            // ImageIO.read returns null when no reader matches the data, and the next line then
            // throws, which the catch turns into a null result.
            BufferedImage originalImage = ImageIO.read(url);
            // The source must be at least 16x16 for this crop and at least 48 wide for the overlay
            // crop (40 + 8); a smaller image throws and yields null. The subimage shares pixels
            // with originalImage, so the overlay drawn next is written into the downloaded raster.
            BufferedImage avatarImage = originalImage.getSubimage(8, 8, 8, 8);

            if (includeAccessories) {
                BufferedImage accessoryImage = originalImage.getSubimage(40, 8, 8, 8);
                Graphics2D graphics = avatarImage.createGraphics();
                // Drawn at (0,0) over the head with alpha blending, so transparent overlay pixels
                // leave the face visible.
                graphics.drawImage(accessoryImage, 0, 0, null);
                graphics.dispose();
            }

            imageCache.put(cacheKey(url, includeAccessories, false), avatarImage);

            return avatarImage;
        } catch (Exception e) {
            LogManager.getRootLogger().log(Level.WARN, skinLoadFailedMessage(), e);
            return null;
        }
    }

    /**
     * Same steps as loadSkin, except the overlay is skipped when ImageTools.isUniformColor returns
     * true for Color.BLACK or for Color.WHITE, and results are cached under the filtered key.
     */
    public static BufferedImage loadSkinFiltered(String playerName, boolean includeAccessories) {
        try {
            String imageUrl = urlTemplate.replace(placeholder, playerName);
            URL url = new URL(imageUrl);

            BufferedImage cached = imageCache.getIfPresent(cacheKey(url, includeAccessories, true));
            if (cached != null) {
                return cached;
            }

            BufferedImage originalImage = ImageIO.read(url);
            BufferedImage avatarImage = originalImage.getSubimage(8, 8, 8, 8);

            if (includeAccessories) {
                BufferedImage accessoryImage = originalImage.getSubimage(40, 8, 8, 8);
                if (!ImageTools.isUniformColor(accessoryImage, Color.BLACK) && !ImageTools.isUniformColor(accessoryImage, Color.WHITE)) {
                    Graphics2D graphics = avatarImage.createGraphics();
                    graphics.drawImage(accessoryImage, 0, 0, null);
                    graphics.dispose();
                }
            }

            imageCache.put(cacheKey(url, includeAccessories, true), avatarImage);

            return avatarImage;
        } catch (Exception e) {
            LogManager.getRootLogger().log(Level.WARN, skinFilterFailedMessage(), e);
            return null;
        }
    }

    /**
     * Final URL is quietUrlPrefix, then imageUrl, then skinPathSeparator, then the scale, for
     * example scale 64 appends "64"; every exception, including a malformed URL, is printed and
     * turned into null.
     */
    public static BufferedImage fetchHeadQuietly(String imageUrl, int scale) {
        try {
            URL url = new URL(new StringBuilder(quietUrlPrefix()).append(imageUrl).append(skinPathSeparator()).append(scale).toString());
            HttpURLConnection httpConn = null;
            InputStream input = null;
            try {
                httpConn = (HttpURLConnection) url.openConnection();
                // Redirects are followed only within the same protocol by HttpURLConnection.
                httpConn.setInstanceFollowRedirects(true);
                httpConn.setDoInput(true);
                httpConn.connect();

                input = httpConn.getInputStream();
                // Returns null rather than throwing when the response cannot be decoded as an
                // image.
                return ImageIO.read(input);
            } finally {
                // Stream is closed before disconnecting; close failures are only printed so they
                // cannot replace the result or the original exception.
                if (input != null) {
                    try {
                        input.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (httpConn != null) {
                    try {
                        httpConn.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Like fetchHeadQuietly but built from urlPrefix and headPathSeparator, and IO failures reach
     * the caller; ImageIO.read may still return null.
     */
    public static BufferedImage fetchHead(String imageUrl, int scale) throws IOException {
        URL url = new URL(new StringBuilder(urlPrefix()).append(imageUrl).append(headPathSeparator()).append(scale).toString());
        HttpURLConnection httpConn = null;
        InputStream input = null;
        try {
            httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setDoInput(true);
            httpConn.connect();

            input = httpConn.getInputStream();
            return ImageIO.read(input);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (httpConn != null) {
                try {
                    httpConn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The listener gets imageUrl in the playerName slot and true for includeAccessories; only
     * IOException reaches onFailure, other exceptions end the task without a callback.
     */
    public static void fetchHeadAsync(final String imageUrl, final int scale, final HeadFutureListener listener) {
        downloadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    BufferedImage img = fetchHead(imageUrl, scale);
                    listener.onLoaded(imageUrl, true, img);
                } catch (IOException e) {
                    listener.onFailure(e);
                }
            }
        });
    }

    /**
     * With a null output the stream is decoded directly; otherwise the whole body is read into
     * memory first, so it can be both written to the file and decoded without reading the
     * connection twice.
     */
    private static BufferedImage downloadImage(String fileUrl, File output) throws IOException {
        URL url = new URL(fileUrl);
        HttpURLConnection httpConn = null;
        InputStream input = null;
        try {
            httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setDoInput(true);
            httpConn.connect();

            input = httpConn.getInputStream();
            if (output == null) {
                return ImageIO.read(input);
            }

            byte[] bytes = ByteStreams.toByteArray(input);

            // The file is written before decoding, so it holds the downloaded bytes even when they
            // turn out not to be an image and null is returned.
            Files.write(bytes, output);

            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes, 0, bytes.length);

            try {
                return ImageIO.read(byteArrayInputStream);
            } finally {
                try {
                    byteArrayInputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (httpConn != null) {
                try {
                    httpConn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Downloads without saving, by passing a null file to the shared path.
     */
    public static void fetchImageAsync(final String imageUrl, final ImageDownloadListener listener) {
        fetchImageToFileAsync(imageUrl, null, listener);
    }

    public static void fetchImageToFileAsync(final String imageUrl, final File output, final ImageDownloadListener listener) {
        downloadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the single download thread, so the listener is called there and not
                    // on the caller's thread.
                    BufferedImage img = fetchImage(imageUrl, output);
                    listener.onLoaded(img);
                } catch (IOException e) {
                    listener.onFailure(e);
                }
            }
        });
    }

    /**
     * Only IOException is routed to onFailure; a file ImageIO cannot decode gives onLoaded(null).
     */
    public static void readImageAsync(final File file, final ImageDownloadListener listener) {
        downloadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    BufferedImage img = ImageIO.read(file);
                    listener.onLoaded(img);
                } catch (IOException e) {
                    listener.onFailure(e);
                }
            }
        });
    }

    /**
     * Asynchronous twin of loadSkinFiltered sharing its cache keys, so a head loaded by either is
     * reused by the other; a cache hit still waits behind earlier queued tasks before the listener
     * is called.
     */
    public static void loadSkinFilteredAsync(final String playerName,
                                             final boolean includeAccessories,
                                             final HeadFutureListener listener) {
        downloadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String imageUrl = urlTemplate.replace(placeholder, playerName);
                    URL url = new URL(imageUrl);

                    BufferedImage cached = getCache().getIfPresent(cacheKey(url, includeAccessories, true));
                    if (cached != null) {
                        listener.onLoaded(playerName, includeAccessories, cached);
                        return;
                    }

                    BufferedImage originalImage = ImageIO.read(url);
                    BufferedImage image = originalImage.getSubimage(8, 8, 8, 8);

                    if (includeAccessories) {
                        BufferedImage accessoryImage = originalImage.getSubimage(40, 8, 8, 8);

                        if (!ImageTools.isUniformColor(accessoryImage, Color.BLACK) && !ImageTools.isUniformColor(accessoryImage, Color.WHITE)) {
                            Graphics2D graphics = image.createGraphics();
                            graphics.drawImage(accessoryImage, 0, 0, null);
                            graphics.dispose();
                        }
                    }

                    getCache().put(cacheKey(url, includeAccessories, true), image);

                    listener.onLoaded(playerName, includeAccessories, image);
                } catch (Exception e) {
                    // Every failure is logged and then also passed to the listener, so callers
                    // need not log again.
                    LogManager.getRootLogger().log(Level.WARN, warnMessage(), e);
                    listener.onFailure(e);
                }
            }

            // Resolves a string constant through the dispatcher's call site
            private String warnMessage() {
                // Slot 0 belongs to this anonymous class; it is linked on first use and reused on
                // later calls.
                CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
                if (linked == null) {
                    try {
                        linked = CallSiteLinkage.keep(0,
                            CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "get", messageType(), 71L), null);
                    } catch (LinkageError error) {
                        linked = CallSiteLinkage.keep(0, null, error);
                    }
                }
                try {
                    // The (String) cast makes the exact call type ()String, which must match the
                    // target type that site already checked.
                    return (String) ((CallSite) linked.get()).getTarget().invokeExact();
                } catch (Throwable thrown) {
                    // Rethrows the original throwable unchanged; the throw keyword is only there
                    // so the compiler sees the method end.
                    throw CallSiteLinkage.pass(thrown);
                }
            }

            private MethodHandle bootstrapHandle() {
                // Slot 1 keeps the bootstrap handle, or the LinkageError from failing to find it,
                // so a missing method fails the same way on each call.
                CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
                if (linked == null) {
                    try {
                        linked = CallSiteLinkage.keep(1,
                            MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapType()), null);
                    } catch (ReflectiveOperationException error) {
                        linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
                    } catch (LinkageError error) {
                        linked = CallSiteLinkage.keep(1, null, error);
                    }
                }
                return (MethodHandle) linked.get();
            }

            private MethodType bootstrapType() {
                // Matches Dispatcher.bootstrap: lookup, name, call type and a long argument,
                // returning a CallSite.
                Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class};
                return MethodType.methodType(CallSite.class, parameters);
            }

            private MethodType messageType() {
                Class<?>[] parameters = {};
                return MethodType.methodType(String.class, parameters);
            }
        });
    }

    public static Icon createIcon(String playerName) {
        // 50x50 head with the unfiltered overlay; null when loading fails.
        Image head = loadScaledSkin(playerName, true, 50);
        return head == null ? null : new ImageIcon(head);
    }

    /**
     * Blocking download; a non-null file also receives the raw bytes.
     */
    public static BufferedImage fetchImage(String imageUrl, File file) throws IOException {
        return downloadImage(imageUrl, file);
    }

    /**
     * Exposes the shared cache so the async loader and outside code use the same entries.
     */
    public static Cache<String, BufferedImage> getCache() {
        return imageCache;
    }

    // One cache entry per player and head variant (hat layer or not, hat layer filtered or not)
    private static String cacheKey(URL url, boolean includeAccessories, boolean filtered) {
        // Booleans append as text, so a URL u gives keys u + "truefalse", u + "truetrue" and so
        // on; isCached depends on keys starting with the URL.
        return url.toString() + includeAccessories + filtered;
    }

    // Resolves a string constant through the dispatcher's call site
    private static String placeholderValue() {
        // Slot 2; runs during static initialization because placeholder's initializer calls it.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2,
                    CallSiteLinkage.site(dispatcherHandle(), MethodHandles.lookup(), "get", stringConstantType(), 25769803890L), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle dispatcherHandle() {
        // Slot 3 holds the single dispatcher handle shared by every static string slot, so
        // Dispatcher.bootstrap is looked up at most once for them.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", dispatcherBootstrapType()),
                    null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(3, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType dispatcherBootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType stringConstantType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(String.class, parameters);
    }

    private static String threadNameFormat() {
        // Slot 4; called while the executor field is being initialized, so a failure here fails
        // class initialization.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4,
                    CallSiteLinkage.site(dispatcherHandle(), MethodHandles.lookup(), "get", stringConstantType(), 25769803891L), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String skinLoadFailedMessage() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                // Uses the same long argument as slot 6 and as warnMessage, but each slot links
                // its own call site.
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(dispatcherHandle(), MethodHandles.lookup(), "get", stringConstantType(), 71L), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String skinFilterFailedMessage() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(dispatcherHandle(), MethodHandles.lookup(), "get", stringConstantType(), 71L), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String skinPathSeparator() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                // Same long argument as headPathSeparator, linked in its own slot.
                linked = CallSiteLinkage.keep(7,
                    CallSiteLinkage.site(dispatcherHandle(), MethodHandles.lookup(), "get", stringConstantType(), 25769803893L), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String quietUrlPrefix() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                // Same long argument as urlPrefix, linked in its own slot.
                linked = CallSiteLinkage.keep(8,
                    CallSiteLinkage.site(dispatcherHandle(), MethodHandles.lookup(), "get", stringConstantType(), 25769803892L), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String headPathSeparator() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9,
                    CallSiteLinkage.site(dispatcherHandle(), MethodHandles.lookup(), "get", stringConstantType(), 25769803893L), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String urlPrefix() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10,
                    CallSiteLinkage.site(dispatcherHandle(), MethodHandles.lookup(), "get", stringConstantType(), 25769803892L), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Callback for head loads; both methods run on the download thread when used by the async
     * loaders.
     */
    public interface HeadFutureListener {
        void onLoaded(String playerName, boolean includeAccessories, Image image);

        void onFailure(Exception e);
    }

    /**
     * Callback for raw image downloads and file reads.
     */
    public interface ImageDownloadListener {
        void onLoaded(BufferedImage image);

        void onFailure(Exception e);
    }

	/**
	 * Memo of one linked value or linkage failure per numbered slot; slots are never cleared, so
	 * each call site is resolved at most once for the life of the class.
	 */
	private static final class CallSiteLinkage {
		/**
		 * Holds exactly eleven slots, 0 to 10, each fixed to one method above; a new slot index
		 * needs a larger array.
		 */
		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(11);
		final Object value;
		/**
		 * Non-null only when linking failed; value is then null.
		 */
		final LinkageError error;
		
		CallSiteLinkage(Object v, LinkageError e) {
			value = v;
			error = e;
		}
		
		/**
		 * compareAndSet makes the first stored result win when threads race; the loser's work is
		 * dropped and every caller gets the stored entry.
		 */
		static CallSiteLinkage keep(int k, Object v, LinkageError e) {
			cells.compareAndSet(k, null, new CallSiteLinkage(v, e));
			return cells.get(k);
		}
		
		/**
		 * Rethrows the stored error on every call, so a failed link never retries.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}
		
		/**
		 * args are lookup, name, call type and the long constant; the bootstrap must return a
		 * CallSite whose target type equals args[2].
		 */
		static Object site(MethodHandle bsm, Object... args) {
			try {
				Object r = bsm.invokeWithArguments(args);
				if (r instanceof CallSite) {
					MethodType targetType = ((CallSite)r).getTarget().type();
					if (!targetType.equals(args[2])) {
						// Thrown inside the try, so it reaches the caller wrapped in
						// BootstrapMethodError, as does the ClassCastException below.
						throw new WrongMethodTypeException();
					}
					return r;
				}
				throw new ClassCastException();
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}
		
		/**
		 * Accepts only a bootstrap with at least two parameters whose first is a Lookup; the
		 * result is passed through an identity handle typed by args[2], used as a Class, to adapt
		 * it to that type.
		 */
		static Object constant(MethodHandle bsm, Object... args) {
			try {
				if (bsm.type().parameterCount() >= 2 && bsm.type().parameterType(0) == MethodHandles.Lookup.class) {
					return MethodHandles.identity((Class<?>)args[2]).invoke(bsm.invokeWithArguments(args));
				}
				throw new BootstrapMethodError();
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}
		
		/**
		 * Maps lookup exceptions to the matching LinkageError: IllegalAccessException to
		 * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
		 * NoSuchFieldError, and anything else to IncompatibleClassChangeError; a cause that is
		 * already a LinkageError is returned as is.
		 */
		static LinkageError failure(ReflectiveOperationException e) {
			if (e.getCause() instanceof LinkageError) {
				return (LinkageError)e.getCause();
			}
			LinkageError r = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException) {
				r = new IllegalAccessError(e.getMessage());
			}
			if (e instanceof NoSuchMethodException) {
				r = new NoSuchMethodError(e.getMessage());
			}
			if (e instanceof NoSuchFieldException) {
				r = new NoSuchFieldError(e.getMessage());
			}
			// The new error has no cause yet, so initCause succeeds; it points at the underlying
			// cause when there is one, otherwise at the exception itself.
			r.initCause(e.getCause() == null ? e : e.getCause());
			return r;
		}
		
		/**
		 * The unchecked cast to T is erased, so any checked throwable escapes without being
		 * declared; the RuntimeException return type only lets callers write throw pass(t), and
		 * nothing is ever returned.
		 */
		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
			throw (T)t;
		}
	}
	
}
