// Stand-in for the order server: a small local HTTP server over the users, orders and apps of a JSON data file.
package com.dalrator.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StubOrderServer {

	private final int port;
	private final File imageDir;
	private final List<JSONObject> users = new ArrayList<JSONObject>(), orders = new ArrayList<JSONObject>();
	private final Map<String, JSONObject> apps = new HashMap<String, JSONObject>(), tokens = new HashMap<String, JSONObject>();
	private HttpServer server;

	public StubOrderServer(int port, File dataFile) throws Exception {
		this.port = port;
		imageDir = new File(dataFile.getParentFile(), "images");
		JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
		addAll(users, data.getJSONArray("users"));
		addAll(orders, data.getJSONArray("orders"));
		List<JSONObject> appList = new ArrayList<JSONObject>();
		addAll(appList, data.getJSONArray("apps"));
		for (JSONObject app : appList) {
			apps.put(app.getString("id"), app);
		}
	}

	private static void addAll(List<JSONObject> to, JSONArray from) throws Exception {
		for (int i = 0; i < from.length(); i++) {
			to.add(from.getJSONObject(i));
		}
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				try {
					answer(exchange);
				} catch (JSONException e) { // a body that is not the JSON asked for
					send(exchange, 400, String.valueOf(e));
				} catch (Exception e) {
					send(exchange, 500, String.valueOf(e));
				} finally {
					exchange.close();
				}
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** A copy of the order's current state, or null for an unknown serial. */
	public synchronized JSONObject order(String serial) throws Exception {
		JSONObject o = find(serial);
		return o == null ? null : new JSONObject(o.toString());
	}

	private synchronized void answer(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
		Map<String, String> query = query(ex.getRequestURI().getRawQuery());
		JSONObject user = tokens.get(String.valueOf(ex.getRequestHeaders().getFirst("token")));
		if (path.startsWith("/image/")) {
			File f = new File(imageDir, path.substring(7).replaceAll("[^\\w-]", "") + ".png");
			if (!f.isFile()) {
				send(ex, 404, "not found");
				return;
			}
			byte[] png = Files.readAllBytes(f.toPath());
			ex.getResponseHeaders().set("Content-Type", "image/png");
			ex.sendResponseHeaders(200, png.length);
			ex.getResponseBody().write(png);
			return;
		}
		boolean post = method.equals("POST");
		JSONObject body = post ? new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)) : null;
		if (post && path.equals("/login")) {
			for (JSONObject u : users) {
				if (u.getString("userName").equals(body.optString("userName"))
						&& u.getString("password").equals(body.optString("password"))) {
					String token = UUID.randomUUID().toString();
					tokens.put(token, u);
					JSONObject answer = new JSONObject().put("imageId", u.getString("imageId"))
							.put("nickName", u.getString("nickName")).put("token", token);
					send(ex, 200, answer.toString());
					return;
				}
			}
			send(ex, 401, "用户名或密码错误");
		} else if ((post && path.equals("/orders")) || (!post && path.equals("/orders/all"))) {
			if (user == null) {
				send(ex, 401, "请先登录");
				return;
			}
			boolean merchant = post && "merchant".equals(body.optString("role"));
			String booth = user.optString("boothId", null);
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (JSONObject o : orders) {
				JSONObject byBooth = o.getJSONObject("cloudDirectory").getJSONObject("byBooth");
				if (merchant ? booth != null && byBooth.has(booth) : o.getString("buyerId").equals(user.getString("imageId"))) {
					JSONObject copy = new JSONObject(o.toString());
					if (merchant) { // the merchant sees its own booth's products alone
						copy.getJSONObject("cloudDirectory").put("byBooth", new JSONObject().put(booth, byBooth.get(booth)));
					}
					mine.add(copy);
				}
			}
			Collections.sort(mine, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return Long.compare(b.optLong("orderDate"), a.optLong("orderDate"));
				}
			});
			int from = post ? (Math.max(1, body.optInt("pageNo", 1)) - 1) * 10 : 0;
			int to = post ? Math.min(mine.size(), from + 10) : mine.size();
			JSONObject answer = new JSONObject(); // Android's JSONObject keeps insertion order
			for (int i = from; i < to; i++) {
				answer.put(mine.get(i).getString("id"), mine.get(i));
			}
			send(ex, 200, answer.toString());
		} else if (!post && (path.equals("/order") || path.equals("/order/state"))) {
			JSONObject o = find(query.get("serial"));
			if (o == null) {
				send(ex, 404, "订单不存在");
			} else if (path.equals("/order")) {
				send(ex, 200, o.toString());
			} else {
				send(ex, 200, new JSONObject().put("paymentStatus", o.getInt("paymentStatus"))
						.put("shippingStatus", o.getInt("shippingStatus")).put("serviceStatus", o.getInt("serviceStatus")).toString());
			}
		} else if (post && path.equals("/order/update")) {
			JSONObject o = find(body.optString("serial"));
			String type = body.optString("type");
			if (o == null) {
				send(ex, 404, "订单不存在");
				return;
			} else if (type.equals("shipmentStep") && body.optInt("state", -1) >= 0) {
				o.put("shippingStatus", body.getInt("state"));
			} else if (type.equals("service")) {
				o.put("serviceStatus", 30);
			} else {
				send(ex, 400, "bad update");
				return;
			}
			send(ex, 200, "{\"result\":\"ok\"}");
		} else if (!post && path.equals("/ayfo")) {
			JSONObject app = apps.get(query.get("id"));
			send(ex, app == null ? 404 : 200, app == null ? "应用不存在" : app.toString());
		} else {
			send(ex, 404, "not found");
		}
	}

	private JSONObject find(String serial) throws Exception {
		for (JSONObject o : orders) {
			if (o.getString("orderSerialNumber").equals(serial)) {
				return o;
			}
		}
		return null;
	}

	private static Map<String, String> query(String raw) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return map;
	}

	private static void send(HttpExchange ex, int code, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", (text.startsWith("{") ? "application/json" : "text/plain") + "; charset=utf-8");
		ex.sendResponseHeaders(code, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
	}

	/** Standalone: [port, default 8080] [data file, default stubs/data/sample-data.json]; needs org.json on the class path. */
	public static void main(String[] args) throws Exception {
		StubOrderServer s = new StubOrderServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				new File(args.length > 1 ? args[1] : "stubs/data/sample-data.json"));
		s.start();
		System.out.println("Stub order server at " + s.url());
	}
}
