// Stand-in for the app's web service server, which cannot be had: the HTTP server (SOAP service and file downloads).
package standin.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.codehaus.jackson.map.ObjectMapper;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import com.normevo.module.network.HttpContants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * 替代服务器：应用经JVM代理设置(http.proxyHost/http.proxyPort)把所有http请求发到这里，
 * 按请求地址的路径应答：WebService(SOAP "call")、版本文本、安装包和图片音频文件。
 */
public class StandInServer {
	private final HttpServer server;
	private final Store store;
	private final Map<String, Service> services = new HashMap<String, Service>();
	private final ObjectMapper mapper = new ObjectMapper();

	private StandInServer(int port) throws IOException {
		store = Store.load();
		AccountServices.register(services);
		ChildServices.register(services);
		HomeworkServices.register(services);
		TeacherServices.register(services);
		TimeServices.register(services);
		MarketServices.register(services);
		PayServices.register(services);
		FeedbackServices.register(services);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** 在端口port启动(0为任一空闲端口) */
	public static StandInServer start(int port) throws IOException {
		return new StandInServer(port);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public Store getStore() {
		return store;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("stand-in server on 127.0.0.1:" + server.getPort()
				+ " (run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.getPort() + ")");
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			byte[] body = readAll(exchange.getRequestBody());
			if ("POST".equals(exchange.getRequestMethod()) && path.equals(URI.create(HttpContants.WEBSERVICE_URL).getPath())) {
				soap(exchange, body);
			} else if (path.equals(URI.create(HttpContants.UPDATE_CHECK_PATH_URL).getPath())) {
				send(exchange, 200, "text/plain; charset=utf-8", String.valueOf(store.get("versionName")).getBytes("UTF-8"));
			} else {
				File file = store.file(path.substring(path.lastIndexOf('/') + 1));
				if (file == null) {
					send(exchange, 404, "text/plain; charset=utf-8", "Not Found".getBytes("UTF-8"));
				} else {
					send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes("UTF-8"));
		} finally {
			exchange.close();
		}
	}

	@SuppressWarnings("unchecked")
	private void soap(HttpExchange exchange, byte[] body) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
		NodeList name = doc.getElementsByTagNameNS("*", "arg0");
		NodeList json = doc.getElementsByTagNameNS("*", "arg1");
		if (name.getLength() == 0 || json.getLength() == 0) {
			send(exchange, 400, "text/plain; charset=utf-8", "Bad Request".getBytes("UTF-8"));
			return;
		}
		String serviceName = name.item(0).getTextContent().trim();
		Service service = services.get(serviceName);
		Reply reply;
		if (service == null) {
			reply = new Reply(1002, "未知的服务：" + serviceName, null);
		} else {
			try {
				synchronized (store) {
					reply = service.call(mapper.readValue(json.item(0).getTextContent(), Map.class), store);
				}
			} catch (Exception e) {
				e.printStackTrace();
				reply = new Reply(1003, "服务器内部错误", null);
			}
		}
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("code", reply.code);
		answer.put("desc", reply.desc);
		answer.put("object", reply.object);
		answer.putAll(reply.extra);
		String text = mapper.writeValueAsString(answer)
				.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		String envelope = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<ns:callResponse xmlns:ns=\"" + HttpContants.WEBSERVICE_ACTION + "\"><return>" + text
				+ "</return></ns:callResponse></soap:Body></soap:Envelope>";
		send(exchange, 200, "text/xml; charset=utf-8", envelope.getBytes("UTF-8"));
	}

	private static String contentType(String name) {
		if (name.endsWith(".png")) {
			return "image/png";
		} else if (name.endsWith(".jpg")) {
			return "image/jpeg";
		} else if (name.endsWith(".wav")) {
			return "audio/x-wav";
		} else if (name.endsWith(".mp3")) {
			return "audio/mpeg";
		} else if (name.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		}
		return "application/octet-stream";
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, len);
		}
		return bytes.toByteArray();
	}
}
