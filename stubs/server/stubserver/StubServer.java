/*
 * Stand-in for the government-services back end, which can't be had: one small HTTP server on
 * loopback. It answers the SOAP (ASMX) methods the app calls on every endpoint path, the update
 * XML and package, attachment upload and the images the screens load, all computed from one Store
 * loaded from data.json. Run: StubServer.main (port 8095) or StubServer.start(port) from a test.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StubServer {
	public static final int PORT = 8095;

	/** One SOAP method: reads the request's paras and the store, returns the payload XML. */
	public interface Method {
		String call(Soap.Request req, Store store) throws Soap.Fail;
	}

	static final Map<String, Method> METHODS = new HashMap<>();
	public static Store store = Store.load();
	private static HttpServer server;

	static {
		MainMethods.register(METHODS);
		ItemMethods.register(METHODS);
		NavMethods.register(METHODS);
		FrameMethods.register(METHODS);
		UserMethods.register(METHODS);
		ConsultMethods.register(METHODS);
		QueueMethods.register(METHODS);
		InfoMethods.register(METHODS);
		SettingMethods.register(METHODS);
		ApplyMethods.register(METHODS);
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
		System.out.println("stand-in server on http://127.0.0.1:" + server.getAddress().getPort());
	}

	public static synchronized void start(int port) throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", StubServer::handle);
		server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "stubserver");
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	/** Stops serving (a test's lost network); start serves again. */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** Back to the data file's contents. */
	public static void reset() {
		store = Store.load();
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = readAll(ex.getRequestBody());
			if (path.endsWith(".asmx")) {
				send(ex, 200, "text/xml; charset=utf-8", Soap.answer(METHODS, body, store));
			} else if (path.startsWith("/mobileconfig/updateclient/update_android")) {
				send(ex, 200, "text/xml; charset=utf-8", MainMethods.updateXml(store).getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/mobileconfig/mainconfig.xml")) {
				send(ex, 200, "text/xml; charset=utf-8", FrameMethods.mainConfigXml(store).getBytes(StandardCharsets.UTF_8));
			} else if (path.endsWith("/UpdateAttachFile.aspx")) {
				send(ex, 200, "text/plain; charset=utf-8", ApplyMethods.upload(ex.getRequestURI().getRawQuery(), body, store)
						.getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/mobileconfig/updateclient/")) {
				// the update package that the update data names: a placeholder file beside data.json
				sendFile(ex, path.substring(27), "application/vnd.android.package-archive");
			} else if (path.startsWith("/images/")) {
				sendFile(ex, "images/" + path.substring(8), "image/png");
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	static void sendFile(HttpExchange ex, String name, String type) throws IOException {
		InputStream is = StubServer.class.getResourceAsStream(name);
		if (is == null) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 200, type, readAll(is));
		}
	}

	static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length);
		OutputStream os = ex.getResponseBody();
		os.write(data);
		os.close();
	}

	static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = is.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}
}
