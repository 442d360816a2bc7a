package com.s3d.stubs;

import com.s3d.sgsd.model.GameThreadInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * STAND-IN for the game's server, which can't be had here. It serves what the program sends:
 * the sign-in site's gateway and server-list pages, a role's URL page, and the game path, where
 * a sign-in sets a JSESSIONID cookie and answers the account's JSON. Task requests carry hidden
 * parameter names, so it can't tell actions apart: it answers each with the next reply queued for
 * the account, an unknown session with {"error":"timeout"}, and, when no reply is left, with an
 * error that isn't "timeout". Accounts and their first replies come from a JSON data file
 * (see stubs/game-data.json) and from the tests that start it.
 * Run: GameServer PORT DATA_FILE
 */
public class GameServer {
	private final Map<String, JSONObject> accounts = new HashMap<String, JSONObject>();
	private final Map<String, Deque<String>> replies = new HashMap<String, Deque<String>>();
	private final Map<String, List<Map<String, List<String>>>> requests = new HashMap<String, List<Map<String, List<String>>>>();
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final String gamePath = new GameThreadInfo().getGameThreadBasePath();
	private HttpServer server;
	private int port;

	public static void main(String[] args) throws Exception {
		GameServer game = new GameServer();
		game.load(new String(Files.readAllBytes(new File(args[1]).toPath()), StandardCharsets.UTF_8));
		game.start(Integer.parseInt(args[0]));
		System.out.println("Game server stand-in on port " + game.port);
	}

	/**
	 * Adds the accounts of a data file: {"accounts":[{userName, password, server, pwd, playerID,
	 * playerName, nationID, block, replies}]}.
	 */
	public synchronized void load(String json) {
		for (Object o : (JSONArray) ((JSONObject) JSONValue.parse(json)).get("accounts")) {
			JSONObject account = (JSONObject) o;
			String id = (String) account.get("playerID");
			accounts.put(id, account);
			replies.put(id, new ArrayDeque<String>());
			requests.put(id, new ArrayList<Map<String, List<String>>>());
			JSONArray queued = (JSONArray) account.get("replies");
			if (queued != null) {
				for (Object reply : queued) {
					queue(id, reply.toString());
				}
			}
		}
	}

	/** Queues replies for the account's next task requests, in order. */
	public synchronized void queue(String playerID, String... json) {
		for (String reply : json) {
			replies.get(playerID).add(reply);
		}
	}

	/** The parameters of each task request the account sent, in order. */
	public synchronized List<Map<String, List<String>>> requests(String playerID) {
		return new ArrayList<Map<String, List<String>>>(requests.get(playerID));
	}

	/** Forgets every session, as the game does when they time out. */
	public synchronized void expireSessions() {
		sessions.clear();
	}

	public void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		this.port = server.getAddress().getPort();
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, List<String>> form = parse(ex.getRequestURI().getRawQuery());
		form.putAll(parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
		if (path.equals("/game_gateway/http.do")) {
			String user = first(form, "username");
			List<JSONObject> servers = serversOf(user);
			if (servers.isEmpty() || !servers.get(0).get("password").equals(first(form, "password"))) {
				send(ex, 200, "text/html", "<html><body>Wrong user name or password.</body></html>");
			} else {
				send(ex, 200, "text/html", serverList(servers));
			}
		} else if (path.startsWith("/role/servers/")) {
			send(ex, 200, "text/html", serverList(serversOf(path.substring("/role/servers/".length()))));
		} else if (path.startsWith("/role/")) {
			send(ex, 200, "text/html", "<html><body><iframe src=\"servers/" + path.substring("/role/".length()) + "\"></iframe></body></html>");
		} else if (path.equals(gamePath) && ex.getRequestMethod().equals("GET")) {
			send(ex, 200, "text/html", "<html><body>The game's client page.</body></html>");
		} else if (path.equals(gamePath) && form.containsKey("userName")) {
			signIn(ex, form);
		} else if (path.equals(gamePath)) {
			String id = sessions.get(cookie(ex));
			if (id == null) {
				send(ex, 200, "application/json", "{\"error\":\"timeout\"}");
				return;
			}
			requests.get(id).add(form);
			String reply = replies.get(id).poll();
			send(ex, 200, "application/json", reply != null ? reply : "{\"error\":\"no reply queued\"}");
		} else {
			send(ex, 404, "text/plain", "not found");
		}
	}

	private void signIn(HttpExchange ex, Map<String, List<String>> form) throws IOException {
		for (JSONObject account : accounts.values()) {
			if (account.get("userName").equals(first(form, "userName")) && account.get("pwd").equals(first(form, "pwd"))) {
				String session = UUID.randomUUID().toString();
				String id = (String) account.get("playerID");
				sessions.put(session, id);
				JSONObject answer = new JSONObject();
				for (String key : new String[] { "playerID", "playerName", "nationID", "block" }) {
					answer.put(key, account.get(key));
				}
				ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
				send(ex, 200, "application/json", answer.toJSONString());
				return;
			}
		}
		send(ex, 200, "application/json", "{\"error\":\"login\"}");
	}

	private List<JSONObject> serversOf(String userName) {
		List<JSONObject> servers = new ArrayList<JSONObject>();
		for (JSONObject account : accounts.values()) {
			if (account.get("userName").equals(userName)) {
				servers.add(account);
			}
		}
		return servers;
	}

	/** One div per server; its onclick holds the game URL after a 22-character prefix. */
	private String serverList(List<JSONObject> servers) {
		StringBuilder html = new StringBuilder("<html><body>");
		for (JSONObject s : servers) {
			String url = "http://localhost:" + port + gamePath + "?userName=" + s.get("userName") + "&pwd=" + s.get("pwd");
			html.append("<div class=\"input_middle\" onclick=\"window.location.href='").append(url).append("'\">")
					.append(s.get("server")).append("</div>");
		}
		return html.append("</body></html>").toString();
	}

	private static String cookie(HttpExchange ex) {
		String header = ex.getRequestHeaders().getFirst("Cookie");
		if (header != null) {
			for (String part : header.split(";")) {
				String[] kv = part.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals("JSESSIONID")) {
					return kv[1].replace("\"", "");
				}
			}
		}
		return null;
	}

	private static Map<String, List<String>> parse(String encoded) throws IOException {
		Map<String, List<String>> form = new HashMap<String, List<String>>();
		if (encoded != null && encoded.length() > 0) {
			for (String pair : encoded.split("&")) {
				String[] kv = pair.split("=", 2);
				String name = URLDecoder.decode(kv[0], "UTF-8");
				if (!form.containsKey(name)) {
					form.put(name, new ArrayList<String>());
				}
				form.get(name).add(kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}
		return form;
	}

	private static String first(Map<String, List<String>> form, String name) {
		List<String> values = form.get(name);
		return values == null ? null : values.get(0);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().add("Content-Type", type + "; charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
