/*
 * STAND-IN for the SDK's API server (a sign-in and billing service that can't be had here).
 * A small program on the JDK's own HTTP server, listening on 127.0.0.1: login, order, and any
 * other path records analytics. It never reports an order as paid.
 *
 *   java stubs/com/s/stub/ApiServer.java PORT [--recharge-closed] [--web-pay]
 *
 * The client reaches it through http.proxyHost=127.0.0.1 and http.proxyPort=PORT.
 */
package com.s.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class ApiServer {

	/** Orders are answered with errno 30010 "充值关闭". */
	public volatile boolean rechargeClosed;
	/** Orders are answered with data.sdk asking for web pay. */
	public volatile boolean webPay;
	/** Every analytics submission, as its form fields. */
	public final List<Map<String, String>> analytics = new ArrayList<>();

	private final Map<String, String> userIds = new HashMap<>();
	private final Map<String, String> appIds = new HashMap<>();
	private final Map<String, String> tokens = new HashMap<>();
	private int orderCount;
	private final HttpServer server;

	private ApiServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts on 127.0.0.1; port 0 takes a free one. */
	public static ApiServer start(int port) throws IOException {
		return new ApiServer(port);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String path = exchange.getRequestURI().getPath();
		// "/v2/login" -> "login"
		String action = path.substring(path.indexOf('/', 1) + 1);
		String answer;
		synchronized (this) {
			if (action.equals("login")) {
				answer = login(form);
			} else if (action.equals("order")) {
				answer = order(form, exchange.getRequestHeaders().getFirst("Host"));
			} else {
				analytics.add(form);
				answer = answer(0, "ok", null, "{\"count\":" + analytics.size() + "}");
			}
		}
		System.out.println(exchange.getRequestMethod() + " " + path + " " + form + "\n  -> " + answer);
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private String login(Map<String, String> form) {
		String uid = form.get("uid");
		if (uid == null || uid.isEmpty()) {
			return answer(1, "缺少uid", "登录失败", null);
		}
		String userId = userIds.computeIfAbsent(uid, k -> String.valueOf(100001 + userIds.size()));
		String appId = appIds.computeIfAbsent(String.valueOf(form.get("appkey")), k -> String.valueOf(1 + appIds.size()));
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(userId, token);
		return answer(0, "ok", null, "{\"userId\":" + quote(userId) + ",\"platformUserId\":" + quote(uid)
				+ ",\"token\":" + quote(token) + ",\"platformId\":1,\"appId\":" + appId + ",\"extend\":{}}");
	}

	private String order(Map<String, String> form, String host) {
		String token = form.get("token");
		if (token == null || !token.equals(tokens.get(form.get("userId")))) {
			return answer(2, "请先登录", "创建订单失败", null);
		}
		if (rechargeClosed) {
			return answer(30010, "充值关闭", "提示", null);
		}
		String orderNo = String.format("SO%08d", ++orderCount);
		String sdk = "";
		if (webPay) {
			sdk = ",\"sdk\":{\"use_web_pay\":1,\"web_pay_url\":" + quote("http://" + host + "/pay?orderno=" + orderNo) + "}";
		}
		return answer(0, "ok", null, "{\"orderno\":" + quote(orderNo) + ",\"sid\":"
				+ quote(UUID.randomUUID().toString()) + sdk + "}");
	}

	private static String answer(int errno, String errmsg, String title, String data) {
		return "{\"errno\":" + errno + ",\"errmsg\":" + quote(errmsg) + (title == null ? "" : ",\"title\":" + quote(title))
				+ (data == null ? "" : ",\"data\":" + data) + "}";
	}

	private static String quote(String value) {
		return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
	}

	private static Map<String, String> parseForm(String body) {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			int at = pair.indexOf('=');
			if (at > 0) {
				form.put(pair.substring(0, at), URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	public static void main(String[] args) throws IOException {
		ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		for (String arg : args) {
			server.rechargeClosed |= arg.equals("--recharge-closed");
			server.webPay |= arg.equals("--web-pay");
		}
		System.out.println("API server stand-in on 127.0.0.1:" + server.port()
				+ (server.rechargeClosed ? " (recharge closed)" : "") + (server.webPay ? " (web pay)" : ""));
	}
}
