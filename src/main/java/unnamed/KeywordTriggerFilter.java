package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.Marker;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.filter.AbstractFilter;
import org.apache.logging.log4j.message.Message;
import org.apache.logging.log4j.message.ParameterizedMessage;

/**
 * Log4j filter on the launcher's whole logger context, which the game running inside the launcher logs into too
 * (LaunchThread points the game's context at the launcher's configuration). It lets every line through and acts on
 * the game's keyword lines: "Connecting to host, port" sets the launcher's WorldInfo (the server the game joins,
 * marked when the launcher config lists it as a SonOyuncu server), "Stopping!" clears it.
 */
public class KeywordTriggerFilter extends AbstractFilter {
	private static final Pattern CONNECTING = Pattern.compile("Connecting to (\\S+), (\\d{1,5})");
	private static final String STOPPING = "Stopping!";

	private final Launcher launcher;

	public KeywordTriggerFilter(Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public Result filter(LogEvent event) {
		return trigger(event.getMessage() == null ? null : event.getMessage().getFormattedMessage());
	}

	@Override
	public Result filter(Logger logger, Level level, Marker marker, Message msg, Throwable t) {
		return trigger(msg == null ? null : msg.getFormattedMessage());
	}

	@Override
	public Result filter(Logger logger, Level level, Marker marker, Object msg, Throwable t) {
		return trigger(msg == null ? null : msg.toString());
	}

	@Override
	public Result filter(Logger logger, Level level, Marker marker, String msg, Object... params) {
		return trigger(msg == null || params == null || params.length == 0 ? msg : ParameterizedMessage.format(msg, params));
	}

	private Result trigger(String text) {
		if (text == null) return Result.NEUTRAL;

		final Matcher connecting = CONNECTING.matcher(text);
		if (connecting.find()) {
			final String host = connecting.group(1);
			final boolean secured = launcher.getConfigLoader() != null && launcher.getConfigLoader().getConfiguration() != null
					&& launcher.getConfigLoader().getConfiguration().isSecuredMinecraftServer(host);

			launcher.setWorldInfo(new WorldInfo(host, Integer.parseInt(connecting.group(2)), secured));
			launcher.logInfo("Oyun sunucuya bağlanıyor: " + launcher.getWorldInfo());
		} else if (text.contains(STOPPING) && launcher.getWorldInfo() != null) {
			launcher.setWorldInfo(null);
			launcher.logInfo("Oyun kapanıyor, sunucu bilgisi silindi.");
		}

		return Result.NEUTRAL;
	}
}
