package unnamed;

import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.google.gson.JsonObject;

import java.awt.Desktop;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.net.URI;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import network.sonoyuncu.launcher.installer.minecraft.json.MinecraftAssetsJson;
import network.sonoyuncu.launcher.installer.minecraft.json.MinecraftVersionJson;
import network.sonoyuncu.launcher.json.models.JsonSonOyuncuMembership;
import network.sonoyuncu.launcher.json.models.NewsSliderJSON;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

import bootstrap.Dispatcher;

public class LauncherActions implements LoginController {
    private Launcher launcher;
    private URI siteUrl, supportUrl;

    private static final ExecutorService executor;

    static {
        executor = Executors.newSingleThreadExecutor(
                new ThreadFactoryBuilder().setPriority(Thread.MAX_PRIORITY).setNameFormat(threadNameFormat()).build());
    }

    private static String nickPattern = nickRegex();
    private static String ramPattern = ramRegex();


    public LauncherActions(Launcher launcher, boolean createdDefaultProfile) {
        this.launcher = launcher;
    }

    @Override
    public void loadNews(final LauncherFrame frame) {
        NewsSliderJSON newsSliderJSON = NewsSliderJSON.loadFrom(launcher.getConfigLoader().getConnection().resolve(newsResource()));
        for (int i = 0; i < newsSliderJSON.getSize(); i++) {
            final String imgUrl = newsSliderJSON.getImageURLOf(i);
            final String action = newsSliderJSON.getActionOf(i);
            final String topic = newsSliderJSON.getTopicTextOf(i);
            String desc = newsSliderJSON.getDescriptionTextOf(i);
            Runnable r = null;
            if (action != null && !action.isEmpty()) {
                r = new Runnable() {
                    private URI uri;

                    @Override
                    public void run() {
                        try {
                            if (Dialogs.confirm(frame, openLinkTitle(), openLinkMessage()) == Dialogs.YES) {
                                if (action.startsWith(linkPrefix())) {
                                    if (uri == null) {
                                        uri = new URL(action.substring(linkPrefixToStrip().length())).toURI();
                                    }
                                    Desktop.getDesktop().browse(uri);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    private String openLinkTitle() {
                        Linkage linked = Linkage.cells.get(0);
                        if (linked == null) {
                            try {
                                linked = Linkage.store(0,
                                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(),
                                        8589934594L), null);
                            } catch (LinkageError error) {
                                linked = Linkage.store(0, null, error);
                            }
                        }
                        try {
                            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
                        } catch (Throwable thrown) {
                            throw Linkage.pass(thrown);
                        }
                    }

                    private MethodHandle bootstrapHandle() {
                        Linkage linked = Linkage.cells.get(1);
                        if (linked == null) {
                            try {
                                linked = Linkage.store(1,
                                        MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapType()),
                                        null);
                            } catch (ReflectiveOperationException error) {
                                linked = Linkage.store(1, null, Linkage.failure(error));
                            } catch (LinkageError error) {
                                linked = Linkage.store(1, null, error);
                            }
                        }
                        return (MethodHandle) linked.get();
                    }

                    private MethodType bootstrapType() {
                        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class,
                                MethodType.class, long.class);
                    }

                    private MethodType stringType() {
                        return MethodType.methodType(String.class);
                    }

                    private String openLinkMessage() {
                        Linkage linked = Linkage.cells.get(2);
                        if (linked == null) {
                            try {
                                linked = Linkage.store(2,
                                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(),
                                        8589934595L), null);
                            } catch (LinkageError error) {
                                linked = Linkage.store(2, null, error);
                            }
                        }
                        try {
                            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
                        } catch (Throwable thrown) {
                            throw Linkage.pass(thrown);
                        }
                    }

                    private String linkPrefix() {
                        Linkage linked = Linkage.cells.get(3);
                        if (linked == null) {
                            try {
                                linked = Linkage.store(3,
                                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(),
                                        8589934596L), null);
                            } catch (LinkageError error) {
                                linked = Linkage.store(3, null, error);
                            }
                        }
                        try {
                            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
                        } catch (Throwable thrown) {
                            throw Linkage.pass(thrown);
                        }
                    }

                    private String linkPrefixToStrip() {
                        Linkage linked = Linkage.cells.get(4);
                        if (linked == null) {
                            try {
                                linked = Linkage.store(4,
                                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(),
                                        8589934596L), null);
                            } catch (LinkageError error) {
                                linked = Linkage.store(4, null, error);
                            }
                        }
                        try {
                            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
                        } catch (Throwable thrown) {
                            throw Linkage.pass(thrown);
                        }
                    }
                };
            }
            NewsItem item = new NewsItem(null, topic, desc, r);
            frame.items.add(item);

            File imageFile = launcher.getPaths().getFile(
                    newsImagePrefix() + imgUrl.substring(imgUrl.lastIndexOf('/') + 1));
            boolean skipDownload = false;
            if (imageFile.exists() && newsSliderJSON.getImageSHA1Of(i) != null) {
                String hash = FileUtils.sha1(imageFile);
                if (hash.equals(newsSliderJSON.getImageSHA1Of(i))) {
                    skipDownload = true;
                }
            }
            ImageLoader.ImageDownloadListener listener = new ImageLoader.ImageDownloadListener() {
                @Override
                public void onLoaded(BufferedImage image) {
                    item.setImage(image);
                    try {
                        frame.listView.refresh();
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    LogManager.getRootLogger().info(imageFailedLog(), e);
                }

                private String imageFailedLog() {
                    Linkage linked = Linkage.cells.get(5);
                    if (linked == null) {
                        try {
                            linked = Linkage.store(5,
                                    Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 71L),
                                    null);
                        } catch (LinkageError error) {
                            linked = Linkage.store(5, null, error);
                        }
                    }
                    try {
                        return (String) ((CallSite) linked.get()).getTarget().invokeExact();
                    } catch (Throwable thrown) {
                        throw Linkage.pass(thrown);
                    }
                }

                private MethodHandle bootstrapHandle() {
                    Linkage linked = Linkage.cells.get(6);
                    if (linked == null) {
                        try {
                            linked = Linkage.store(6,
                                    MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapType()),
                                    null);
                        } catch (ReflectiveOperationException error) {
                            linked = Linkage.store(6, null, Linkage.failure(error));
                        } catch (LinkageError error) {
                            linked = Linkage.store(6, null, error);
                        }
                    }
                    return (MethodHandle) linked.get();
                }

                private MethodType bootstrapType() {
                    return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class,
                            MethodType.class, long.class);
                }

                private MethodType stringType() {
                    return MethodType.methodType(String.class);
                }
            };
            if (skipDownload) {
                ImageLoader.readImageAsync(imageFile, listener);
            } else {
                ImageLoader.fetchImageToFileAsync(imgUrl, imageFile, listener);
            }
        }
        frame.infoBar.setUrl(launcher.getConfigLoader().getConfiguration().getGUIVariable(infoBarKey()));
    }

    @Override
    public void handleSelection(LauncherFrame frame, int choice) {
        if (choice == 1) {
            loadSavedCredentials(frame);
            frame.errorLabel.setVisible(false);
            frame.hintButton.setVisible(false);
            frame.showSubPage(2);
        } else {
            Dialogs.show(frame, selectionDialogTitle(), selectionDialogMessage());
        }
    }

    @Override
    public void handleLogin(LauncherFrame frame, int choice, String username, char[] password, boolean saveCreds) {
        if (choice == 1) {
            String pass = new String(password);
            AuthModule session = currentSession();
            if (session == null) {
                Dialogs.show(frame, noSessionTitle(), noSessionMessage());
                System.exit(1);
                return;
            }
            if (session.getAuthClient().isLoggingIn()) {
                return;
            }
            if (!username.matches(nickPattern)) {
                Dialogs.show(frame, invalidLoginNameTitle(), invalidLoginNameMessage());
                return;
            }
            session.getMonitor().setListener(
                    new LoginHandler(this, frame, launcher, session, username, pass, saveCreds));
            frame.footerLabel.setText(loginFooterText());
            frame.showSubPage(3);
            frame.loginButton.setEnabled(false);

            session.getAuthClient().login(username, pass);
            session.getAuthClient().connect();
        }
    }

    @Override
    public void openSiteUrl(LauncherFrame frame) {
        try {
            if (siteUrl == null) {
                siteUrl = new URL(launcher.getConfigLoader().getConfiguration().getGUIVariable(siteUrlKey()))
                        .toURI();
            }
            Desktop.getDesktop().browse(siteUrl);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void openSupportUrl(LauncherFrame frame) {
        try {
            if (supportUrl == null) {
                supportUrl = new URL(launcher.getConfigLoader().getConfiguration().getGUIVariable(supportUrlKey()))
                        .toURI();
            }
            Desktop.getDesktop().browse(supportUrl);
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean launchGame(final LauncherFrame frame) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    LogManager.getRootLogger().info(updateCheckLog());
                    new UpdateChecker(getLauncher(LauncherActions.this).getPaths().getRoot())
                            .update(new UpdateChecker.UserBridge() {

                                private DecimalFormat formatter = new DecimalFormat(decimalPattern());

                                @Override
                                public boolean confirmUpdate() {
                                    return true;
                                }

                                @Override
                                public void onDownloadStart() {
                                    frame.noticeBox.setTexts(downloadStartText(), "");
                                }

                                @Override
                                public void onDownloadProgress(int progress, int total) {
                                    float f = (float) progress / (float) total * 100.0f;
                                    frame.progressBar.setTotal(100L);
                                    frame.progressBar.setProgress(Math.round(f));
                                    frame.noticeBox.setTexts(progressText(), progressPrefix() + formatter.format(f));
                                }

                                @Override
                                public void onVerified() {
                                }

                                @Override
                                public void onFailure() {
                                    Dialogs.show(frame, updateFailedTitle(), updateFailedMessage());
                                }

                                @Override
                                public void onLaunchFailed() {
                                    Dialogs.show(frame, launchDialogTitle(), launchDialogMessage());
                                }

                                private String decimalPattern() {
                                    Linkage linked = Linkage.cells.get(7);
                                    if (linked == null) {
                                        try {
                                            linked = Linkage.store(7,
                                                    Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get",
                                                    stringType(), 8589934597L), null);
                                        } catch (LinkageError error) {
                                            linked = Linkage.store(7, null, error);
                                        }
                                    }
                                    try {
                                        return (String) ((CallSite) linked.get()).getTarget().invokeExact();
                                    } catch (Throwable thrown) {
                                        throw Linkage.pass(thrown);
                                    }
                                }

                                private MethodHandle bootstrapHandle() {
                                    Linkage linked = Linkage.cells.get(8);
                                    if (linked == null) {
                                        try {
                                            linked = Linkage.store(8,
                                                    MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap",
                                                    bootstrapType()), null);
                                        } catch (ReflectiveOperationException error) {
                                            linked = Linkage.store(8, null, Linkage.failure(error));
                                        } catch (LinkageError error) {
                                            linked = Linkage.store(8, null, error);
                                        }
                                    }
                                    return (MethodHandle) linked.get();
                                }

                                private MethodType bootstrapType() {
                                    return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class,
                                            String.class, MethodType.class, long.class);
                                }

                                private MethodType stringType() {
                                    return MethodType.methodType(String.class);
                                }

                                private String downloadStartText() {
                                    Linkage linked = Linkage.cells.get(9);
                                    if (linked == null) {
                                        try {
                                            linked = Linkage.store(9,
                                                    Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get",
                                                    stringType(), 8589934598L), null);
                                        } catch (LinkageError error) {
                                            linked = Linkage.store(9, null, error);
                                        }
                                    }
                                    try {
                                        return (String) ((CallSite) linked.get()).getTarget().invokeExact();
                                    } catch (Throwable thrown) {
                                        throw Linkage.pass(thrown);
                                    }
                                }

                                private String progressText() {
                                    Linkage linked = Linkage.cells.get(10);
                                    if (linked == null) {
                                        try {
                                            linked = Linkage.store(10,
                                                    Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get",
                                                    stringType(), 8589934599L), null);
                                        } catch (LinkageError error) {
                                            linked = Linkage.store(10, null, error);
                                        }
                                    }
                                    try {
                                        return (String) ((CallSite) linked.get()).getTarget().invokeExact();
                                    } catch (Throwable thrown) {
                                        throw Linkage.pass(thrown);
                                    }
                                }

                                private String progressPrefix() {
                                    Linkage linked = Linkage.cells.get(11);
                                    if (linked == null) {
                                        try {
                                            linked = Linkage.store(11,
                                                    Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get",
                                                    stringType(), 4294967378L), null);
                                        } catch (LinkageError error) {
                                            linked = Linkage.store(11, null, error);
                                        }
                                    }
                                    try {
                                        return (String) ((CallSite) linked.get()).getTarget().invokeExact();
                                    } catch (Throwable thrown) {
                                        throw Linkage.pass(thrown);
                                    }
                                }

                                private String updateFailedTitle() {
                                    Linkage linked = Linkage.cells.get(12);
                                    if (linked == null) {
                                        try {
                                            linked = Linkage.store(12,
                                                    Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get",
                                                    stringType(), 8589934600L), null);
                                        } catch (LinkageError error) {
                                            linked = Linkage.store(12, null, error);
                                        }
                                    }
                                    try {
                                        return (String) ((CallSite) linked.get()).getTarget().invokeExact();
                                    } catch (Throwable thrown) {
                                        throw Linkage.pass(thrown);
                                    }
                                }

                                private String updateFailedMessage() {
                                    Linkage linked = Linkage.cells.get(13);
                                    if (linked == null) {
                                        try {
                                            linked = Linkage.store(13,
                                                    Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get",
                                                    stringType(), 8589934601L), null);
                                        } catch (LinkageError error) {
                                            linked = Linkage.store(13, null, error);
                                        }
                                    }
                                    try {
                                        return (String) ((CallSite) linked.get()).getTarget().invokeExact();
                                    } catch (Throwable thrown) {
                                        throw Linkage.pass(thrown);
                                    }
                                }

                                private String launchDialogTitle() {
                                    Linkage linked = Linkage.cells.get(14);
                                    if (linked == null) {
                                        try {
                                            linked = Linkage.store(14,
                                                    Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get",
                                                    stringType(), 8589934600L), null);
                                        } catch (LinkageError error) {
                                            linked = Linkage.store(14, null, error);
                                        }
                                    }
                                    try {
                                        return (String) ((CallSite) linked.get()).getTarget().invokeExact();
                                    } catch (Throwable thrown) {
                                        throw Linkage.pass(thrown);
                                    }
                                }

                                private String launchDialogMessage() {
                                    Linkage linked = Linkage.cells.get(15);
                                    if (linked == null) {
                                        try {
                                            linked = Linkage.store(15,
                                                    Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get",
                                                    stringType(), 8589934602L), null);
                                        } catch (LinkageError error) {
                                            linked = Linkage.store(15, null, error);
                                        }
                                    }
                                    try {
                                        return (String) ((CallSite) linked.get()).getTarget().invokeExact();
                                    } catch (Throwable thrown) {
                                        throw Linkage.pass(thrown);
                                    }
                                }
                            });
                    boolean success = getLauncher(LauncherActions.this).getCredentials() != null;
                    AtomicReference<String> membershipToken = new AtomicReference<String>(null);
                    if (success) {
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                frame.noticeBox.setTexts(membershipCheckText(), "");
                            }

                            private String membershipCheckText() {
                                Linkage linked = Linkage.cells.get(16);
                                if (linked == null) {
                                    try {
                                        linked = Linkage.store(16,
                                                Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get",
                                                stringType(), 8589934603L), null);
                                    } catch (LinkageError error) {
                                        linked = Linkage.store(16, null, error);
                                    }
                                }
                                try {
                                    return (String) ((CallSite) linked.get()).getTarget().invokeExact();
                                } catch (Throwable thrown) {
                                    throw Linkage.pass(thrown);
                                }
                            }

                            private MethodHandle bootstrapHandle() {
                                Linkage linked = Linkage.cells.get(17);
                                if (linked == null) {
                                    try {
                                        linked = Linkage.store(17,
                                                MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap",
                                                bootstrapType()), null);
                                    } catch (ReflectiveOperationException error) {
                                        linked = Linkage.store(17, null, Linkage.failure(error));
                                    } catch (LinkageError error) {
                                        linked = Linkage.store(17, null, error);
                                    }
                                }
                                return (MethodHandle) linked.get();
                            }

                            private MethodType bootstrapType() {
                                return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class,
                                        MethodType.class, long.class);
                            }

                            private MethodType stringType() {
                                return MethodType.methodType(String.class);
                            }
                        });
                        final AtomicReference<String> exception = new AtomicReference<String>(null);
                        getLauncher(LauncherActions.this).getConsoleReader().query(
                                getLauncher(LauncherActions.this).getCredentials().getToken(),
                                new ConsoleReader.UserDetailsCallback() {
                                    @Override
                                    public void onResult(boolean success, int status, String membershipID) {
                                        if (success) {
                                            membershipToken.set(membershipID);
                                        } else {
                                            exception.set(statusPrefix() + status);
                                        }
                                    }

                                    private String statusPrefix() {
                                        Linkage linked = Linkage.cells.get(18);
                                        if (linked == null) {
                                            try {
                                                linked = Linkage.store(18,
                                                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get",
                                                        stringType(), 8589934604L), null);
                                            } catch (LinkageError error) {
                                                linked = Linkage.store(18, null, error);
                                            }
                                        }
                                        try {
                                            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
                                        } catch (Throwable thrown) {
                                            throw Linkage.pass(thrown);
                                        }
                                    }

                                    private MethodHandle bootstrapHandle() {
                                        Linkage linked = Linkage.cells.get(19);
                                        if (linked == null) {
                                            try {
                                                linked = Linkage.store(19,
                                                        MethodHandles.lookup().findStatic(Dispatcher.class,
                                                        "bootstrap", bootstrapType()), null);
                                            } catch (ReflectiveOperationException error) {
                                                linked = Linkage.store(19, null, Linkage.failure(error));
                                            } catch (LinkageError error) {
                                                linked = Linkage.store(19, null, error);
                                            }
                                        }
                                        return (MethodHandle) linked.get();
                                    }

                                    private MethodType bootstrapType() {
                                        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class,
                                                String.class, MethodType.class, long.class);
                                    }

                                    private MethodType stringType() {
                                        return MethodType.methodType(String.class);
                                    }
                                });
                        if (membershipToken.get() == null) {
                            frame.getInstallController().showError(
                                    exception.get() != null ? membershipErrorTitle() : membershipMissingTitle(),
                                    exception.get() != null ? exception.get() : membershipMissingMessage());
                            return;
                        }
                    }
                    frame.playButton.setEnabled(true);
                    LogManager.getRootLogger().info(environmentCheckLog());
                    String user = getLauncher(LauncherActions.this).getLaunchProperty();
                    if (user != null && !user.isEmpty()) {
                        if (!user.contains(firstAcceptedMarker()) && !user.contains(secondAcceptedMarker())) {
                            Dialogs.show(frame, environmentWarningTitle(), environmentWarningMessage());
                        }
                    }
                    LogManager.getRootLogger().info(versionLookupLog());
                    VersionRegistry.Version version = Launcher.instance.getManifest()
                            .find(Launcher.instance.getProfile().getVersion());
                    LogManager.getRootLogger().info(
                            versionLogPrefix() + version.getInfo().getDisplayName() + versionLogSuffix());
                    MinecraftVersionJson versionJson = MinecraftVersionJson.loadFrom(version.getInfo().getURLString());
                    AuthModule module = getSession(LauncherActions.this);
                    if (module != null && module.getAuthClient().isConnected()) {
                        JsonObject object = new JsonObject();
                        object.addProperty(hashPropertyName(), versionJson.getDownload(downloadName()).getSHA1());
                        module.getAuthClient()
                                .send(new Packets.GEJsonMessage(messageType(), "", "", object.toString()));
                    }
                    LogManager.getRootLogger().info(assetsLog());
                    MinecraftAssetsJson assetsJson = MinecraftAssetsJson.loadFrom(Launcher.instance,
                            versionJson.getAssetIndex());
                    LogManager.getRootLogger().info(installLog());
                    VersionInstallTask installer = new VersionInstallTask(versionJson, assetsJson, frame.getInstallController(),
                            success, membershipToken.get());
                    frame.getInstallController().setVersionJson(versionJson);
                    installer.prepare(Launcher.instance);
                    installer.execute();
                } catch (Exception e) {
                    LogManager.getRootLogger().log(Level.WARN, launchFailedLog(), e);
                    frame.getInstallController().showError(launchErrorTitle(),
                            e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName());
                }
            }

            private String updateCheckLog() {
                Linkage linked = Linkage.cells.get(20);
                if (linked == null) {
                    try {
                        linked = Linkage.store(20,
                                Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(),
                                8589934605L), null);
                    } catch (LinkageError error) {
                        linked = Linkage.store(20, null, error);
                    }
                }
                try {
                    return (String) ((CallSite) linked.get()).getTarget().invokeExact();
                } catch (Throwable thrown) {
                    throw Linkage.pass(thrown);
                }
            }

            private MethodHandle bootstrapHandle() {
                Linkage linked = Linkage.cells.get(21);
                if (linked == null) {
                    try {
                        linked = Linkage.store(21,
                                MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapType()),
                                null);
                    } catch (ReflectiveOperationException error) {
                        linked = Linkage.store(21, null, Linkage.failure(error));
                    } catch (LinkageError error) {
                        linked = Linkage.store(21, null, error);
                    }
                }
                return (MethodHandle) linked.get();
            }

            private MethodType bootstrapType() {
                return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class,
                        MethodType.class, long.class);
            }

            private MethodType stringType() {
                return MethodType.methodType(String.class);
            }

            private String membershipErrorTitle() {
                Linkage linked = Linkage.cells.get(22);
                if (linked == null) {
                    try {
                        linked = Linkage.store(22,
                                Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(),
                                8589934606L), null);
                    } catch (LinkageError error) {
                        linked = Linkage.store(22, null, error);
                    }
                }
                try {
                    return (String) ((CallSite) linked.get()).getTarget().invokeExact();
                } catch (Throwable thrown) {
                    throw Linkage.pass(thrown);
                }
            }

            private String membershipMissingTitle() {
                Linkage linked = Linkage.cells.get(23);
                if (linked == null) {
                    try {
                        linked = Linkage.store(23,
                                Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(),
                                8589934607L), null);
                    } catch (LinkageError error) {
                        linked = Linkage.store(23, null, error);
                    }
                }
                try {
                    return (String) ((CallSite) linked.get()).getTarget().invokeExact();
                } catch (Throwable thrown) {
                    throw Linkage.pass(thrown);
                }
            }

            private String membershipMissingMessage() {
                Linkage linked = Linkage.cells.get(24);
                if (linked == null) {
                    try {
                        linked = Linkage.store(24,
                                Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(),
                                8589934608L), null);
                    } catch (LinkageError error) {
                        linked = Linkage.store(24, null, error);
                    }
                }
                try {
                    return (String) ((CallSite) linked.get()).getTarget().invokeExact();
                } catch (Throwable thrown) {
                    throw Linkage.pass(thrown);
                }
            }

            private String environmentCheckLog() {
                Linkage linked = Linkage.cells.get(25);
                if (linked == null) {
                    try {
                        linked = Linkage.store(25,
                                Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(),
                                8589934609L), null);
                    } catch (LinkageError error) {
                        linked = Linkage.store(25, null, error);
                    }
                }
                try {
                    return (String) ((CallSite) linked.get()).getTarget().invokeExact();
                } catch (Throwable thrown) {
                    throw Linkage.pass(thrown);
                }
            }

            private String firstAcceptedMarker() {
                Linkage linked = Linkage.cells.get(26);
                if (linked == null) {
                    try {
                        linked = Linkage.store(26,
                                Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(),
                                8589934610L), null);
                    } catch (LinkageError error) {
                        linked = Linkage.store(26, null, error);
                    }
                }
                try {
                    return (String) ((CallSite) linked.get()).getTarget().invokeExact();
                } catch (Throwable thrown) {
                    throw Linkage.pass(thrown);
                }
            }

            private String secondAcceptedMarker() {
                Linkage linked = Linkage.cells.get(27);
                if (linked == null) {
                    try {
                        linked = Linkage.store(27,
                                Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(),
                                8589934611L), null);
                    } catch (LinkageError error) {
                        linked = Linkage.store(27, null, error);
                    }
                }
                try {
                    return (String) ((CallSite) linked.get()).getTarget().invokeExact();
                } catch (Throwable thrown) {
                    throw Linkage.pass(thrown);
                }
            }

            private String environmentWarningTitle() {
                Linkage linked = Linkage.cells.get(28);
                if (linked == null) {
                    try {
                        linked = Linkage.store(28,
                                Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(),
                                8589934612L), null);
                    } catch (LinkageError error) {
                        linked = Linkage.store(28, null, error);
                    }
                }
                try {
                    return (String) ((CallSite) linked.get()).getTarget().invokeExact();
                } catch (Throwable thrown) {
                    throw Linkage.pass(thrown);
                }
            }

            private String environmentWarningMessage() {
                Linkage linked = Linkage.cells.get(29);
                if (linked == null) {
                    try {
                        linked = Linkage.store(29,
                                Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(),
                                8589934613L), null);
                    } catch (LinkageError error) {
                        linked = Linkage.store(29, null, error);
                    }
                }
                try {
                    return (String) ((CallSite) linked.get()).getTarget().invokeExact();
                } catch (Throwable thrown) {
                    throw Linkage.pass(thrown);
                }
            }

            private String versionLookupLog() {
                Linkage linked = Linkage.cells.get(30);
                if (linked == null) {
                    try {
                        linked = Linkage.store(30,
                                Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(),
                                8589934614L), null);
                    } catch (LinkageError error) {
                        linked = Linkage.store(30, null, error);
                    }
                }
                try {
                    return (String) ((CallSite) linked.get()).getTarget().invokeExact();
                } catch (Throwable thrown) {
                    throw Linkage.pass(thrown);
                }
            }

            private String versionLogSuffix() {
                Linkage linked = Linkage.cells.get(31);
                if (linked == null) {
                    try {
                        linked = Linkage.store(31,
                                Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(),
                                8589934616L), null);
                    } catch (LinkageError error) {
                        linked = Linkage.store(31, null, error);
                    }
                }
                try {
                    return (String) ((CallSite) linked.get()).getTarget().invokeExact();
                } catch (Throwable thrown) {
                    throw Linkage.pass(thrown);
                }
            }

            private String versionLogPrefix() {
                Linkage linked = Linkage.cells.get(32);
                if (linked == null) {
                    try {
                        linked = Linkage.store(32,
                                Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(),
                                8589934615L), null);
                    } catch (LinkageError error) {
                        linked = Linkage.store(32, null, error);
                    }
                }
                try {
                    return (String) ((CallSite) linked.get()).getTarget().invokeExact();
                } catch (Throwable thrown) {
                    throw Linkage.pass(thrown);
                }
            }

            private String hashPropertyName() {
                Linkage linked = Linkage.cells.get(33);
                if (linked == null) {
                    try {
                        linked = Linkage.store(33,
                                Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(),
                                8589934617L), null);
                    } catch (LinkageError error) {
                        linked = Linkage.store(33, null, error);
                    }
                }
                try {
                    return (String) ((CallSite) linked.get()).getTarget().invokeExact();
                } catch (Throwable thrown) {
                    throw Linkage.pass(thrown);
                }
            }

            private String downloadName() {
                Linkage linked = Linkage.cells.get(34);
                if (linked == null) {
                    try {
                        linked = Linkage.store(34,
                                Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(),
                                8589934618L), null);
                    } catch (LinkageError error) {
                        linked = Linkage.store(34, null, error);
                    }
                }
                try {
                    return (String) ((CallSite) linked.get()).getTarget().invokeExact();
                } catch (Throwable thrown) {
                    throw Linkage.pass(thrown);
                }
            }

            private String messageType() {
                Linkage linked = Linkage.cells.get(35);
                if (linked == null) {
                    try {
                        linked = Linkage.store(35,
                                Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(),
                                8589934619L), null);
                    } catch (LinkageError error) {
                        linked = Linkage.store(35, null, error);
                    }
                }
                try {
                    return (String) ((CallSite) linked.get()).getTarget().invokeExact();
                } catch (Throwable thrown) {
                    throw Linkage.pass(thrown);
                }
            }

            private String assetsLog() {
                Linkage linked = Linkage.cells.get(36);
                if (linked == null) {
                    try {
                        linked = Linkage.store(36,
                                Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(),
                                8589934620L), null);
                    } catch (LinkageError error) {
                        linked = Linkage.store(36, null, error);
                    }
                }
                try {
                    return (String) ((CallSite) linked.get()).getTarget().invokeExact();
                } catch (Throwable thrown) {
                    throw Linkage.pass(thrown);
                }
            }

            private String installLog() {
                Linkage linked = Linkage.cells.get(37);
                if (linked == null) {
                    try {
                        linked = Linkage.store(37,
                                Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(),
                                8589934621L), null);
                    } catch (LinkageError error) {
                        linked = Linkage.store(37, null, error);
                    }
                }
                try {
                    return (String) ((CallSite) linked.get()).getTarget().invokeExact();
                } catch (Throwable thrown) {
                    throw Linkage.pass(thrown);
                }
            }

            private String launchFailedLog() {
                Linkage linked = Linkage.cells.get(38);
                if (linked == null) {
                    try {
                        linked = Linkage.store(38,
                                Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 71L),
                                null);
                    } catch (LinkageError error) {
                        linked = Linkage.store(38, null, error);
                    }
                }
                try {
                    return (String) ((CallSite) linked.get()).getTarget().invokeExact();
                } catch (Throwable thrown) {
                    throw Linkage.pass(thrown);
                }
            }

            private String launchErrorTitle() {
                Linkage linked = Linkage.cells.get(39);
                if (linked == null) {
                    try {
                        linked = Linkage.store(39,
                                Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 71L),
                                null);
                    } catch (LinkageError error) {
                        linked = Linkage.store(39, null, error);
                    }
                }
                try {
                    return (String) ((CallSite) linked.get()).getTarget().invokeExact();
                } catch (Throwable thrown) {
                    throw Linkage.pass(thrown);
                }
            }
        };
        executor.execute(r);
        LogManager.getRootLogger().info(launchQueuedLog());
        frame.playButton.setText(launchingButtonText());
        frame.playButton.setEnabled(false);
        frame.modeSwitch.setOn(false);
        frame.showMode(true);
        frame.noticeBox.setTexts(launchNoticeText(), "");
        frame.noticeBox.setVisible(true);
        return true;
    }

    @Override
    public void cancelLaunch(final LauncherFrame frame) {
        if (!frame.getInstallController().isBusy()) {
            if (Dialogs.confirm(frame, cancelDialogTitle(), cancelDialogMessage()) == Dialogs.YES) {
                frame.getInstallController().cancel();
            } else {
                frame.playButton.setEnabled(true);
            }
        }
    }

    @Override
    public void saveSettings(LauncherFrame frame, String username, String version, long ram, boolean snapshots, boolean publicGameDir) {
        Long old = Launcher.instance.getProfile().getMaxram();
        if (!String.valueOf(ram).matches(ramPattern)) {
            Dialogs.show(frame, ramFormatTitle(), ramFormatMessage());
            return;
        } else if (ram < 256) {
            Dialogs.show(frame, ramTooLowTitle(), ramTooLowMessage());
            return;
        } else if (!BufferSizer.is64Bit() && ram > 1024) {
            Dialogs.show(frame, ram32BitTitle(), ram32BitMessage());
            return;
        } else if (ram > 32767) {
            Dialogs.show(frame, ramTooHighTitle(), ramTooHighMessage());
            return;
        }
        if (!username.matches(nickPattern)) {
            Dialogs.show(frame, invalidNickTitle(), invalidNickMessage());
            return;
        }
        if (launcher.getCredentials().getType() == MembershipType.OFFLINE) {
            launcher.getProfile().setNick(username);
        }
        launcher.getProfile().setVersion(version);
        launcher.getProfile().setSnapshotBox(snapshots);
        launcher.getProfile().setPublicGameDirBox(publicGameDir);
        launcher.getProfile().setMaxram(ram);
        launcher.getProfile().save(launcher.getPaths().getRoot());
        if (launcher.getCredentials().getType() == MembershipType.OFFLINE) {
            loadAvatar(frame, username);
        }
        VersionRegistry.Version v = launcher.getManifest().find(version);
        frame.subtitleLabel.setText(
                v.getInfo().getDisplayName() + versionTypeSeparator() + v.getInfo().getTypeAsEnum().getLabel());
        frame.saveButton.setEnabled(false);
        if (old != ram) {
            if (Dialogs.confirm(frame, restartDialogTitle(), restartDialogMessage()) == Dialogs.YES) {
                System.exit(0);
            }
        }
    }

    @Override
    public void handleMenuAction(LauncherFrame frame, String action) {
        if (action.equalsIgnoreCase(openVersionFolderAction())) {
            openVersionFolder(frame);
        } else if (action.equalsIgnoreCase(importFileAction())) {
            importFile(frame);
        } else if (action.equalsIgnoreCase(openGameFolderAction())) {
            openGameFolder(frame);
        }
    }

    public void onLoggedIn(LauncherFrame frame, String username, String passwd, boolean saveCreds) {
        AuthModule session = currentSession();
        if (session == null || !session.getAuthClient().isConnected()) {
            Dialogs.show(frame, loginNoSessionTitle(), loginNoSessionMessage());
            System.exit(1);
            return;
        }
        String recommended = launcher.getConfigLoader().getConfiguration().getSORecommendedVersion();
        if (!Launcher.availableVersions.contains(launcher.getProfile().getVersion())) {
            launcher.getProfile().setVersion(
                    recommended == null || recommended.isEmpty() ? fallbackVersion() : recommended);
        }
        launcher.getProfile().setNick(username);
        launcher.getProfile().save(launcher.getPaths().getRoot());
        File membershipFile = new File(Launcher.instance.getPaths().getRoot(), membershipFileName());
        if (saveCreds) {
            MembershipStore.saveMembership(
                    new JsonSonOyuncuMembership(username, passwd),
                    membershipFile);
        } else if (membershipFile.exists()) {
            membershipFile.delete();
        }
        launcher.setCredentials(new Credentials(username, passwd));
        loadAvatar(frame, username);
        VersionRegistry.Version v = launcher.getManifest().find(launcher.getProfile().getVersion());
        frame.subtitleLabel.setText(
                v.getInfo().getDisplayName() + loginVersionTypeSeparator() + v.getInfo().getTypeAsEnum().getLabel());
        frame.nickField.setEnabled(false);
        refreshVersions(frame);
        frame.showStartPage();
        // Warn when more than 1024 MB is set on a system that is not 64-bit.
        if (!BufferSizer.is64Bit() && launcher.getProfile().getMaxram() > 1024) {
            Dialogs.show(frame, loginRamWarningTitle(), loginRamWarningMessage());
        }
    }

    private void loadSavedCredentials(LauncherFrame frame) {
        JsonSonOyuncuMembership membership = MembershipStore
                .loadMembership(new File(launcher.getPaths().getRoot(), savedMembershipFileName()));
        if (membership == null) {
            return;
        }
        if (membership.getMembershipType() != MembershipType.PREMIUM) {
            return;
        }
        if (membership.getSonOyuncuUsername() != null) {
            frame.userField.setText(membership.getSonOyuncuUsername());
        }
        if (membership.getDecodedSonOyuncuPassword() != null) {
            frame.passwordField.setText(membership.getDecodedSonOyuncuPassword());
        }
        if ((membership.getSonOyuncuUsername() != null && !membership.getSonOyuncuUsername().isEmpty())
                || (membership.getDecodedSonOyuncuPassword() != null
                && !membership.getDecodedSonOyuncuPassword().isEmpty())) {
            frame.rememberBox.setSelected(true);
        }
    }

    private void refreshVersions(LauncherFrame frame) {
        VersionRegistry.Version v = null;
        frame.nickField.setText(launcher.getProfile().getNick());
        frame.ramField.setText(launcher.getProfile().getMaxram() + "");
        frame.snapshotBox.setSelected(launcher.getProfile().getSnapshotBox());
        frame.publicGameDirBox.setSelected(launcher.getProfile().getPublicGameDirBox());
        if (launcher.getCredentials() != null && launcher.getCredentials().getType() == MembershipType.PREMIUM) {
            List<VersionRegistry.Version> available = new ArrayList<VersionRegistry.Version>();
            for (VersionRegistry.Version availableVersion : launcher.getManifest().getAll()) {
                if (Launcher.availableVersions.contains(availableVersion.getInfo().getID())) {
                    available.add(availableVersion);
                }
            }
            fillVersions(frame, available);
        } else {
            List<VersionRegistry.Version> allVersions = launcher.getManifest().getAll();
            if (launcher.getProfile().getSnapshotBox()) {
                addVersionsOfType(frame, allVersions, VersionType.RELEASE);
                addVersionsOfType(frame, allVersions, VersionType.BETA);
                addVersionsOfType(frame, allVersions, VersionType.ALPHA);
                addVersionsOfType(frame, allVersions, VersionType.OLD);
                addVersionsOfType(frame, allVersions, VersionType.SNAPSHOT);
                addVersionsOfType(frame, allVersions, VersionType.EXPERIMENTAL);
                addVersionsOfType(frame, allVersions, VersionType.TEST);
            } else {
                addVersionsOfType(frame, allVersions, VersionType.RELEASE);
                addVersionsOfType(frame, allVersions, VersionType.BETA);
                addVersionsOfType(frame, allVersions, VersionType.ALPHA);
                addVersionsOfType(frame, allVersions, VersionType.OLD);
            }
        }
        v = launcher.getManifest().find(launcher.getProfile().getVersion());
        if (v == null) {
            v = launcher.getManifest().find(launcher.getManifest().latest().getReleaseID());
        }
        frame.versionBox.setSelectedItem(v.getInfo().getID());
        frame.saveButton.setEnabled(false);
    }

    private void addVersionsOfType(LauncherFrame frame, List<VersionRegistry.Version> list, VersionType type) {
        for (int i = 0; i < list.size(); i++) {
            VersionRegistry.Version version = list.get(i);
            // Versions with this suffix are listed for premium members only.
            if ((launcher.getCredentials() == null
                    || launcher.getCredentials().getType() != MembershipType.PREMIUM)
                    && version.getInfo().getID().endsWith(typedListHiddenSuffix())) {
                continue;
            }
            VersionType remoteType = version.getInfo().getTypeAsEnum();
            if (remoteType == type) {
                frame.versionBox.addItem(version.getInfo().getID());
            }
        }
    }

    private void fillVersions(LauncherFrame frame, List<VersionRegistry.Version> available) {
        frame.versionBox.removeAllItems();
        for (int i = 0; i < available.size(); i++) {
            VersionRegistry.Version version = available.get(i);
            if ((launcher.getCredentials() == null
                    || launcher.getCredentials().getType() != MembershipType.PREMIUM)
                    && version.getInfo().getID().endsWith(fullListHiddenSuffix())) {
                continue;
            }
            frame.versionBox.addItem(version.getInfo().getID());
        }
    }

    private AuthModule currentSession() {
        if (Launcher.instance.getModules().hasModule(moduleKeyForLookup())) {
            if (Launcher.instance.getModules().getModule(moduleKeyForState()).isRunning()) {
                if (Launcher.instance.getModules().getModule(moduleKeyForType()) instanceof AuthModule) {
                    return (AuthModule) Launcher.instance.getModules().getModule(moduleKeyForResult());
                }
            }
        }
        return null;
    }

    private void loadAvatar(LauncherFrame frame, String nick) {
        frame.avatarLabel.setText(nick);
        ImageLoader.loadScaledSkinAsync(nick, true, 45, new ImageLoader.HeadFutureListener() {
            @Override
            public void onLoaded(String username, boolean slim, Image head) {
                if (head == null) {
                    return;
                }
                frame.avatarLabel.setIcon(head);
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    private void openVersionFolder(LauncherFrame frame) {
        try {
            VersionRegistry.Version selected = launcher.getManifest().find(Launcher.instance.getProfile().getVersion());
            File versionsFolder = new File(Launcher.instance.getPaths().getVersionFolder(selected.getInfo()),
                    versionSubfolder());
            if (!versionsFolder.getParentFile().exists() || !versionsFolder.isDirectory() || !versionsFolder.exists()) {
                Dialogs.show(frame, versionFolderMissingTitle(),
                        Launcher.instance.getProfile().getVersion() + versionFolderMissingSuffix());
            } else {
                try {
                    Desktop.getDesktop().open(versionsFolder);
                } catch (Exception ex) {
                    Dialogs.show(frame, versionFolderOpenTitle(), Launcher.instance.getProfile().getVersion()
                            + versionFolderOpenSuffix() + ex.getClass().getSimpleName());
                }
            }
        } catch (Exception ex) {
            Dialogs.show(frame, versionFolderErrorTitle(), Launcher.instance.getProfile().getVersion()
                    + versionFolderErrorSuffix() + ex.getClass().getSimpleName());
        }
    }

    private JFileChooser fileChooser;

    private void importFile(LauncherFrame frame) {
        if (fileChooser == null) {
            fileChooser = new JFileChooser();
            fileChooser.setFileFilter(new FileFilter() {
                @Override
                public boolean accept(File f) {
                    String name = f.getName().toLowerCase();
                    return name.endsWith(firstExtension()) || name.endsWith(secondExtension());
                }

                @Override
                public String getDescription() {
                    return filterDescription();
                }

                private String firstExtension() {
                    Linkage linked = Linkage.cells.get(40);
                    if (linked == null) {
                        try {
                            linked = Linkage.store(40,
                                    Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(),
                                    8589934622L), null);
                        } catch (LinkageError error) {
                            linked = Linkage.store(40, null, error);
                        }
                    }
                    try {
                        return (String) ((CallSite) linked.get()).getTarget().invokeExact();
                    } catch (Throwable thrown) {
                        throw Linkage.pass(thrown);
                    }
                }

                private MethodHandle bootstrapHandle() {
                    Linkage linked = Linkage.cells.get(41);
                    if (linked == null) {
                        try {
                            linked = Linkage.store(41,
                                    MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapType()),
                                    null);
                        } catch (ReflectiveOperationException error) {
                            linked = Linkage.store(41, null, Linkage.failure(error));
                        } catch (LinkageError error) {
                            linked = Linkage.store(41, null, error);
                        }
                    }
                    return (MethodHandle) linked.get();
                }

                private MethodType bootstrapType() {
                    return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class,
                            MethodType.class, long.class);
                }

                private MethodType stringType() {
                    return MethodType.methodType(String.class);
                }

                private String secondExtension() {
                    Linkage linked = Linkage.cells.get(42);
                    if (linked == null) {
                        try {
                            linked = Linkage.store(42,
                                    Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(),
                                    8589934623L), null);
                        } catch (LinkageError error) {
                            linked = Linkage.store(42, null, error);
                        }
                    }
                    try {
                        return (String) ((CallSite) linked.get()).getTarget().invokeExact();
                    } catch (Throwable thrown) {
                        throw Linkage.pass(thrown);
                    }
                }

                private String filterDescription() {
                    Linkage linked = Linkage.cells.get(43);
                    if (linked == null) {
                        try {
                            linked = Linkage.store(43,
                                    Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(),
                                    8589934624L), null);
                        } catch (LinkageError error) {
                            linked = Linkage.store(43, null, error);
                        }
                    }
                    try {
                        return (String) ((CallSite) linked.get()).getTarget().invokeExact();
                    } catch (Throwable thrown) {
                        throw Linkage.pass(thrown);
                    }
                }
            });
            fileChooser.setMultiSelectionEnabled(true);
        }
        if (fileChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
            boolean copied = true;
            for (File file : fileChooser.getSelectedFiles()) {
                try {
                    VersionRegistry.Version selected = Launcher.instance.getManifest()
                            .find(Launcher.instance.getProfile().getVersion());
                    File imported = new File(new File(
                            Launcher.instance.getPaths().getVersionFolder(selected.getInfo()),
                            importSubfolder()), file.getName());
                    imported.getParentFile().mkdirs();
                    InputStream in = null;
                    OutputStream out = null;
                    try {
                        in = new FileInputStream(file);
                        out = new FileOutputStream(imported);
                        byte[] buffer = new byte[1024];
                        int len;
                        while ((len = in.read(buffer)) > 0) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (Exception ignored) {
                            }
                        }
                        if (in != null) {
                            try {
                                in.close();
                            } catch (Exception ignored) {
                            }
                        }
                    }
                } catch (Exception ex) {
                    LogManager.getRootLogger().log(Level.WARN, importFailedLog(), ex);
                    copied = false;
                }
            }
            if (copied) {
                Dialogs.show(frame, importDoneTitle(), Launcher.instance.getProfile().getVersion() + importDoneSuffix());
            } else {
                Dialogs.show(frame, versionFolderErrorTitle(), importFailedLog());
            }
        }
    }

    private void openGameFolder(LauncherFrame frame) {
        try {
            File gameFolder = new File(Launcher.instance.getPaths().getRoot(), gameSubfolder());
            if (!gameFolder.getParentFile().exists() || !gameFolder.isDirectory() || !gameFolder.exists()) {
                Dialogs.show(frame, gameFolderMissingTitle(), gameFolderMissingMessage());
            } else {
                try {
                    Desktop.getDesktop().open(gameFolder);
                } catch (Exception ex) {
                    Dialogs.show(frame, gameFolderOpenTitle(), gameFolderOpenPrefix() + ex.getClass().getSimpleName());
                }
            }
        } catch (Exception ex) {
            Dialogs.show(frame, gameFolderErrorTitle(), gameFolderErrorPrefix() + ex.getClass().getSimpleName());
        }
    }

    public static Launcher getLauncher(LauncherActions actions) {
        return actions.launcher;
    }

    public static AuthModule getSession(LauncherActions actions) {
        return actions.currentSession();
    }

    private static String threadNameFormat() {
        Linkage linked = Linkage.cells.get(44);
        if (linked == null) {
            try {
                linked = Linkage.store(44,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934625L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(45);
        if (linked == null) {
            try {
                linked = Linkage.store(45,
                        MethodHandles.lookup().findStatic(Dispatcher.class, "bootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.store(45, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.store(45, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, long.class);
    }

    private static MethodType stringType() {
        return MethodType.methodType(String.class);
    }

    private static String nickRegex() {
        Linkage linked = Linkage.cells.get(46);
        if (linked == null) {
            try {
                linked = Linkage.store(46,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934626L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(46, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String ramRegex() {
        Linkage linked = Linkage.cells.get(47);
        if (linked == null) {
            try {
                linked = Linkage.store(47,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934627L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(47, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String newsResource() {
        Linkage linked = Linkage.cells.get(48);
        if (linked == null) {
            try {
                linked = Linkage.store(48,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934628L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(48, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String newsImagePrefix() {
        Linkage linked = Linkage.cells.get(49);
        if (linked == null) {
            try {
                linked = Linkage.store(49,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934629L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(49, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String infoBarKey() {
        Linkage linked = Linkage.cells.get(50);
        if (linked == null) {
            try {
                linked = Linkage.store(50,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934630L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(50, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String selectionDialogTitle() {
        Linkage linked = Linkage.cells.get(51);
        if (linked == null) {
            try {
                linked = Linkage.store(51,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934631L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(51, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String selectionDialogMessage() {
        Linkage linked = Linkage.cells.get(52);
        if (linked == null) {
            try {
                linked = Linkage.store(52,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934632L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(52, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String noSessionTitle() {
        Linkage linked = Linkage.cells.get(53);
        if (linked == null) {
            try {
                linked = Linkage.store(53,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934633L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(53, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String noSessionMessage() {
        Linkage linked = Linkage.cells.get(54);
        if (linked == null) {
            try {
                linked = Linkage.store(54,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934634L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(54, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String invalidLoginNameTitle() {
        Linkage linked = Linkage.cells.get(55);
        if (linked == null) {
            try {
                linked = Linkage.store(55,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934635L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(55, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String invalidLoginNameMessage() {
        Linkage linked = Linkage.cells.get(56);
        if (linked == null) {
            try {
                linked = Linkage.store(56,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934636L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(56, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String loginFooterText() {
        Linkage linked = Linkage.cells.get(57);
        if (linked == null) {
            try {
                linked = Linkage.store(57,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934637L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(57, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteUrlKey() {
        Linkage linked = Linkage.cells.get(58);
        if (linked == null) {
            try {
                linked = Linkage.store(58,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934638L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(58, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String supportUrlKey() {
        Linkage linked = Linkage.cells.get(59);
        if (linked == null) {
            try {
                linked = Linkage.store(59,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934639L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(59, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String launchQueuedLog() {
        Linkage linked = Linkage.cells.get(60);
        if (linked == null) {
            try {
                linked = Linkage.store(60,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934640L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(60, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String launchingButtonText() {
        Linkage linked = Linkage.cells.get(61);
        if (linked == null) {
            try {
                linked = Linkage.store(61,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934641L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(61, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String launchNoticeText() {
        Linkage linked = Linkage.cells.get(62);
        if (linked == null) {
            try {
                linked = Linkage.store(62,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934642L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(62, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String cancelDialogTitle() {
        Linkage linked = Linkage.cells.get(63);
        if (linked == null) {
            try {
                linked = Linkage.store(63,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934643L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(63, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String cancelDialogMessage() {
        Linkage linked = Linkage.cells.get(64);
        if (linked == null) {
            try {
                linked = Linkage.store(64,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934644L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(64, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String ramFormatTitle() {
        Linkage linked = Linkage.cells.get(65);
        if (linked == null) {
            try {
                linked = Linkage.store(65,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934645L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(65, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String ramFormatMessage() {
        Linkage linked = Linkage.cells.get(66);
        if (linked == null) {
            try {
                linked = Linkage.store(66,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934646L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(66, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String ramTooLowTitle() {
        Linkage linked = Linkage.cells.get(67);
        if (linked == null) {
            try {
                linked = Linkage.store(67,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934645L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(67, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String ramTooLowMessage() {
        Linkage linked = Linkage.cells.get(68);
        if (linked == null) {
            try {
                linked = Linkage.store(68,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934647L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(68, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String ram32BitTitle() {
        Linkage linked = Linkage.cells.get(69);
        if (linked == null) {
            try {
                linked = Linkage.store(69,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934645L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(69, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String ram32BitMessage() {
        Linkage linked = Linkage.cells.get(70);
        if (linked == null) {
            try {
                linked = Linkage.store(70,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934648L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(70, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String ramTooHighTitle() {
        Linkage linked = Linkage.cells.get(71);
        if (linked == null) {
            try {
                linked = Linkage.store(71,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934645L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(71, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String ramTooHighMessage() {
        Linkage linked = Linkage.cells.get(72);
        if (linked == null) {
            try {
                linked = Linkage.store(72,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934649L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(72, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String invalidNickTitle() {
        Linkage linked = Linkage.cells.get(73);
        if (linked == null) {
            try {
                linked = Linkage.store(73,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934645L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(73, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String invalidNickMessage() {
        Linkage linked = Linkage.cells.get(74);
        if (linked == null) {
            try {
                linked = Linkage.store(74,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934650L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(74, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String versionTypeSeparator() {
        Linkage linked = Linkage.cells.get(75);
        if (linked == null) {
            try {
                linked = Linkage.store(75,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934651L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(75, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String restartDialogTitle() {
        Linkage linked = Linkage.cells.get(76);
        if (linked == null) {
            try {
                linked = Linkage.store(76,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934652L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(76, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String restartDialogMessage() {
        Linkage linked = Linkage.cells.get(77);
        if (linked == null) {
            try {
                linked = Linkage.store(77,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934653L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(77, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String openVersionFolderAction() {
        Linkage linked = Linkage.cells.get(78);
        if (linked == null) {
            try {
                linked = Linkage.store(78, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 128L),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.store(78, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String importFileAction() {
        Linkage linked = Linkage.cells.get(79);
        if (linked == null) {
            try {
                linked = Linkage.store(79,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967296L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(79, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String openGameFolderAction() {
        Linkage linked = Linkage.cells.get(80);
        if (linked == null) {
            try {
                linked = Linkage.store(80,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 4294967297L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(80, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String fallbackVersion() {
        Linkage linked = Linkage.cells.get(81);
        if (linked == null) {
            try {
                linked = Linkage.store(81,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934654L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(81, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String membershipFileName() {
        Linkage linked = Linkage.cells.get(82);
        if (linked == null) {
            try {
                linked = Linkage.store(82,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934655L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(82, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String loginVersionTypeSeparator() {
        Linkage linked = Linkage.cells.get(83);
        if (linked == null) {
            try {
                linked = Linkage.store(83,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934651L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(83, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String loginRamWarningTitle() {
        Linkage linked = Linkage.cells.get(84);
        if (linked == null) {
            try {
                linked = Linkage.store(84,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934656L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(84, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String loginRamWarningMessage() {
        Linkage linked = Linkage.cells.get(85);
        if (linked == null) {
            try {
                linked = Linkage.store(85,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934657L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(85, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String loginNoSessionTitle() {
        Linkage linked = Linkage.cells.get(86);
        if (linked == null) {
            try {
                linked = Linkage.store(86,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934633L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(86, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String loginNoSessionMessage() {
        Linkage linked = Linkage.cells.get(87);
        if (linked == null) {
            try {
                linked = Linkage.store(87,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934634L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(87, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String savedMembershipFileName() {
        Linkage linked = Linkage.cells.get(88);
        if (linked == null) {
            try {
                linked = Linkage.store(88,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934655L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(88, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String typedListHiddenSuffix() {
        Linkage linked = Linkage.cells.get(89);
        if (linked == null) {
            try {
                linked = Linkage.store(89,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934658L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(89, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String fullListHiddenSuffix() {
        Linkage linked = Linkage.cells.get(90);
        if (linked == null) {
            try {
                linked = Linkage.store(90,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934658L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(90, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String moduleKeyForLookup() {
        Linkage linked = Linkage.cells.get(91);
        if (linked == null) {
            try {
                linked = Linkage.store(91,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934659L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(91, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String moduleKeyForState() {
        Linkage linked = Linkage.cells.get(92);
        if (linked == null) {
            try {
                linked = Linkage.store(92,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934659L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(92, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String moduleKeyForType() {
        Linkage linked = Linkage.cells.get(93);
        if (linked == null) {
            try {
                linked = Linkage.store(93,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934659L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(93, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String moduleKeyForResult() {
        Linkage linked = Linkage.cells.get(94);
        if (linked == null) {
            try {
                linked = Linkage.store(94,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934659L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(94, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String versionSubfolder() {
        Linkage linked = Linkage.cells.get(95);
        if (linked == null) {
            try {
                linked = Linkage.store(95,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934660L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(95, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String versionFolderMissingTitle() {
        Linkage linked = Linkage.cells.get(96);
        if (linked == null) {
            try {
                linked = Linkage.store(96,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934661L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(96, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String versionFolderMissingSuffix() {
        Linkage linked = Linkage.cells.get(97);
        if (linked == null) {
            try {
                linked = Linkage.store(97,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934662L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(97, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String versionFolderOpenTitle() {
        Linkage linked = Linkage.cells.get(98);
        if (linked == null) {
            try {
                linked = Linkage.store(98,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934633L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(98, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String versionFolderOpenSuffix() {
        Linkage linked = Linkage.cells.get(99);
        if (linked == null) {
            try {
                linked = Linkage.store(99,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934663L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(99, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String versionFolderErrorTitle() {
        Linkage linked = Linkage.cells.get(100);
        if (linked == null) {
            try {
                linked = Linkage.store(100,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934633L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(100, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String versionFolderErrorSuffix() {
        Linkage linked = Linkage.cells.get(101);
        if (linked == null) {
            try {
                linked = Linkage.store(101,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934663L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(101, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String importSubfolder() {
        Linkage linked = Linkage.cells.get(102);
        if (linked == null) {
            try {
                linked = Linkage.store(102,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934664L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(102, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String importFailedLog() {
        Linkage linked = Linkage.cells.get(103);
        if (linked == null) {
            try {
                linked = Linkage.store(103, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 71L),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.store(103, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String importDoneTitle() {
        Linkage linked = Linkage.cells.get(104);
        if (linked == null) {
            try {
                linked = Linkage.store(104,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934665L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(104, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String importDoneSuffix() {
        Linkage linked = Linkage.cells.get(105);
        if (linked == null) {
            try {
                linked = Linkage.store(105,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934666L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(105, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String gameSubfolder() {
        Linkage linked = Linkage.cells.get(106);
        if (linked == null) {
            try {
                linked = Linkage.store(106,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934667L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(106, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String gameFolderMissingTitle() {
        Linkage linked = Linkage.cells.get(107);
        if (linked == null) {
            try {
                linked = Linkage.store(107,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934661L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(107, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String gameFolderMissingMessage() {
        Linkage linked = Linkage.cells.get(108);
        if (linked == null) {
            try {
                linked = Linkage.store(108,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934668L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(108, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String gameFolderOpenTitle() {
        Linkage linked = Linkage.cells.get(109);
        if (linked == null) {
            try {
                linked = Linkage.store(109,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934633L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(109, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String gameFolderOpenPrefix() {
        Linkage linked = Linkage.cells.get(110);
        if (linked == null) {
            try {
                linked = Linkage.store(110,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934669L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(110, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String gameFolderErrorTitle() {
        Linkage linked = Linkage.cells.get(111);
        if (linked == null) {
            try {
                linked = Linkage.store(111,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934633L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(111, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String gameFolderErrorPrefix() {
        Linkage linked = Linkage.cells.get(112);
        if (linked == null) {
            try {
                linked = Linkage.store(112,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "get", stringType(), 8589934669L), null);
            } catch (LinkageError error) {
                linked = Linkage.store(112, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches the bootstrap handle and the call sites that resolve this class's constant strings.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(113);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage store(int cell, Object value, LinkageError error) {
            Linkage.cells.compareAndSet(cell, null, new Linkage(value, error));
            return Linkage.cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object link(MethodHandle bootstrap, Object... arguments) {
            Object value;
            try {
                value = bootstrap.invokeWithArguments(arguments);
                if (!CallSite.class.isInstance(value)) {
                    throw new ClassCastException();
                }
                MethodType type = CallSite.class.cast(value).getTarget().type();
                if (!type.equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
            } catch (final Error err) {
                throw err;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
            return value;
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            Object value;
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                value = bootstrap.invokeWithArguments(arguments);
                value = MethodHandles.identity((Class<?>) arguments[2]).invoke(value);
            } catch (final Error err) {
                throw err;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
            return value;
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
