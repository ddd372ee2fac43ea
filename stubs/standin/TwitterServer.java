// Stand-in for Twitter's API, on 127.0.0.1 at a free port: the OAuth 1.0a sign-in (request token,
// the authentication page, where the user's approval sends the browser to the app's callback with
// a verifier, and the access token for that verifier), and statuses/update and friendships/create,
// which accept only a known access token and keep what they got.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class TwitterServer {
	private static final Pattern OAUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");
	private static final String SCREEN_NAME = "undeadland_player";

	public final String url;
	/** The statuses posted, in order. */
	public final List<String> statuses = Collections.synchronizedList(new ArrayList<String>());
	/** The screen names followed, in order. */
	public final List<String> follows = Collections.synchronizedList(new ArrayList<String>());
	/** Request token -> {consumer key, callback, verifier once the user approved}. */
	private final Map<String, String[]> requestTokens = Collections.synchronizedMap(new HashMap<String, String[]>());
	/** Access token -> the consumer key it was given to. */
	private final Map<String, String> accessTokens = Collections.synchronizedMap(new HashMap<String, String>());
	private final AtomicLong ids = new AtomicLong(1000);
	/** While set and not counted down, request tokens wait for it (5 s at most): a slow network. */
	public volatile CountDownLatch hold;

	public TwitterServer() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		url = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/oauth/request_token", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				CountDownLatch slow = hold;
				try {
					if (slow != null) slow.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
				Map<String, String> params = params(exchange);
				String consumer = params.get("oauth_consumer_key");
				String callback = params.get("oauth_callback");
				// Only the consumer key and callback must be present; the oauth_signature is never
				// verified, unlike Twitter, which answers 401 to a badly signed request.
				if (consumer == null || consumer.isEmpty() || callback == null) {
					GameServer.answer(exchange, 401, "Failed to validate oauth signature and token");
					return;
				}
				String token = token();
				requestTokens.put(token, new String[] { consumer, callback, null });
				GameServer.answer(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=" + token()
						+ "&oauth_callback_confirmed=true");
			}
		});
		server.createContext("/oauth/authenticate", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String token = GameServer.form(exchange.getRequestURI().getRawQuery()).get("oauth_token");
				String[] request = token == null ? null : requestTokens.get(token);
				if (request == null) {
					GameServer.answer(exchange, 401, "This page is no longer valid.");
					return;
				}
				// The verifier is issued and the browser sent back at once, with no page to
				// approve or deny, unlike Twitter, which first shows its sign-in page.
				request[2] = token();
				exchange.getResponseHeaders().set("Location", request[1] + (request[1].contains("?") ? "&" : "?")
						+ "oauth_token=" + token + "&oauth_verifier=" + request[2]);
				GameServer.answer(exchange, 302, "Redirecting you back to the application.");
			}
		});
		server.createContext("/oauth/access_token", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> params = params(exchange);
				String token = params.get("oauth_token");
				// A request token serves one exchange, right or wrong.
				String[] request = token == null ? null : requestTokens.remove(token);
				if (request == null || request[2] == null || !request[0].equals(params.get("oauth_consumer_key"))
						|| !request[2].equals(params.get("oauth_verifier"))) {
					GameServer.answer(exchange, 401, "Error processing your OAuth request: Invalid oauth_verifier parameter");
					return;
				}
				String access = token();
				accessTokens.put(access, request[0]);
				// Each exchange gets a new user_id from the shared counter, unlike Twitter, where
				// one user always keeps one id.
				GameServer.answer(exchange, 200, "oauth_token=" + access + "&oauth_token_secret=" + token()
						+ "&user_id=" + ids.incrementAndGet() + "&screen_name=" + SCREEN_NAME);
			}
		});
		server.createContext("/1.1/statuses/update.json", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> params = params(exchange);
				if (!signedIn(exchange, params)) return;
				String status = params.get("status");
				// Only an empty status is refused; a duplicate or over-long status is kept, unlike
				// Twitter, which refuses both.
				if (status == null || status.isEmpty()) {
					GameServer.answer(exchange, 403, "{\"errors\":[{\"code\":170,\"message\":\"Missing required parameter: status.\"}]}");
					return;
				}
				statuses.add(status);
				long id = ids.incrementAndGet();
				json(exchange, "{\"id\":" + id + ",\"id_str\":\"" + id + "\",\"created_at\":\"" + now()
						+ "\",\"text\":" + JSONObject.quote(status) + ",\"user\":" + user(SCREEN_NAME) + "}");
			}
		});
		server.createContext("/1.1/friendships/create.json", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> params = params(exchange);
				if (!signedIn(exchange, params)) return;
				String name = params.get("screen_name");
				// Any non-empty name is followed and echoed with a fresh id, unlike Twitter, which
				// answers 404 for a name with no account.
				if (name == null || name.isEmpty()) {
					GameServer.answer(exchange, 404, "{\"errors\":[{\"code\":108,\"message\":\"Cannot find specified user.\"}]}");
					return;
				}
				follows.add(name);
				json(exchange, user(name));
			}
		});
		server.start();
	}

	/** Points twitter4j at this server; only takes effect before twitter4j's default configuration is first read. */
	public void pointTwitter4j() {
		System.setProperty("twitter4j.restBaseURL", url + "/1.1/");
		System.setProperty("twitter4j.oauth.requestTokenURL", url + "/oauth/request_token");
		System.setProperty("twitter4j.oauth.authorizationURL", url + "/oauth/authorize");
		System.setProperty("twitter4j.oauth.accessTokenURL", url + "/oauth/access_token");
		System.setProperty("twitter4j.oauth.authenticationURL", url + "/oauth/authenticate");
	}

	/** The user takes away an app's access (Twitter's settings, Apps): its access tokens stop working. */
	public void revoke(String consumerKey) {
		accessTokens.values().removeIf(consumerKey::equals);
	}

	/**
	 * A matching access token and consumer key are enough here; the signature is not checked,
	 * unlike Twitter.
	 */
	private boolean signedIn(HttpExchange exchange, Map<String, String> params) throws IOException {
		String consumer = accessTokens.get(params.get("oauth_token"));
		if (consumer != null && consumer.equals(params.get("oauth_consumer_key"))) return true;
		GameServer.answer(exchange, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
		return false;
	}

	/** The request's query, form body and OAuth Authorization header parameters. */
	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = GameServer.form(exchange.getRequestURI().getRawQuery());
		params.putAll(GameServer.form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		if (authorization != null && authorization.startsWith("OAuth ")) {
			Matcher m = OAUTH_PARAM.matcher(authorization);
			while (m.find()) params.put(m.group(1), decode(m.group(2)));
		}
		return params;
	}

	private static String decode(String value) throws UnsupportedEncodingException {
		return URLDecoder.decode(value, "UTF-8");
	}

	private static String token() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private String user(String name) {
		long id = ids.incrementAndGet();
		return "{\"id\":" + id + ",\"id_str\":\"" + id + "\",\"name\":" + JSONObject.quote(name) + ",\"screen_name\":"
				+ JSONObject.quote(name) + ",\"created_at\":\"" + now() + "\",\"following\":true}";
	}

	private static String now() {
		SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}

	private static void json(HttpExchange exchange, String body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
		GameServer.answer(exchange, 200, body);
	}
}
