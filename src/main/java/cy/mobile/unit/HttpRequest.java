/*
 * Sends blocking GET and POST requests and returns the response body as a UTF-8 string. Both
 * methods share readBody and always disconnect in finally; I/O errors propagate to the caller.
 */
package cy.mobile.unit;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpRequest {

	/**
	 * GET请求，param为 name1=value1&name2=value2 形式，拼在url后面
	 * 
	 * @return 服务器返回的内容
	 */
	public static String sendGet(String url, String param) throws IOException {
		// The "?" is added even when param is empty.
		HttpURLConnection connection = (HttpURLConnection) new URL(url + "?" + param).openConnection();
		try {
			connection.setRequestProperty("accept", "*/*");
			return readBody(connection);
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * POST请求，param原样（不再编码）作为请求体发送
	 * 
	 * @return 服务器返回的内容
	 */
	public static String sendPost(String url, String param) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Request settings must come before getOutputStream, because that call opens the
			// connection.
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("accept", "*/*");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			try {
				out.write(param.getBytes(StandardCharsets.UTF_8));
			} finally {
				out.close();
			}
			return readBody(connection);
		} finally {
			connection.disconnect();
		}
	}

	private static String readBody(HttpURLConnection connection) throws IOException {
		// For HTTP error statuses (400 and above), HttpURLConnection throws IOException here, so
		// the caller gets an exception instead of the error body.
		InputStream in = connection.getInputStream();
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			// The bytes are decoded as UTF-8 whatever charset the response declares.
			return new String(bos.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}
}
