/*
 * Stand-in for the app's server, which can't be had here. It serves the requests that AppContext
 * makes, computing each answer from the seed data (stubs/server/seed.json) and the request, and
 * keeps the changes in memory. Other paths are files from stubs/server/files.
 *
 * Start: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=standin.ServerStandIn -Dexec.arguments=8080
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServerStandIn {

	static class User {
		int uid;
		String name;
		String headimage;
	}

	static class Item {
		int uid;
		String title;
		String channelName;
		int channelType;
		String path;
		String videoimg;
		int browseNumber;
	}

	static class Comment {
		int commentid;
		int articleId;
		int userid;
		int replyTo;
		String content;
		String time;
		int recommend;
		List<Integer> praisedBy = new ArrayList<Integer>();
	}

	static class Data {
		List<User> users;
		List<Item> items;
		Map<String, List<Integer>> collections;
		List<Comment> comments;
	}

	private final Gson gson = new Gson();
	private final Path files;
	private final HttpServer server;
	private Data data;

	public ServerStandIn(int port, Path seed, Path files) throws IOException {
		this.files = files.toAbsolutePath().normalize();
		load(seed);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		ServerStandIn s = new ServerStandIn(port, Paths.get("stubs/server/seed.json"), Paths.get("stubs/server/files"));
		System.out.println("server stand-in on http://127.0.0.1:" + s.getPort());
	}

	/** Replaces all data with the seed's. */
	public synchronized void load(Path seed) throws IOException {
		try (Reader in = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
			data = gson.fromJson(in, Data.class);
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (!path.startsWith("/api/")) {
				sendFile(ex, path);
				return;
			}
			String form = "POST".equals(ex.getRequestMethod())
					? new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
					: ex.getRequestURI().getRawQuery();
			Object answer = answer(path.substring(5), params(form));
			if (answer == null) {
				send(ex, 404, "text/plain", "unknown request".getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private Object answer(String request, Map<String, String> p) {
		User user = user(num(p.get("uid")));
		switch (request) {
		case "collections":
			return user == null ? refused() : page(collectionsOf(user), p);
		case "mycomments":
			return user == null ? refused() : page(commentedBy(user), p);
		case "collection/del":
		case "collection/add": {
			Item item = item(num(p.get("articleId")));
			if (user == null || item == null) {
				return refused();
			}
			List<Integer> list = data.collections.computeIfAbsent(String.valueOf(user.uid), k -> new ArrayList<Integer>());
			boolean collected = list.contains(item.uid);
			if (request.endsWith("del") != collected) {
				return refused();
			}
			if (collected) {
				list.remove(Integer.valueOf(item.uid));
			} else {
				list.add(0, item.uid);
			}
			return result("true");
		}
		case "comment/praise": {
			Comment c = comment(num(p.get("commentId")));
			if (user == null || c == null || c.praisedBy.contains(user.uid)) {
				return refused();
			}
			c.praisedBy.add(user.uid);
			return result("true");
		}
		case "content": {
			Item item = item(num(p.get("id")));
			if (item == null) {
				return refused();
			}
			Map<String, Object> answer = result("true");
			answer.put("content", itemJson(item, user));
			return answer;
		}
		case "comments":
			return item(num(p.get("articleId"))) == null ? refused() : commentsOf(num(p.get("articleId")), user);
		case "comment/publish":
		case "comment/reply": {
			Item item = item(num(p.get("articleId")));
			String content = p.get("content");
			boolean reply = request.endsWith("reply");
			User other = user(num(p.get("otherId")));
			if (user == null || item == null || content == null || content.trim().isEmpty()
					|| reply && (other == null || comment(num(p.get("commentId"))) == null)) {
				return refused();
			}
			Comment c = new Comment();
			for (Comment old : data.comments) {
				c.commentid = Math.max(c.commentid, old.commentid);
			}
			c.commentid++;
			c.articleId = item.uid;
			c.userid = user.uid;
			c.replyTo = reply ? other.uid : 0;
			c.content = content;
			c.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
			data.comments.add(c);
			return result("true");
		}
		default:
			return null;
		}
	}

	private List<JsonObject> collectionsOf(User user) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (int uid : data.collections.getOrDefault(String.valueOf(user.uid), Collections.<Integer>emptyList())) {
			rows.add(itemJson(item(uid), user));
		}
		return rows;
	}

	/** The items the user commented on, latest first, each with the user's comments on it. */
	private List<JsonObject> commentedBy(User user) {
		Map<Integer, JsonObject> rows = new LinkedHashMap<Integer, JsonObject>();
		List<Comment> all = new ArrayList<Comment>(data.comments);
		Collections.reverse(all);
		for (Comment c : all) {
			if (c.userid != user.uid) {
				continue;
			}
			JsonObject row = rows.get(c.articleId);
			if (row == null) {
				row = itemJson(item(c.articleId), user);
				row.addProperty("commentCount", data.comments.stream().filter(o -> o.articleId == c.articleId).count());
				row.add("comment", new JsonArray());
				rows.put(c.articleId, row);
			}
			JsonObject mine = new JsonObject();
			mine.addProperty("content", c.content);
			mine.addProperty("time", c.time);
			row.getAsJsonArray("comment").add(mine);
		}
		return new ArrayList<JsonObject>(rows.values());
	}

	/** An item's comments, latest first, as the user sees them. */
	private JsonObject commentsOf(int articleId, User viewer) {
		JsonArray rows = new JsonArray();
		for (int i = data.comments.size() - 1; i >= 0; i--) {
			Comment c = data.comments.get(i);
			if (c.articleId != articleId) {
				continue;
			}
			User author = user(c.userid);
			JsonObject row = new JsonObject();
			row.addProperty("userid", c.userid);
			row.addProperty("commentid", c.commentid);
			row.addProperty("username", author.name);
			row.addProperty("isReplay", c.replyTo > 0 ? 1 : 0);
			if (c.replyTo > 0) {
				row.addProperty("commentPerson", user(c.replyTo).name);
			}
			row.addProperty("headimage", author.headimage.isEmpty() ? "" : "/headimg/" + author.headimage);
			row.addProperty("content", c.content);
			row.addProperty("time", c.time);
			row.addProperty("praiseNumber", c.praisedBy.size());
			row.addProperty("ispraiseNumber", viewer != null && c.praisedBy.contains(viewer.uid) ? 1 : 0);
			row.addProperty("isRecommendComment", c.recommend);
			rows.add(row);
		}
		JsonObject answer = gson.toJsonTree(result("true")).getAsJsonObject();
		answer.add("content", rows);
		return answer;
	}

	private JsonObject itemJson(Item item, User viewer) {
		JsonObject row = gson.toJsonTree(item).getAsJsonObject();
		boolean collected = viewer != null
				&& data.collections.getOrDefault(String.valueOf(viewer.uid), Collections.<Integer>emptyList()).contains(item.uid);
		row.addProperty("isCollect", collected ? 1 : 0);
		return row;
	}

	private Map<String, Object> page(List<JsonObject> rows, Map<String, String> p) {
		int size = p.containsKey("pageSize") ? num(p.get("pageSize")) : 15;
		int from = Math.min(rows.size(), num(p.get("pageIndex")) * size);
		Map<String, Object> answer = result("true");
		answer.put("content", rows.subList(from, Math.min(rows.size(), from + size)));
		return answer;
	}

	private Map<String, Object> result(String result) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("result", result);
		return answer;
	}

	private Map<String, Object> refused() {
		return result("false");
	}

	private User user(int uid) {
		for (User u : data.users) {
			if (u.uid == uid) {
				return u;
			}
		}
		return null;
	}

	private Item item(int uid) {
		for (Item i : data.items) {
			if (i.uid == uid) {
				return i;
			}
		}
		return null;
	}

	private Comment comment(int commentid) {
		for (Comment c : data.comments) {
			if (c.commentid == commentid) {
				return c;
			}
		}
		return null;
	}

	private static int num(String s) {
		return s == null ? 0 : Integer.parseInt(s.trim());
	}

	private static Map<String, String> params(String form) {
		Map<String, String> p = new HashMap<String, String>();
		if (form != null && !form.isEmpty()) {
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return p;
	}

	private void sendFile(HttpExchange ex, String path) throws IOException {
		Path file = files.resolve(path.substring(1)).normalize();
		if (!file.startsWith(files) || !Files.isRegularFile(file)) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = path.endsWith(".png") ? "image/png" : path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
		send(ex, 200, type, Files.readAllBytes(file));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
