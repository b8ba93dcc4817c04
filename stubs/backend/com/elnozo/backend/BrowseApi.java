/*
 * Part of the backend stand-in (see Backend): browsing files. Favourites, search and its
 * suggestions, a file's info, the cache refresh and its load status, and the lists of files shared
 * by and with a user, read from the share records kept here (ShareApi's endpoints and the tests'
 * share() add them).
 */
package com.elnozo.backend;

import com.elnozo.backend.Backend.Node;
import com.elnozo.backend.Backend.Request;
import com.elnozo.backend.Backend.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/** The browsing endpoints, and the share records the shared lists are read from. */
public class BrowseApi {

	/** A file shared by its owner with collaborators, by e-mail. */
	public static class Share {
		public final Node file;
		public final User owner;
		public final List<String> readEmails = new CopyOnWriteArrayList<String>();
		public final List<String> editEmails = new CopyOnWriteArrayList<String>();
		public final List<String> coOwnerEmails = new CopyOnWriteArrayList<String>();
		public String sharePassword = "NOT_REQUIRED";
		public String status = "SHARED";
		public final String accessToken;
		public final long creationDate = System.currentTimeMillis();
		/** What the share screens save (ShareApi): expiry in days, the view limit (0 = none), notes. */
		public int shareDays = 30;
		public long maxViewCount, modifiedDate = creationDate;
		public String notes;

		Share(Node file, User owner, String accessToken) {
			this.file = file;
			this.owner = owner;
			this.accessToken = accessToken;
		}

		public List<String> collaborators() {
			List<String> all = new ArrayList<String>(readEmails);
			all.addAll(editEmails);
			all.addAll(coOwnerEmails);
			return all;
		}

		/** The SHARE shape, its file as plain CFFile fields (FILE-R) and its owner as USER-R. */
		Map<String, Object> json(Backend backend) {
			Map<String, Object> file = this.file.json();
			file.put("cfFileId", this.file.id);
			file.put("isShared", true);
			file.put("tags", new ArrayList<Object>());
			Map<String, Object> json = new LinkedHashMap<String, Object>();
			json.put("shareType", "FILE");
			json.put("sharePassword", sharePassword);
			json.put("shareDays", shareDays);
			json.put("viewCount", 0);
			json.put("maxViewCount", maxViewCount);
			json.put("fileId", this.file.id);
			json.put("status", status);
			json.put("creationDate", creationDate);
			json.put("modifiedDate", modifiedDate);
			json.put("lock", 0);
			json.put("lockedBy", null);
			json.put("notes", notes);
			json.put("readEmails", readEmails);
			json.put("editEmails", editEmails);
			json.put("coOwnerEmails", coOwnerEmails);
			json.put("groupList", new ArrayList<Object>());
			json.put("shareUrl", backend.address() + "/share?fileId=" + this.file.id + "&accessToken=" + accessToken);
			json.put("file", file);
			json.put("user", owner.ref());
			return json;
		}
	}

	private final Backend backend;
	public final List<Share> shares = new CopyOnWriteArrayList<Share>();
	/** Clouds ("all" for every cloud) whose cache refresh was asked for, in order. */
	public final List<String> refreshed = new CopyOnWriteArrayList<String>();
	/** Clouds still loading: loadstatus answers "true" for these. */
	public final Set<String> loading = new CopyOnWriteArraySet<String>();

	public BrowseApi(Backend backend) {
		this.backend = backend;
		backend.route("GET", "filefolder/favorites", true, r -> {
			List<Object> list = new ArrayList<Object>();
			for (Node node : backend.nodesOf(r.user)) {
				if (node.favourite) {
					list.add(node.json());
				}
			}
			return list;
		});
		backend.route("POST", "favorite/add/{uid}", true, r -> favourite(r, true));
		backend.route("DELETE", "favorite/remove/{uid}", true, r -> favourite(r, false));
		backend.route("GET", "filefolder/search/user/{uid}", true, r -> {
			List<Node> found = new ArrayList<Node>();
			for (Node node : backend.nodesOf(r.user)) {
				if (matches(node, r)) {
					found.add(node);
				}
			}
			return Backend.page(found, r, backend);
		});
		backend.route("GET", "filefolder/spotsearch/user/{uid}", true, r -> {
			List<String> names = new ArrayList<String>();
			for (Node node : backend.nodesOf(r.user)) {
				if (matches(node, r) && !names.contains(node.name)) {
					names.add(node.name);
				}
			}
			return names;
		});
		backend.route("GET", "filefolder/info", true, r -> {
			Node node = backend.node(r.user, r.param("fileId", ""));
			return node == null ? new Backend.Reply(404, "") : node.json();
		});
		backend.route("POST", "filefolder/refresh/cache/user/{uid}/cloud/{cloudId}", true, r -> {
			refreshed.add(r.vars.get("cloudId"));
			return new Backend.Reply(202, "");
		});
		backend.route("GET", "users/{uid}/loadstatus", true,
				r -> new Backend.Reply(200, Boolean.toString(loading.contains(r.param("cloudId", "")))));
		backend.route("GET", "fileshare/user/{uid}", true, r -> {
			boolean byMe = "me".equals(r.param("sharedBy", "me"));
			Map<String, Share> byFile = new LinkedHashMap<String, Share>();
			for (Share share : shares) {
				if (byMe ? share.owner == r.user : share.collaborators().contains(r.user.email)) {
					byFile.put(share.file.id, share);
				}
			}
			List<Node> files = new ArrayList<Node>();
			for (Share share : byFile.values()) {
				files.add(share.file);
			}
			List<Object> list = new ArrayList<Object>();
			for (Object file : Backend.page(files, r, backend)) {
				list.add(byFile.get(((Map<?, ?>) file).get("id")).json(backend));
			}
			return list;
		});
	}

	/** What a share would record: the owner shares the file with the e-mails as readers. */
	public Share share(Node file, User owner, String... readEmails) {
		Share share = new Share(file, owner, backend.nextId());
		share.readEmails.addAll(Arrays.asList(readEmails));
		file.sharedCount = readEmails.length;
		shares.add(share);
		return share;
	}

	private Object favourite(Request r, boolean add) {
		for (String id : r.params("fileIds")) {
			Node node = backend.node(r.user, id);
			if (node == null) {
				return new Backend.Reply(404, "");
			}
			node.favourite = add;
		}
		return null;
	}

	private static boolean matches(Node node, Request r) {
		String query = r.param("query", "").toLowerCase();
		return !query.isEmpty() && node.name.toLowerCase().contains(query);
	}
}
