package com.elnozo.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the ElnoZo backend service, which can't be had here: a small HTTP server on
 * 127.0.0.1 (a free port) that keeps its users, clouds, folders and files in memory and computes
 * every answer from what it holds and what it is sent. Only the tests and the start compile it;
 * they start it in-process, add users and content through its Java methods and point the app at it
 * with the system property {@link #PROPERTY}. Paths and shapes follow shared/backend-api.md.
 */
public class Backend {

	/** The system property that CFProApiCall.updateServiceURLs reads. */
	public static final String PROPERTY = "elnozo.server";

	static final long DAY = 24L * 60 * 60 * 1000;
	static final Gson GSON = new GsonBuilder().serializeNulls().create();

	/** A handler answers a request with a Reply, an object written as JSON, or null (empty 200). */
	public interface Handler {
		Object handle(Request request) throws Exception;
	}

	private static final class Route {
		final String method;
		final String[] pattern;
		final boolean open;
		final Handler handler;

		Route(String method, String pattern, boolean open, Handler handler) {
			this.method = method;
			this.pattern = pattern.split("/");
			this.open = open;
			this.handler = handler;
		}
	}

	private final HttpServer server;
	private final List<Route> routes = new CopyOnWriteArrayList<Route>();
	/** Static: no two stand-ins of a JVM share an id, so a thread an earlier test left behind is refused. */
	private static final AtomicLong ids = new AtomicLong(1000);

	public final List<User> users = new CopyOnWriteArrayList<User>();
	public final List<Cloud> clouds = new CopyOnWriteArrayList<Cloud>();
	public final List<Node> nodes = new CopyOnWriteArrayList<Node>();
	/** The e-mails a confirmation link was resent to, and those a password reset was sent to. */
	public final List<String> resent = new CopyOnWriteArrayList<String>();
	public final List<String> forgotten = new CopyOnWriteArrayList<String>();
	/** Every request received, as "METHOD path". */
	public final List<String> requests = new CopyOnWriteArrayList<String>();
	public final BrowseApi browse;
	public final EventsApi events;
	public final TagsApi tags;
	public final WorkspaceApi workspaces;

	public Backend() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::serve);
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		sessionRoutes();
		browse = new BrowseApi(this);
		new FileOpsApi(this);
		new CloudsApi(this);
		events = new EventsApi(this);
		new ShareApi(this);
		tags = new TagsApi(this);
		workspaces = new WorkspaceApi(this);
		server.start();
	}

	/** Starts a stand-in and points the app at it. */
	public static Backend start() throws IOException {
		Backend backend = new Backend();
		System.setProperty(PROPERTY, backend.address());
		return backend;
	}

	/** The server's address; the API lives under address() + "/services/v1/". */
	public String address() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	String nextId() {
		return Long.toString(ids.incrementAndGet());
	}

	// ---- Java API for tests and the start ----

	/** Adds a user, enabled or not; unpaid: its expiresIn lies four days back. */
	public User addUser(String email, String password, boolean enabled) {
		User user = new User();
		user.id = nextId();
		user.email = email.toLowerCase();
		user.userName = user.email;
		user.firstName = email.substring(0, email.indexOf('@'));
		user.lastName = user.firstName;
		user.password = md5(password);
		user.enabled = enabled;
		users.add(user);
		return user;
	}

	/** What a payment would do: the account's expiry moves 30 days ahead. */
	public void markPaid(User user) {
		user.expiresIn = System.currentTimeMillis() + 30 * DAY;
	}

	public Cloud addCloud(User user, String cloudName, String displayName) {
		Cloud cloud = new Cloud();
		cloud.id = nextId();
		cloud.userId = user.id;
		cloud.cloudName = cloudName;
		cloud.userDisplayName = displayName;
		cloud.cloudUserId = displayName;
		cloud.rootFolderId = "root-" + cloud.id;
		clouds.add(cloud);
		return cloud;
	}

	/** Adds a folder (content null) or a file to a cloud; parent null means the cloud's root. */
	public Node addNode(Cloud cloud, Node parent, String name, byte[] content) {
		Node node = new Node();
		node.id = nextId();
		node.cloud = cloud;
		node.parentId = parent == null ? cloud.rootFolderId : parent.id;
		node.name = name;
		node.directory = content == null;
		node.content = content;
		node.createdTime = node.modifiedTime = System.currentTimeMillis() - nodes.size() * 60000L;
		nodes.add(node);
		return node;
	}

	public User user(String email) {
		for (User user : users) {
			if (user.email.equalsIgnoreCase(email)) {
				return user;
			}
		}
		return null;
	}

	public Cloud cloud(String id) {
		for (Cloud cloud : clouds) {
			if (cloud.id.equals(id)) {
				return cloud;
			}
		}
		return null;
	}

	public Node node(String id) {
		for (Node node : nodes) {
			if (node.id.equals(id)) {
				return node;
			}
		}
		return null;
	}

	/** The node of that id if it lies in one of the user's clouds, or null. */
	public Node node(User user, String id) {
		Node node = node(id);
		return node != null && node.cloud.userId.equals(user.id) ? node : null;
	}

	/** The files and folders of the user's clouds. */
	public List<Node> nodesOf(User user) {
		List<Node> result = new ArrayList<Node>();
		for (Node node : nodes) {
			if (node.cloud.userId.equals(user.id)) {
				result.add(node);
			}
		}
		return result;
	}

	public List<Cloud> cloudsOf(User user) {
		List<Cloud> result = new ArrayList<Cloud>();
		for (Cloud cloud : clouds) {
			if (cloud.userId.equals(user.id)) {
				result.add(cloud);
			}
		}
		return result;
	}

	// ---- the model ----

	public static class User {
		public String id, email, userName, firstName, lastName, mobileNumber, password;
		public boolean enabled;
		public long createdDate = System.currentTimeMillis() - 60 * DAY;
		public long expiresIn = System.currentTimeMillis() - 4 * DAY;
		/** Push registrations: device id to registration id. */
		public final Map<String, String> pushSettings = new LinkedHashMap<String, String>();
		public final List<Map<String, Object>> events = new CopyOnWriteArrayList<Map<String, Object>>();

		public boolean paid() {
			return expiresIn > System.currentTimeMillis();
		}

		/** The USER-R shape: a user nested in a share or a workspace, on CFUser's field names. */
		Map<String, Object> ref() {
			Map<String, Object> json = new LinkedHashMap<String, Object>();
			json.put("cfUserId", id);
			json.put("userName", userName);
			json.put("primaryEmail", email);
			json.put("firstName", firstName);
			json.put("lastName", lastName);
			return json;
		}

		Map<String, Object> json() {
			Map<String, Object> json = new LinkedHashMap<String, Object>();
			json.put("id", id);
			json.put("type", "USER");
			json.put("userName", userName);
			json.put("firstName", firstName);
			json.put("lastName", lastName);
			json.put("primaryEmail", email);
			json.put("role", "USER");
			json.put("enabled", enabled);
			json.put("mobileNumber", mobileNumber);
			json.put("createdDate", createdDate);
			json.put("lastUpdatedDate", createdDate);
			json.put("expiresIn", expiresIn);
			return json;
		}
	}

	public static class Cloud {
		public String id, userId, cloudName, userDisplayName, cloudUserId, rootFolderId;
		/** The tokens a form sent with users/{uid}/cloud/create (cloudaccesstoken, cloudrefreshtoken). */
		public String accessToken, refreshToken;
		public String cloudStatus = "ACTIVE";
		public long totalSpace = 2L << 30;

		Map<String, Object> json(Backend backend) {
			long used = 0;
			for (Node node : backend.nodes) {
				if (node.cloud == this && node.content != null) {
					used += node.content.length;
				}
			}
			Map<String, Object> json = new LinkedHashMap<String, Object>();
			json.put("id", id);
			json.put("type", "CLOUD");
			json.put("cloudName", cloudName);
			json.put("cloudStatus", cloudStatus);
			json.put("cloudNotes", null);
			json.put("pictureUrl", null);
			json.put("userId", userId);
			json.put("loadLock", false);
			json.put("userDisplayName", userDisplayName);
			json.put("totalSpace", totalSpace);
			json.put("usedSpace", used);
			json.put("cloudUserId", cloudUserId);
			json.put("rootFolderId", rootFolderId);
			return json;
		}
	}

	public static class Node {
		public String id, parentId, name;
		public Cloud cloud;
		public boolean directory, favourite;
		public byte[] content;
		public long createdTime, modifiedTime;
		/** Kept by ShareApi and TagsApi: the comments (COMMENT) and tags (TAG) on the file, its collaborators' count. */
		public final List<Map<String, Object>> comments = new CopyOnWriteArrayList<Map<String, Object>>();
		public final List<Map<String, Object>> tags = new CopyOnWriteArrayList<Map<String, Object>>();
		public int sharedCount;

		public String extension() {
			int dot = name.lastIndexOf('.');
			return directory || dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
		}

		public long size() {
			return content == null ? 0 : content.length;
		}

		/** The FILE shape of backend-api.md: every key present. */
		public Map<String, Object> json() {
			Map<String, Object> json = new LinkedHashMap<String, Object>();
			json.put("id", id);
			json.put("type", directory ? "FOLDER" : "FILE");
			json.put("objectName", name);
			json.put("objectSize", size());
			json.put("directory", directory);
			json.put("shared", false);
			json.put("parent", parentId);
			json.put("description", null);
			json.put("lastRefreshTime", modifiedTime);
			json.put("fileType", directory ? "FOLDER" : "FILE");
			json.put("objectExtn", extension());
			json.put("objectUrl", null);
			json.put("cloudId", cloud.id);
			json.put("cloudName", cloud.cloudName);
			json.put("createdTime", createdTime);
			json.put("modifiedTime", modifiedTime);
			json.put("thumbLink", null);
			json.put("commentsCount", comments.size());
			json.put("sharedCount", sharedCount);
			json.put("favourite", favourite);
			json.put("tags", new ArrayList<Object>(tags));
			return json;
		}
	}

	/** Sorts by orderField ("file." prefix allowed), isAscen, then returns page page_nbr of page_size. */
	static List<Object> page(List<Node> list, Request request, Backend backend) {
		String field = request.param("orderField", "modifiedTime").replace("file.", "");
		Comparator<Node> order;
		if (field.equals("objectName")) {
			order = Comparator.comparing(n -> n.name.toLowerCase());
		} else if (field.equals("objectSize")) {
			order = Comparator.comparingLong(Node::size);
		} else if (field.equals("objectExtn")) {
			order = Comparator.comparing(Node::extension);
		} else {
			order = Comparator.comparingLong(n -> n.modifiedTime);
		}
		List<Node> sorted = new ArrayList<Node>(list);
		sorted.sort("true".equals(request.param("isAscen", "false")) ? order : order.reversed());
		int size = Integer.parseInt(request.param("page_size", "1000"));
		int number = Math.max(1, Integer.parseInt(request.param("page_nbr", "1")));
		List<Object> page = new ArrayList<Object>();
		for (int i = (number - 1) * size; i < Math.min(sorted.size(), number * size); i++) {
			page.add(sorted.get(i).json());
		}
		return page;
	}

	// ---- the session's endpoints, and what the home screen asks for ----

	private void sessionRoutes() {
		route("POST", "auth/user", true, r -> r.user.json());
		route("GET", "users/validate", false, r -> {
			List<Object> found = new ArrayList<Object>();
			User user = user(r.param("searchUser", ""));
			if (user != null) {
				found.add(user.json());
			}
			return found;
		});
		route("PUT", "users/add", false, r -> {
			Map<?, ?> body = GSON.fromJson(r.text(), Map.class);
			String email = (String) body.get("primaryEmail");
			if (email == null || user(email) != null) {
				return new Reply(409, "");
			}
			User user = addUser(email, "", Boolean.TRUE.equals(body.get("enabled")));
			user.password = (String) body.get("password");
			user.userName = (String) body.get("userName");
			user.firstName = (String) body.get("firstName");
			user.lastName = (String) body.get("lastName");
			user.mobileNumber = (String) body.get("mobileNumber");
			return user.json();
		});
		route("POST", "users/resend", true, r -> {
			resent.add(r.user.email);
			return r.user.json();
		});
		route("POST", "auth/user/forgot", false, r -> {
			User user = user(r.param("userName", ""));
			if (user == null) {
				return new Reply(404, "");
			}
			forgotten.add(user.email);
			return null;
		});
		route("POST", "auth/user/changepassword", true, r -> {
			r.user.password = r.param("newPassword", r.user.password);
			return null;
		});
		route("GET", "subscription/status/{uid}", true, r -> new Reply(200, Boolean.toString(r.user.paid())));
		route("POST", "setting/create/notification/{uid}", true, r -> {
			r.user.pushSettings.put(r.param("deviceId", ""), r.param("notificationRegId", ""));
			return settings(r.user);
		});
		route("POST", "setting/remove/notification/{uid}", true, r -> {
			r.user.pushSettings.remove(r.param("deviceId", ""));
			return settings(r.user);
		});
		route("GET", "events/count", true, r -> {
			long unread = 0;
			for (Map<String, Object> event : r.user.events) {
				unread += Boolean.TRUE.equals(event.get("isRead")) ? 0 : 1;
			}
			Map<String, Object> count = new LinkedHashMap<String, Object>();
			count.put("all", unread);
			count.put("fileShare", unread);
			count.put("workspace", 0);
			count.put("workspaceFileAdded", 0);
			return count;
		});
		route("GET", "filefolder/user/{uid}/cloud/all", true, r -> page(nodesOf(r.user), r, this));
		route("GET", "filefolder/user/{uid}/childfolders/{cloudId}", true, r -> {
			String folder = r.param("folderId", "");
			List<Node> children = new ArrayList<Node>();
			for (Node node : nodesOf(r.user)) {
				boolean inCloud = r.vars.get("cloudId").matches("all|null") || node.cloud.id.equals(r.vars.get("cloudId"));
				boolean inFolder = folder.isEmpty() ? node.parentId.equals(node.cloud.rootFolderId) : node.parentId.equals(folder);
				if (inCloud && inFolder && (node.directory || !"false".equals(r.param("isAllFiles", "true")))) {
					children.add(node);
				}
			}
			return page(children, r, this);
		});
		route("GET", "users/{uid}/cloud/get/all", true, r -> {
			List<Object> list = new ArrayList<Object>();
			for (Cloud cloud : cloudsOf(r.user)) {
				list.add(cloud.json(this));
			}
			return list;
		});
	}

	private static Map<String, Object> settings(User user) {
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		json.put("id", user.id);
		json.put("type", "SETTINGS");
		return json;
	}

	// ---- routing and HTTP ----

	/** Adds an endpoint; auth=true asks for a known user with the right MD5 password. */
	public void route(String method, String pattern, boolean auth, Handler handler) {
		routes.add(new Route(method, pattern, !auth, handler));
	}

	/** An answer with its own status, body and headers. */
	public static class Reply {
		final int status;
		final byte[] body;
		final Map<String, String> headers = new LinkedHashMap<String, String>();

		public Reply(int status, String body) {
			this(status, body.getBytes(StandardCharsets.UTF_8));
		}

		public Reply(int status, byte[] body) {
			this.status = status;
			this.body = body;
		}

		public Reply header(String name, String value) {
			headers.put(name, value);
			return this;
		}
	}

	/** What was sent: path variables, query and form or multipart parameters, the body and the user. */
	public static class Request {
		public final String method, path;
		public final Map<String, String> vars = new LinkedHashMap<String, String>();
		public final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
		public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		public byte[] body;
		public User user;

		Request(String method, String path) {
			this.method = method;
			this.path = path;
		}

		public String param(String name, String fallback) {
			List<String> values = params.get(name);
			return values == null || values.isEmpty() ? fallback : values.get(0);
		}

		public List<String> params(String name) {
			List<String> values = params.get(name);
			return values == null ? new ArrayList<String>() : values;
		}

		public String text() {
			return new String(body, StandardCharsets.UTF_8);
		}

		public JsonElement json() {
			return JsonParser.parseString(text());
		}

		void addParams(String encoded, String charset) throws IOException {
			if (encoded == null || encoded.isEmpty()) {
				return;
			}
			for (String pair : encoded.split("&")) {
				int eq = pair.indexOf('=');
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset);
				String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset);
				params.computeIfAbsent(key, k -> new ArrayList<String>()).add(value);
			}
		}

		/** Multipart: the boundary is the body's first line (the app sends none in the header). */
		void addParts() throws IOException {
			String latin = new String(body, StandardCharsets.ISO_8859_1);
			if (!latin.startsWith("--")) {
				return;
			}
			String boundary = latin.substring(0, latin.indexOf("\r\n"));
			int at = 0;
			while ((at = latin.indexOf(boundary, at)) >= 0) {
				int headersEnd = latin.indexOf("\r\n\r\n", at);
				int next = latin.indexOf("\r\n" + boundary, at + boundary.length());
				if (headersEnd < 0 || next < 0) {
					break;
				}
				String headers = latin.substring(at, headersEnd);
				String name = headers.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
				byte[] value = java.util.Arrays.copyOfRange(body, headersEnd + 4, next);
				if (headers.contains("filename=\"")) {
					files.put(headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"), value);
				}
				params.computeIfAbsent(name, k -> new ArrayList<String>()).add(new String(value, StandardCharsets.UTF_8));
				at = next + 2;
			}
		}
	}

	private void serve(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			reply = dispatch(exchange);
		} catch (Exception e) {
			e.printStackTrace();
			reply = new Reply(500, String.valueOf(e));
		}
		for (Map.Entry<String, String> header : reply.headers.entrySet()) {
			exchange.getResponseHeaders().add(header.getKey(), header.getValue());
		}
		exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply.body);
		out.close();
	}

	private Reply dispatch(HttpExchange exchange) throws Exception {
		String raw = exchange.getRequestURI().getRawPath();
		String prefix = "/services/v1/";
		String path = raw.startsWith(prefix) ? raw.substring(prefix.length()) : raw.substring(1);
		Request request = new Request(exchange.getRequestMethod(), path);
		requests.add(request.method + " " + path);
		request.addParams(exchange.getRequestURI().getRawQuery(), "UTF-8");
		request.body = readAll(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			request.addParams(new String(request.body, StandardCharsets.ISO_8859_1), "ISO-8859-1");
		} else if (type != null && type.startsWith("multipart/form-data")) {
			request.addParts();
		}
		for (Route route : routes) {
			if (route.method.equals(request.method) && matches(route.pattern, path.split("/"), request)) {
				request.user = authenticate(exchange.getRequestHeaders().getFirst("Authorization"));
				if (!route.open && request.user == null) {
					return new Reply(401, "");
				}
				return toReply(route.handler.handle(request));
			}
		}
		return new Reply(404, "");
	}

	private static Reply toReply(Object result) {
		if (result instanceof Reply) {
			return (Reply) result;
		}
		return new Reply(200, result == null ? "" : GSON.toJson(result));
	}

	private static boolean matches(String[] pattern, String[] path, Request request) throws IOException {
		if (pattern.length != path.length) {
			return false;
		}
		Map<String, String> vars = new LinkedHashMap<String, String>();
		for (int i = 0; i < pattern.length; i++) {
			if (pattern[i].startsWith("{")) {
				vars.put(pattern[i].substring(1, pattern[i].length() - 1), URLDecoder.decode(path[i], "UTF-8"));
			} else if (!pattern[i].equals(path[i])) {
				return false;
			}
		}
		request.vars.putAll(vars);
		return true;
	}

	/** Basic auth with cfUserId, userName or e-mail and the MD5 password. */
	private User authenticate(String header) {
		if (header == null || !header.startsWith("Basic ")) {
			return null;
		}
		String pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
		int colon = pair.indexOf(':');
		if (colon < 0) {
			return null;
		}
		String name = pair.substring(0, colon);
		String password = pair.substring(colon + 1);
		for (User user : users) {
			if ((name.equals(user.id) || name.equalsIgnoreCase(user.userName) || name.equalsIgnoreCase(user.email))
					&& password.equalsIgnoreCase(user.password)) {
				return user;
			}
		}
		return null;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) > 0) {
			out.write(buffer, 0, read);
		}
		return out.toByteArray();
	}

	public static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
