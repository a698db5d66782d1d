package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.invoke.CallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import javax.net.ssl.HttpsURLConnection;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

import bootstrap.Dispatcher;

/**
 * Update checker for a cached bootstrap file.
 *
 * - Fetches a JSON descriptor and reads a version value and an object
 *   holding the checksum and the download url of the file.
 * - If the cached file is missing, its checksum differs from the advertised
 *   one or the version does not match, the file is downloaded again once the
 *   `UserBridge` agrees.
 * - The downloaded file is verified against the advertised checksum before
 *   being launched.
 *
 * Callers construct an `UpdateChecker` with the directory for the
 * bootstrap cache, then call `update(UserBridge)` (pass null to skip).
 */
public class UpdateChecker {
    private static final String bootstrapUrl;
    private static final int maxAttempts = 3;
    // JSON parser used to read the bootstrap descriptor
    private static final JsonParser parser = new JsonParser();

    /**
     * Directory used to store/check the cached bootstrap binary.
     */
    private File directory;

    static {
        bootstrapUrl = readBootstrapUrl();
    }

    public UpdateChecker(File directory) {
        this.directory = directory;
    }

    /**
     * Attempts to fetch the bootstrap JSON descriptor. Tries up to
     * `maxAttempts` times and returns the parsed JSON object or null if
     * fetching/parsing fails.
     */
    private JsonObject fetchBootstrap() {
        for (int i = 0; i < maxAttempts; i++) {
            try {
                URL url = new URL(LauncherConfigLoader.serverAddress(readFetchUrl()));
                HttpURLConnection conn;
                if (url.getProtocol().equalsIgnoreCase(readProtocolHttps())) {
                    conn = (HttpsURLConnection) url.openConnection();
                } else {
                    conn = (HttpURLConnection) url.openConnection();
                }
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                conn.connect();

                InputStream in = null;
                Reader reader = null;
                try {
                    in = conn.getInputStream();
                    reader = new InputStreamReader(in, Charset.forName(readCharsetName()));
                    // parse the response body into a JsonElement and return if it's a JSON object
                    JsonElement json = parser.parse(reader);
                    if (json != null && json.isJsonObject()) {
                        return json.getAsJsonObject();
                    }
                    // otherwise fallthrough to retry
                } finally {
                    // Close reader, stream and disconnect the HTTP connection quietly
                    try { if (reader != null) reader.close(); } catch (Exception ignore) {}
                    try { if (in != null) in.close(); } catch (Exception ignore) {}
                    try { if (conn != null) conn.disconnect(); } catch (Exception ignore) {}
                }
            } catch (Exception ex) {
                // Log the failed attempt at WARN level
                LogManager.getRootLogger().log(Level.WARN, readFetchFailedMessage(), ex);
            }
        }
        return null;
    }

    /**
     * Main routine for update checking. This method:
     * - Fetches the bootstrap descriptor
     * - Compares the version with the launcher's value and the checksum with the cached binary
     * - If needed and a `UserBridge` confirms, downloads the new binary
     * - Verifies the checksum and, on success, launches the new process and
     *   exits the current JVM.
     *
     * The `bridge` parameter may be null in which case the updater will
     * log, decide not to apply updates and return.
     */
    public void update(UserBridge bridge) {
        LogManager.getRootLogger().info(readCheckingMessage());
        JsonObject bootstrap = fetchBootstrap();
        // If the remote metadata doesn't provide a version field treat it as null
        String version = (bootstrap != null && bootstrap.has(readVersionKey()) && bootstrap.get(readVersionKeyCheck()).isJsonPrimitive()) ? bootstrap.get(readVersionKeyRead()).getAsString() : null;
        // Extract the `artifacts` object; may be absent
        JsonObject artifacts = bootstrap == null ? null : bootstrap.getAsJsonObject(readArtifactsKey());
        String hashRemote = (artifacts != null && artifacts.has(readHashKey()) && artifacts.get(readHashKeyCheck()).isJsonPrimitive()) ? artifacts.get(readHashKeyRead()).getAsString() : null;
        String urlRemote = (artifacts != null && artifacts.has(readUrlKey()) && artifacts.get(readUrlKeyCheck()).isJsonPrimitive()) ? artifacts.get(readUrlKeyRead()).getAsString() : null;

        // If remote metadata lacks either the artifact hash or url, warn the operator
        if (hashRemote == null || urlRemote == null) {
            LogManager.getRootLogger().warn(readMissingFieldsWarning());
        }

        LogManager.getRootLogger().info(readComparingMessage());
        // Determine whether the current cached bootstrap is considered current.
        // If remote version is not provided, the version is treated as current.
        boolean versionCurrent = (version == null) ? true : (Launcher.launcherVersion != null && Launcher.launcherVersion.equals(version));
        // bootstrap cache location
        File cacheFile = new File(directory, readBootstrapFileName());

        // If cache exists and its checksum matches remote and version is current, no update needed
        if (cacheFile.exists() && FileUtils.sha1(cacheFile).equals(hashRemote) && versionCurrent) {
            LogManager.getRootLogger().info(readUpToDateMessage());
            return;
        }

        LogManager.getRootLogger().info(readUpdateNeededMessage());
        if (bridge == null || !bridge.confirmUpdate()) {
            LogManager.getRootLogger().info(readSkippedMessage());
            return;
        }
        // Without the advertised checksum and url there is nothing to download: keep the cached file
        if (hashRemote == null || urlRemote == null) {
            bridge.onFailure();
            return;
        }

        // Delegate decision to the user bridge: if it returns true, download the new binary.
        // Download to the cache file
        LogManager.getRootLogger().info(readApplyingUpdateMessage());
        if (cacheFile.exists()) cacheFile.delete();

        // Notify bridge that download is starting
        if (bridge != null) bridge.onDownloadStart();

        // Download the file from urlRemote. This routine supports HTTP and HTTPS
        // and reports progress to the provided UserBridge if present.
        try {
            URL url = new URL(urlRemote);
            HttpURLConnection conn;
            if (url.getProtocol().equalsIgnoreCase(readProtocolHttpsAgain())) {
                conn = (HttpsURLConnection) url.openConnection();
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }
            conn.setReadTimeout(6000);
            conn.connect();

            InputStream in = null;
            OutputStream out = null;
            try {
                int contentLength = conn.getContentLength();
                in = conn.getInputStream();
                out = new FileOutputStream(cacheFile);
                int readTotal = 0;
                byte[] readOut = new byte[1024];
                int read;
                while ((read = in.read(readOut, 0, readOut.length)) != -1) {
                    out.write(readOut, 0, read);
                    readTotal += read;
                    if (bridge != null) bridge.onDownloadProgress(readTotal, contentLength);
                }
            } finally {
                // Always attempt to close output and input streams and the HTTP connection
                try { if (out != null) out.close(); } catch (Exception ignore) {}
                try { if (in != null) in.close(); } catch (Exception ignore) {}
                try { if (conn != null) conn.disconnect(); } catch (Exception ignore) {}
            }
        } catch (Exception ex) {
            LogManager.getRootLogger().warn(readDownloadFailedMessage(), ex);
            if (bridge != null) bridge.onFailure();
            return;
        }

        if (cacheFile.exists() && FileUtils.sha1(cacheFile).equals(hashRemote)) {
            if (bridge != null) bridge.onVerified();
            LogManager.getRootLogger().info(readLaunchingMessage());
            // Launch the executable; on Windows a platform-dependent suffix is
            // appended to its name. If the launched process is not alive right
            // after starting, bridge.onLaunchFailed() is called.
            try {
                File exe = new File(new File(System.getProperty(readSystemPropertyName()), readInstallFolderName()), readExecutableName() + (OperatingSystem.current() == OperatingSystem.WINDOWS ? readExeSuffix() : ""));
                // pass the path of the cached bootstrap file to the new process
                ProcessBuilder pb = new ProcessBuilder(exe.getAbsolutePath(), readUpdateArgument(), cacheFile.getAbsolutePath());
                // Launch with the bootstrap cache directory as working directory
                pb.directory(directory);
                Process process = pb.start();
                // If process died immediately treat it as a launch failure and keep this one running
                if (process == null || !process.isAlive()) {
                    if (bridge != null) bridge.onLaunchFailed();
                    return;
                }
                LogManager.getRootLogger().info(readStartedMessage());
                System.exit(0);
            } catch (Exception ex) {
                LogManager.getRootLogger().warn(readLaunchFailedMessage(), ex);
            }
        } else {
            LogManager.getRootLogger().warn(readVerifyFailedMessage());
            if (bridge != null) bridge.onFailure();
        }
    }

    public interface UserBridge {
        /**
         * Return true to download and apply the update.
         */
        boolean confirmUpdate();

        /**
         * Called when the download process is about to start.
         */
        void onDownloadStart();

        /**
         * Called with bytes downloaded and the advertised total size (content-length).
         */
        void onDownloadProgress(int done, int total);

        /**
         * Called when the downloaded file's checksum has been verified.
         */
        void onVerified();

        /**
         * Called if the update could not be downloaded or verified.
         */
        void onFailure();

        /**
         * Called if the launched process is not alive right after starting.
         * If launch succeeds the current process exits.
         */
        void onLaunchFailed();
    }

    // Lookup-based linkage for strings loaded from bootstrap.Dispatcher via Linkage$.site
    

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        java.lang.invoke.MethodHandle bh = null;
        if (Linkage$.cells.get(1) == null) {
            try {
                bh = java.lang.invoke.MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapType());
                Linkage$.keep(1, bh, null);
            } catch (ReflectiveOperationException e) {
                Linkage$.keep(1, null, Linkage$.failure(e));
            } catch (LinkageError le) {
                Linkage$.keep(1, null, le);
            }
        }
        return (java.lang.invoke.MethodHandle) Linkage$.cells.get(1).get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] ptypes = new Class<?>[] { java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class, long.class };
        return java.lang.invoke.MethodType.methodType(java.lang.invoke.CallSite.class, ptypes);
    }

    private static java.lang.invoke.MethodType stringGetterType() {
        return java.lang.invoke.MethodType.methodType(String.class, new Class<?>[] {});
    }

    private static String readBootstrapUrl() {
        if (Linkage$.cells.get(0) == null) {
            try {
                CallSite site = (CallSite) Linkage$.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "get", stringGetterType(), 76L);
                Linkage$.keep(0, site, null);
            } catch (LinkageError e) {
                Linkage$.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) Linkage$.cells.get(0).get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static String readFetchUrl() {
        if (Linkage$.cells.get(2) == null) {
            try {
                CallSite site = (CallSite) Linkage$.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "get", stringGetterType(), 76L);
                Linkage$.keep(2, site, null);
            } catch (LinkageError e) {
                Linkage$.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) Linkage$.cells.get(2).get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static String readProtocolHttps() {
        if (Linkage$.cells.get(3) == null) {
            try {
                CallSite site = (CallSite) Linkage$.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "get", stringGetterType(), 77L);
                Linkage$.keep(3, site, null);
            } catch (LinkageError e) {
                Linkage$.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) Linkage$.cells.get(3).get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static String readCharsetName() {
        if (Linkage$.cells.get(4) == null) {
            try {
                CallSite site = (CallSite) Linkage$.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "get", stringGetterType(), 10L);
                Linkage$.keep(4, site, null);
            } catch (LinkageError e) {
                Linkage$.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) Linkage$.cells.get(4).get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static String readFetchFailedMessage() {
        if (Linkage$.cells.get(5) == null) {
            try {
                CallSite site = (CallSite) Linkage$.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "get", stringGetterType(), 78L);
                Linkage$.keep(5, site, null);
            } catch (LinkageError e) {
                Linkage$.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) Linkage$.cells.get(5).get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static String readCheckingMessage() {
        if (Linkage$.cells.get(6) == null) {
            try {
                CallSite site = (CallSite) Linkage$.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "get", stringGetterType(), 79L);
                Linkage$.keep(6, site, null);
            } catch (LinkageError e) {
                Linkage$.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) Linkage$.cells.get(6).get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static String readVersionKey() {
        if (Linkage$.cells.get(7) == null) {
            try {
                CallSite site = (CallSite) Linkage$.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "get", stringGetterType(), 80L);
                Linkage$.keep(7, site, null);
            } catch (LinkageError e) {
                Linkage$.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) Linkage$.cells.get(7).get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static String readVersionKeyCheck() {
        if (Linkage$.cells.get(8) == null) {
            try {
                CallSite site = (CallSite) Linkage$.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "get", stringGetterType(), 80L);
                Linkage$.keep(8, site, null);
            } catch (LinkageError e) {
                Linkage$.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) Linkage$.cells.get(8).get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static String readVersionKeyRead() {
        if (Linkage$.cells.get(9) == null) {
            try {
                CallSite site = (CallSite) Linkage$.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "get", stringGetterType(), 80L);
                Linkage$.keep(9, site, null);
            } catch (LinkageError e) {
                Linkage$.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) Linkage$.cells.get(9).get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static String readArtifactsKey() {
        if (Linkage$.cells.get(10) == null) {
            try {
                CallSite site = (CallSite) Linkage$.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "get", stringGetterType(), 81L);
                Linkage$.keep(10, site, null);
            } catch (LinkageError e) {
                Linkage$.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) Linkage$.cells.get(10).get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static String readHashKey() {
        if (Linkage$.cells.get(11) == null) {
            try {
                CallSite site = (CallSite) Linkage$.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "get", stringGetterType(), 82L);
                Linkage$.keep(11, site, null);
            } catch (LinkageError e) {
                Linkage$.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) Linkage$.cells.get(11).get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static String readHashKeyCheck() {
        if (Linkage$.cells.get(12) == null) {
            try {
                CallSite site = (CallSite) Linkage$.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "get", stringGetterType(), 82L);
                Linkage$.keep(12, site, null);
            } catch (LinkageError e) {
                Linkage$.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) Linkage$.cells.get(12).get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static String readHashKeyRead() {
        if (Linkage$.cells.get(13) == null) {
            try {
                CallSite site = (CallSite) Linkage$.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "get", stringGetterType(), 82L);
                Linkage$.keep(13, site, null);
            } catch (LinkageError e) {
                Linkage$.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) Linkage$.cells.get(13).get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static String readUrlKey() {
        if (Linkage$.cells.get(14) == null) {
            try {
                CallSite site = (CallSite) Linkage$.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "get", stringGetterType(), 83L);
                Linkage$.keep(14, site, null);
            } catch (LinkageError e) {
                Linkage$.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) Linkage$.cells.get(14).get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static String readUrlKeyCheck() {
        if (Linkage$.cells.get(15) == null) {
            try {
                CallSite site = (CallSite) Linkage$.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "get", stringGetterType(), 83L);
                Linkage$.keep(15, site, null);
            } catch (LinkageError e) {
                Linkage$.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) Linkage$.cells.get(15).get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static String readUrlKeyRead() {
        if (Linkage$.cells.get(16) == null) {
            try {
                CallSite site = (CallSite) Linkage$.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "get", stringGetterType(), 83L);
                Linkage$.keep(16, site, null);
            } catch (LinkageError e) {
                Linkage$.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) Linkage$.cells.get(16).get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static String readMissingFieldsWarning() {
        if (Linkage$.cells.get(17) == null) {
            try {
                CallSite site = (CallSite) Linkage$.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "get", stringGetterType(), 84L);
                Linkage$.keep(17, site, null);
            } catch (LinkageError e) {
                Linkage$.keep(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) Linkage$.cells.get(17).get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static String readComparingMessage() {
        if (Linkage$.cells.get(18) == null) {
            try {
                CallSite site = (CallSite) Linkage$.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "get", stringGetterType(), 85L);
                Linkage$.keep(18, site, null);
            } catch (LinkageError e) {
                Linkage$.keep(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) Linkage$.cells.get(18).get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static String readBootstrapFileName() {
        if (Linkage$.cells.get(19) == null) {
            try {
                CallSite site = (CallSite) Linkage$.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "get", stringGetterType(), 86L);
                Linkage$.keep(19, site, null);
            } catch (LinkageError e) {
                Linkage$.keep(19, null, e);
            }
        }
        try {
            return (String) ((CallSite) Linkage$.cells.get(19).get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static String readUpToDateMessage() {
        if (Linkage$.cells.get(20) == null) {
            try {
                CallSite site = (CallSite) Linkage$.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "get", stringGetterType(), 87L);
                Linkage$.keep(20, site, null);
            } catch (LinkageError e) {
                Linkage$.keep(20, null, e);
            }
        }
        try {
            return (String) ((CallSite) Linkage$.cells.get(20).get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static String readUpdateNeededMessage() {
        if (Linkage$.cells.get(21) == null) {
            try {
                CallSite site = (CallSite) Linkage$.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "get", stringGetterType(), 88L);
                Linkage$.keep(21, site, null);
            } catch (LinkageError e) {
                Linkage$.keep(21, null, e);
            }
        }
        try {
            return (String) ((CallSite) Linkage$.cells.get(21).get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static String readApplyingUpdateMessage() {
        if (Linkage$.cells.get(22) == null) {
            try {
                CallSite site = (CallSite) Linkage$.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "get", stringGetterType(), 90L);
                Linkage$.keep(22, site, null);
            } catch (LinkageError e) {
                Linkage$.keep(22, null, e);
            }
        }
        try {
            return (String) ((CallSite) Linkage$.cells.get(22).get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static String readProtocolHttpsAgain() {
        if (Linkage$.cells.get(23) == null) {
            try {
                CallSite site = (CallSite) Linkage$.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "get", stringGetterType(), 77L);
                Linkage$.keep(23, site, null);
            } catch (LinkageError e) {
                Linkage$.keep(23, null, e);
            }
        }
        try {
            return (String) ((CallSite) Linkage$.cells.get(23).get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static String readDownloadFailedMessage() {
        if (Linkage$.cells.get(24) == null) {
            try {
                CallSite site = (CallSite) Linkage$.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "get", stringGetterType(), 91L);
                Linkage$.keep(24, site, null);
            } catch (LinkageError e) {
                Linkage$.keep(24, null, e);
            }
        }
        try {
            return (String) ((CallSite) Linkage$.cells.get(24).get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static String readLaunchingMessage() {
        if (Linkage$.cells.get(25) == null) {
            try {
                CallSite site = (CallSite) Linkage$.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "get", stringGetterType(), 93L);
                Linkage$.keep(25, site, null);
            } catch (LinkageError e) {
                Linkage$.keep(25, null, e);
            }
        }
        try {
            return (String) ((CallSite) Linkage$.cells.get(25).get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static String readSystemPropertyName() {
        if (Linkage$.cells.get(26) == null) {
            try {
                CallSite site = (CallSite) Linkage$.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "get", stringGetterType(), 94L);
                Linkage$.keep(26, site, null);
            } catch (LinkageError e) {
                Linkage$.keep(26, null, e);
            }
        }
        try {
            return (String) ((CallSite) Linkage$.cells.get(26).get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static String readInstallFolderName() {
        if (Linkage$.cells.get(27) == null) {
            try {
                CallSite site = (CallSite) Linkage$.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "get", stringGetterType(), 95L);
                Linkage$.keep(27, site, null);
            } catch (LinkageError e) {
                Linkage$.keep(27, null, e);
            }
        }
        try {
            return (String) ((CallSite) Linkage$.cells.get(27).get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static String readExeSuffix() {
        if (Linkage$.cells.get(28) == null) {
            try {
                CallSite site = (CallSite) Linkage$.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "get", stringGetterType(), 97L);
                Linkage$.keep(28, site, null);
            } catch (LinkageError e) {
                Linkage$.keep(28, null, e);
            }
        }
        try {
            return (String) ((CallSite) Linkage$.cells.get(28).get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static String readExecutableName() {
        if (Linkage$.cells.get(29) == null) {
            try {
                CallSite site = (CallSite) Linkage$.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "get", stringGetterType(), 96L);
                Linkage$.keep(29, site, null);
            } catch (LinkageError e) {
                Linkage$.keep(29, null, e);
            }
        }
        try {
            return (String) ((CallSite) Linkage$.cells.get(29).get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static String readUpdateArgument() {
        if (Linkage$.cells.get(30) == null) {
            try {
                CallSite site = (CallSite) Linkage$.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "get", stringGetterType(), 98L);
                Linkage$.keep(30, site, null);
            } catch (LinkageError e) {
                Linkage$.keep(30, null, e);
            }
        }
        try {
            return (String) ((CallSite) Linkage$.cells.get(30).get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static String readStartedMessage() {
        if (Linkage$.cells.get(31) == null) {
            try {
                CallSite site = (CallSite) Linkage$.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "get", stringGetterType(), 99L);
                Linkage$.keep(31, site, null);
            } catch (LinkageError e) {
                Linkage$.keep(31, null, e);
            }
        }
        try {
            return (String) ((CallSite) Linkage$.cells.get(31).get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static String readLaunchFailedMessage() {
        if (Linkage$.cells.get(32) == null) {
            try {
                CallSite site = (CallSite) Linkage$.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "get", stringGetterType(), 100L);
                Linkage$.keep(32, site, null);
            } catch (LinkageError e) {
                Linkage$.keep(32, null, e);
            }
        }
        try {
            return (String) ((CallSite) Linkage$.cells.get(32).get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static String readVerifyFailedMessage() {
        if (Linkage$.cells.get(33) == null) {
            try {
                CallSite site = (CallSite) Linkage$.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "get", stringGetterType(), 92L);
                Linkage$.keep(33, site, null);
            } catch (LinkageError e) {
                Linkage$.keep(33, null, e);
            }
        }
        try {
            return (String) ((CallSite) Linkage$.cells.get(33).get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static String readSkippedMessage() {
        if (Linkage$.cells.get(34) == null) {
            try {
                CallSite site = (CallSite) Linkage$.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "get", stringGetterType(), 89L);
                Linkage$.keep(34, site, null);
            } catch (LinkageError e) {
                Linkage$.keep(34, null, e);
            }
        }
        try {
            return (String) ((CallSite) Linkage$.cells.get(34).get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage$.pass(t);
        }
    }

    private static final class Linkage$ {
        static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage$> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(35);

        final Object value;
        final LinkageError error;

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage$ keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new Linkage$(value, error));
            return cells.get(i);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(java.lang.invoke.MethodHandle bh, Object... args) {
            try {
                Object result = bh.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (((CallSite) result).getTarget().type().equals(args[2])) return result;
                throw new WrongMethodTypeException();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle bh, Object... args) {
            try {
                if (bh.type().parameterCount() < 2 || bh.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(bh.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError le = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) le = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) le = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) le = new NoSuchFieldError(e.getMessage());
            le.initCause(e.getCause() == null ? e : e.getCause());
            return le;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
