// Stand-in for the game's own servers, on 127.0.0.1 at a free port: the pay gate (orders, their
// status, and the payment page that pays them) and the statistics server, which keeps each form.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameServer {
	public final String url;
	public final List<Map<String, String>> statistics = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private final Map<String, Boolean> paid = Collections.synchronizedMap(new HashMap<String, Boolean>());

	public GameServer() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		url = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/gate/payment.do", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
				String channel = query.get("channelId");
				if (query.get("amount") == null || query.get("amount").isEmpty()) {
					answer(exchange, 200, "{\"message\":\"no amount\",\"code\":\"0\"}");
					return;
				}
				String id = String.valueOf(1000 + paid.size());
				paid.put(id, false);
				String page = "alipay_wap".equals(channel) || "paypal".equals(channel) || "shenzhoufu".equals(channel)
						? ",\"url\":\"" + url + "/gate/pay/" + id + "\"" : "";
				answer(exchange, 200, "{\"message\":\"ok\",\"code\":\"1\",\"orderId\":\"" + id + "\"" + page + "}");
			}
		});
		server.createContext("/gate/pay/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String id = exchange.getRequestURI().getPath().substring("/gate/pay/".length());
				boolean known = paid.containsKey(id);
				if (known) paid.put(id, true);
				answer(exchange, known ? 200 : 404, known ? "paid" : "no order");
			}
		});
		server.createContext("/gate/orderStatus/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				Boolean done = paid.get(path.substring("/gate/orderStatus/".length(), path.length() - ".do".length()));
				String result = done == null ? "fail" : done ? "success" : "unpaid";
				answer(exchange, 200, "{\"message\":\"order " + result + "\",\"result\":\"" + result + "\"}");
			}
		});
		server.createContext("/api/sts.php", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				InputStream body = exchange.getRequestBody();
				String form = new String(body.readAllBytes(), StandardCharsets.UTF_8);
				if (!form.isEmpty()) statistics.add(form(form));
				answer(exchange, 200, "ok");
			}
		});
		server.start();
	}

	static Map<String, String> form(String encoded) throws UnsupportedEncodingException {
		Map<String, String> values = new HashMap<String, String>();
		if (encoded == null) return values;
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return values;
	}

	static void answer(HttpExchange exchange, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
