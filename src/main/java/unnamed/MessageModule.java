package unnamed;

import io.netty.channel.Channel;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

/**
 * Sunucu bağlantısının (Netty kanalı) karşı tarafı.
 */
public class MessageModule {

	/** Kanalın bağlı olduğu sunucunun adı (bağlanırken verilen ad ya da adres), bilinmiyorsa boş metin. */
	public static String getRemoteHost(Channel channel) {
		SocketAddress address = channel.remoteAddress();
		if (address instanceof InetSocketAddress) {
			return ((InetSocketAddress) address).getHostString();
		}
		return "";
	}
}
