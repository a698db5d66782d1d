package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Basit HTTP GET istemcisi: yanıtın durum kodunu ve gövdesini (hata yanıtlarında hata gövdesini) verir.
 */
public class WebClient {

	public static WebResponse get(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		try {
			int statusCode = connection.getResponseCode();
			InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
			return new WebResponse(statusCode, in == null ? null : read(in));
		} finally {
			connection.disconnect();
		}
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}

	public static class WebResponse {
		private int statusCode;
		private String body;

		public WebResponse(int statusCode, String body) {
			this.statusCode = statusCode;
			this.body = body;
		}

		public int getStatusCode() {
			return this.statusCode;
		}

		public String getBody() {
			return this.body;
		}
	}
}
