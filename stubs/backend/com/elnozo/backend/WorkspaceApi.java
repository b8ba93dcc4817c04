/*
 * Part of the backend stand-in (see Backend): workspaces. Each holds its owner, its collaborators
 * by e-mail and role, a password, notes, its files as share records (BrowseApi.Share, the SHARE
 * shape) and the activities recorded for it, which analytics/report lists.
 */
package com.elnozo.backend;

import com.elnozo.backend.Backend.Node;
import com.elnozo.backend.Backend.Reply;
import com.elnozo.backend.Backend.Request;
import com.elnozo.backend.Backend.User;
import com.elnozo.backend.BrowseApi.Share;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class WorkspaceApi {

	public static class Workspace {
		public String id, name, password = "", notes = "NOT_REQUIRED";
		public User owner;
		public final List<String> readEmails = new CopyOnWriteArrayList<String>();
		public final List<String> editEmails = new CopyOnWriteArrayList<String>();
		public final List<String> coOwnerEmails = new CopyOnWriteArrayList<String>();
		public long creationDate = System.currentTimeMillis(), modifiedDate = creationDate;
		/** Its files, each shared into the workspace by the user who added it. */
		public final List<Share> files = new CopyOnWriteArrayList<Share>();
		/** What was done in it, newest last: {id, workspaceId, activityType, description, userEmail, time}. */
		public final List<Map<String, Object>> activities = new CopyOnWriteArrayList<Map<String, Object>>();

		public List<String> fileNames() {
			List<String> names = new ArrayList<String>();
			for (Share share : files) {
				names.add(share.file.name);
			}
			return names;
		}

		boolean sees(User user) {
			return owner == user || readEmails.contains(user.email) || editEmails.contains(user.email) || manages(user);
		}

		boolean manages(User user) {
			return owner == user || coOwnerEmails.contains(user.email);
		}
	}

	private final Backend backend;
	public final List<Workspace> workspaces = new CopyOnWriteArrayList<Workspace>();

	WorkspaceApi(Backend backend) {
		this.backend = backend;
		backend.route("GET", "workspace/user", true, r -> {
			List<Workspace> list = new ArrayList<Workspace>();
			for (Workspace ws : workspaces) {
				if (ws.sees(r.user)) {
					list.add(ws);
				}
			}
			Comparator<Workspace> order = "modifiedDate".equals(r.param("orderField", "workspaceName"))
					? Comparator.comparingLong(ws -> ws.modifiedDate) : Comparator.comparing(ws -> ws.name.toLowerCase());
			list.sort("true".equals(r.param("isAscen", "true")) ? order : order.reversed());
			int size = Integer.parseInt(r.param("page_size", "100"));
			int number = Math.max(1, Integer.parseInt(r.param("page_nbr", "1")));
			List<Object> page = new ArrayList<Object>();
			for (Workspace ws : list.subList(Math.min(list.size(), (number - 1) * size), Math.min(list.size(), number * size))) {
				page.add(json(ws));
			}
			return page;
		});
		backend.route("GET", "workspace/info/{wsId}", true, r -> {
			Workspace ws = workspace(r.vars.get("wsId"));
			return ws == null || !ws.sees(r.user) ? new Reply(404, "") : json(ws);
		});
		backend.route("PUT", "workspace/create", true, r -> {
			JsonObject body = r.json().getAsJsonObject();
			Workspace ws = add(r.user, body.get("workspaceName").getAsString());
			update(ws, body);
			record(ws, r.user, "CREATED", r.user.email + " created " + ws.name);
			return json(ws);
		});
		backend.route("POST", "workspace/modify", true, r -> {
			JsonObject body = r.json().getAsJsonObject();
			Workspace ws = managed(r, body.get("id").getAsString());
			if (ws == null) {
				return new Reply(403, "");
			}
			ws.name = body.get("workspaceName").getAsString();
			update(ws, body);
			record(ws, r.user, "MODIFIED", r.user.email + " modified " + ws.name);
			return json(ws);
		});
		backend.route("POST", "workspace/edit/permissions", true, r -> {
			Workspace ws = managed(r, r.param("workspaceId", ""));
			if (ws == null) {
				return new Reply(403, "");
			}
			replace(ws.readEmails, r.params("readEmails"));
			replace(ws.editEmails, r.params("editEmails"));
			replace(ws.coOwnerEmails, r.params("coOwnerEmails"));
			record(ws, r.user, "PERMISSIONS", r.user.email + " changed the collaborators");
			return json(ws);
		});
		backend.route("POST", "workspace/add/collab", true, r -> collaborator(r, true));
		backend.route("POST", "workspace/remove/collab", true, r -> collaborator(r, false));
		backend.route("POST", "workspace/addFiles/{wsId}", true, r -> {
			Workspace ws = workspace(r.vars.get("wsId"));
			if (ws == null || !ws.manages(r.user) && !ws.editEmails.contains(r.user.email)) {
				return new Reply(403, "");
			}
			for (String id : r.params("fileId")) {
				Node node = backend.node(r.user, id);
				if (node == null) {
					return new Reply(404, "");
				}
				if (share(ws, node) == null) {
					addFile(ws, node, r.user);
				}
			}
			return json(ws);
		});
		backend.route("POST", "workspace/removeFiles/{wsId}", true, r -> {
			Workspace ws = workspace(r.vars.get("wsId"));
			if (ws == null || !ws.manages(r.user) && !ws.editEmails.contains(r.user.email)) {
				return new Reply(403, "");
			}
			for (String id : r.params("fileId")) {
				Share share = share(ws, backend.node(id));
				if (share != null) {
					ws.files.remove(share);
					record(ws, r.user, "FILE_REMOVED", r.user.email + " removed " + share.file.name);
				}
			}
			return json(ws);
		});
		backend.route("POST", "workspace/rename", true, r -> {
			Workspace ws = managed(r, r.param("workspaceId", ""));
			if (ws == null) {
				return new Reply(403, "");
			}
			String name = r.param("name", "NOT_REQUIRED"), notes = r.param("notes", "NOT_REQUIRED"), password = r.param("password", "NOT_REQUIRED");
			if (!name.equals("NOT_REQUIRED")) {
				record(ws, r.user, "RENAMED", r.user.email + " renamed " + ws.name + " to " + name);
				ws.name = name;
			}
			if (!notes.equals("NOT_REQUIRED")) {
				ws.notes = notes;
				record(ws, r.user, "NOTES", r.user.email + " edited the notes");
			}
			if (!password.equals("NOT_REQUIRED")) {
				ws.password = password;
				record(ws, r.user, "PASSWORD", r.user.email + " changed the password");
			}
			ws.modifiedDate = System.currentTimeMillis();
			return json(ws);
		});
		backend.route("DELETE", "workspace/delete/{wsId}", true, r -> {
			Workspace ws = managed(r, r.vars.get("wsId"));
			return ws != null && workspaces.remove(ws) ? null : new Reply(403, "");
		});
		backend.route("GET", "analytics/report/{uid}", true, r -> {
			Workspace ws = workspace(r.param("workspaceId", ""));
			if (!"WorkSpaceActivity".equals(r.param("reportType", "")) || ws == null || !ws.sees(r.user)) {
				return new Reply(404, "");
			}
			return ws.activities;
		});
	}

	/** What creating a workspace records: the owner's, with no password, notes or collaborators. */
	public Workspace add(User owner, String name) {
		Workspace ws = new Workspace();
		ws.id = backend.nextId();
		ws.owner = owner;
		ws.name = name;
		workspaces.add(ws);
		return ws;
	}

	/** What adding a file records: the user shares it into the workspace. */
	public Share addFile(Workspace ws, Node node, User user) {
		Share share = new Share(node, user, backend.nextId());
		ws.files.add(share);
		record(ws, user, "FILE_ADDED", user.email + " added " + node.name);
		return share;
	}

	public Workspace workspace(String id) {
		for (Workspace ws : workspaces) {
			if (ws.id.equals(id)) {
				return ws;
			}
		}
		return null;
	}

	private Workspace managed(Request r, String id) {
		Workspace ws = workspace(id);
		return ws != null && ws.manages(r.user) ? ws : null;
	}

	private static Share share(Workspace ws, Node node) {
		for (Share share : ws.files) {
			if (share.file == node) {
				return share;
			}
		}
		return null;
	}

	private Object collaborator(Request r, boolean add) {
		Workspace ws = managed(r, r.param("workspaceId", ""));
		if (ws == null) {
			return new Reply(403, "");
		}
		for (String role : new String[] { "readEmails", "editEmails", "coOwnerEmails" }) {
			List<String> emails = role.equals("readEmails") ? ws.readEmails : role.equals("editEmails") ? ws.editEmails : ws.coOwnerEmails;
			for (String email : r.params(role)) {
				emails.remove(email);
				if (add) {
					emails.add(email);
				}
				record(ws, r.user, add ? "COLLABORATOR_ADDED" : "COLLABORATOR_REMOVED", r.user.email + (add ? " added " : " removed ") + email);
			}
		}
		return json(ws);
	}

	/** The password, notes and collaborators of a create or modify body. */
	private static void update(Workspace ws, JsonObject body) {
		ws.password = body.has("password") ? body.get("password").getAsString() : "";
		ws.notes = body.get("notes").getAsString();
		replace(ws.readEmails, strings(body, "readEmails"));
		replace(ws.editEmails, strings(body, "editEmails"));
		replace(ws.coOwnerEmails, strings(body, "coOwnerEmails"));
		ws.modifiedDate = System.currentTimeMillis();
	}

	private static List<String> strings(JsonObject body, String key) {
		List<String> list = new ArrayList<String>();
		for (JsonElement element : body.getAsJsonArray(key)) {
			list.add(element.getAsString());
		}
		return list;
	}

	private static void replace(List<String> list, List<String> values) {
		list.clear();
		list.addAll(values);
	}

	private void record(Workspace ws, User user, String type, String description) {
		Map<String, Object> activity = new LinkedHashMap<String, Object>();
		activity.put("id", backend.nextId());
		activity.put("workspaceId", ws.id);
		activity.put("activityType", type);
		activity.put("description", description);
		activity.put("userEmail", user.email);
		activity.put("time", System.currentTimeMillis());
		ws.activities.add(activity);
	}

	/** The WS shape: its files as SHARE records and its owner as USER-R. */
	private Map<String, Object> json(Workspace ws) {
		List<Object> shares = new ArrayList<Object>();
		for (Share share : ws.files) {
			shares.add(share.json(backend));
		}
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		json.put("id", ws.id);
		json.put("workspaceName", ws.name);
		json.put("password", ws.password);
		json.put("notes", ws.notes);
		json.put("readEmails", ws.readEmails);
		json.put("editEmails", ws.editEmails);
		json.put("coOwnerEmails", ws.coOwnerEmails);
		json.put("creationDate", ws.creationDate);
		json.put("modifiedDate", ws.modifiedDate);
		json.put("fileCount", ws.files.size());
		json.put("shares", shares);
		json.put("user", ws.owner.ref());
		return json;
	}
}
