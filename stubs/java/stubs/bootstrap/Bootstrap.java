// Stand-in for the SonOyuncu bootstrap: the parent program that starts the launcher JVM and answers
// its console protocol (ConsoleReader). It pipes the launcher's stdin and stderr, sends the ready line,
// answers a membership query by asking the SonOyuncu server stand-in whether the token belongs to an
// account that signed in there (the key material of the member's client jar comes back with it),
// refuses an unknown token, and passes every other stderr line through.
//
// Usage: Bootstrap <server base, e.g. http://127.0.0.1:8080> <launcher jar> [JVM options for the launcher...]
// Like the real bootstrap it keeps the launcher in the game folder as launcher.jar (the file the launcher's
// self-update checks and restarts) and runs it from there; the game folder follows this JVM's user.home.
// The JVM options (and -Dsonoyuncu.server=<base>) go to the launcher through JAVA_TOOL_OPTIONS, so a
// launcher restarted by its self-update (which is not this program's child and has no console protocol;
// the bootstrap has to be started again for the membership check) still uses the same server and folders.
package stubs.bootstrap;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import unnamed.MinecraftDirectories;

public class Bootstrap {

	static final String READY = "@so:ready";
	static final String QUERY = "@so:membership:";
	static final String RESULT = "@so:result:";
	static final String SUCCESS = "ok";
	static final String FAILURE = "fail";

	private final String server;
	private final PrintStream passThrough;
	private PrintWriter toLauncher;

	/** @param passThrough where the launcher's other stderr lines go */
	public Bootstrap(String server, PrintStream passThrough) {
		this.server = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
		this.passThrough = passThrough;
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("Kullanım: Bootstrap <sunucu adresi> <launcher.jar> [JVM seçenekleri...]");
			System.exit(2);
		}

		List<String> options = new ArrayList<>();
		options.add("-Dsonoyuncu.server=" + args[0]);
		options.add("-Duser.home=" + System.getProperty("user.home"));
		for (int i = 2; i < args.length; i++) {
			options.add(args[i]);
		}

		System.exit(new Bootstrap(args[0], System.err).run(new File(args[1]), options));
	}

	public int run(File launcherJar, List<String> jvmOptions) throws IOException, InterruptedException {
		File root = new MinecraftDirectories().getRoot();
		File cached = new File(root, "launcher.jar");
		root.mkdirs();
		if (!cached.getCanonicalFile().equals(launcherJar.getCanonicalFile())) {
			Files.copy(launcherJar.toPath(), cached.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		ProcessBuilder builder = new ProcessBuilder(new File(new File(System.getProperty("java.home"), "bin"), "java").getPath(),
				"-jar", cached.getAbsolutePath());
		builder.directory(root);
		builder.environment().put("JAVA_TOOL_OPTIONS", String.join(" ", jvmOptions));
		builder.redirectInput(ProcessBuilder.Redirect.PIPE);
		builder.redirectError(ProcessBuilder.Redirect.PIPE);
		builder.redirectOutput(ProcessBuilder.Redirect.INHERIT);

		Process launcher = builder.start();
		this.connect(launcher.getOutputStream());

		this.serve(launcher.getErrorStream());
		return launcher.waitFor();
	}

	/** Takes the launcher's standard input and sends the ready line. */
	public void connect(OutputStream launcherStdin) {
		Writer writer = new OutputStreamWriter(launcherStdin, StandardCharsets.UTF_8);
		this.toLauncher = new PrintWriter(writer, true);
		this.send(READY);
	}

	/** Reads the launcher's standard error until it closes, answering the protocol lines. */
	public void serve(InputStream launcherStderr) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(launcherStderr, StandardCharsets.UTF_8));
		String line;
		while ((line = reader.readLine()) != null) {
			if (line.startsWith(QUERY)) {
				this.send(this.answer(line.substring(QUERY.length())));
			} else {
				this.passThrough.println(line);
			}
		}
	}

	private synchronized void send(String line) {
		this.toLauncher.println(line);
	}

	/** Asks the server stand-in about the token; the answer line is "@so:result:<status>:<code>:<reason>". */
	String answer(String token) {
		HttpURLConnection connection = null;
		try {
			URL url = new URL(this.server + "/bootstrap/membership?token=" + URLEncoder.encode(token, "UTF-8"));
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(10000);
			int code = connection.getResponseCode();
			InputStream body = code == HttpURLConnection.HTTP_OK ? connection.getInputStream() : connection.getErrorStream();
			String text = body == null ? "" : new String(body.readAllBytes(), StandardCharsets.UTF_8).trim();

			if (code == HttpURLConnection.HTTP_OK) {
				return RESULT + SUCCESS + ":0:" + text;
			}
			return RESULT + FAILURE + ":" + code + ":" + text;
		} catch (IOException exception) {
			return RESULT + FAILURE + ":503:" + exception.getClass().getSimpleName();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
