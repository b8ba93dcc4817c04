/*
 * Part of the backend stand-in (see Backend): sharing files (fileshare/*: create, a file's share,
 * its permissions, settings and status, adding and removing collaborators, delete), kept in
 * BrowseApi's share records, and the comments on files (comments/*), kept on the files.
 */
package com.elnozo.backend;

import com.elnozo.backend.Backend.Node;
import com.elnozo.backend.Backend.Reply;
import com.elnozo.backend.Backend.Request;
import com.elnozo.backend.Backend.User;
import com.elnozo.backend.BrowseApi.Share;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class ShareApi {

	private static final String[] ROLES = { "readEmails", "editEmails", "coOwnerEmails" };

	private final Backend backend;

	ShareApi(Backend backend) {
		this.backend = backend;
		backend.route("GET", "fileshare/file", true, r -> {
			Share share = share(r.param("fileId", ""));
			return share != null && (share.owner == r.user || share.collaborators().contains(r.user.email)) ? share.json(backend) : null;
		});
		backend.route("PUT", "fileshare/create", true, r -> {
			List<Object> shares = new ArrayList<Object>();
			for (String id : r.params("fileId")) {
				Node file = backend.node(r.user, id);
				if (file == null) {
					return new Reply(404, "");
				}
				Share share = share(id) != null ? share(id) : backend.browse.share(file, r.user);
				share.notes = r.param("notes", share.notes);
				share.status = r.param("status", share.status);
				settings(share, r);
				collaborators(share, r, false);
				shares.add(share.json(backend));
			}
			return shares;
		});
		backend.route("POST", "fileshare/edit/permissions", true, r -> owned(r, share -> collaborators(share, r, true)));
		backend.route("POST", "fileshare/modify", true, r -> owned(r, share -> {
			share.notes = r.param("notes", share.notes);
			settings(share, r);
		}));
		backend.route("POST", "fileshare/updatestatus/{status}", true, r -> owned(r, share -> share.status = r.vars.get("status")));
		backend.route("POST", "fileshare/add/collab", true, r -> owned(r, share -> collaborators(share, r, false)));
		backend.route("POST", "fileshare/remove/collab", true, r -> {
			Share share = share(r.param("fileId", ""));
			if (share == null) {
				return new Reply(404, "");
			}
			for (String role : ROLES) {
				for (String email : r.params(role)) {
					if (share.owner != r.user && !email.equalsIgnoreCase(r.user.email)) {
						return new Reply(403, "");
					}
					list(share, role).remove(email.toLowerCase());
				}
			}
			share.file.sharedCount = share.collaborators().size();
			return share.json(backend);
		});
		backend.route("DELETE", "fileshare/delete", true, r -> {
			Share share = share(r.param("fileId", ""));
			if (share == null || share.owner != r.user) {
				return new Reply(404, "");
			}
			backend.browse.shares.remove(share);
			share.file.sharedCount = 0;
			return null;
		});

		backend.route("GET", "comments/file", true, r -> {
			Node file = visible(r);
			return file == null ? new Reply(404, "") : new ArrayList<Object>(file.comments);
		});
		backend.route("PUT", "comments/create", true, r -> {
			Node file = visible(r);
			if (file == null || r.param("comment", "").isEmpty()) {
				return new Reply(400, "");
			}
			Map<String, Object> user = new LinkedHashMap<String, Object>();
			user.put("id", r.user.id);
			user.put("userName", r.user.userName);
			Map<String, Object> comment = new LinkedHashMap<String, Object>();
			comment.put("id", backend.nextId());
			comment.put("type", "COMMENT");
			comment.put("comment", r.param("comment", ""));
			comment.put("commentDate", System.currentTimeMillis());
			comment.put("linkRef", null);
			comment.put("abuse", false);
			comment.put("file", file.id);
			comment.put("user", user);
			file.comments.add(0, comment);
			return comment;
		});
		backend.route("POST", "comments/update/{commentId}", true, r -> {
			Map<String, Object> comment = ownComment(r);
			if (comment == null) {
				return new Reply(404, "");
			}
			comment.put("comment", r.param("comment", ""));
			return comment;
		});
		backend.route("DELETE", "comments/{commentId}", true, r -> {
			Map<String, Object> comment = ownComment(r);
			if (comment == null) {
				return new Reply(404, "");
			}
			backend.node((String) comment.get("file")).comments.remove(comment);
			return null;
		});
	}

	/** The share of the file, or null. */
	private Share share(String fileId) {
		for (Share share : backend.browse.shares) {
			if (share.file.id.equals(fileId)) {
				return share;
			}
		}
		return null;
	}

	/** Changes the share of the file named by fileId, if the user owns it, and answers the SHARE. */
	private Object owned(Request r, Consumer<Share> change) {
		Share share = share(r.param("fileId", ""));
		if (share == null || share.owner != r.user) {
			return new Reply(404, "");
		}
		change.accept(share);
		share.modifiedDate = System.currentTimeMillis();
		return share.json(backend);
	}

	/** maxViews ("null" = none), maxDays and sharePassword, where they were sent. */
	private static void settings(Share share, Request r) {
		String views = r.param("maxViews", null);
		if (views != null) {
			share.maxViewCount = "null".equals(views) ? 0 : Long.parseLong(views);
		}
		share.shareDays = Integer.parseInt(r.param("maxDays", Integer.toString(share.shareDays)));
		share.sharePassword = r.param("sharePassword", share.sharePassword);
	}

	/**
	 * Adds the e-mails sent under each role (replace: they become the share's whole lists); each
	 * new collaborator who is a user here gets the file-shared event.
	 */
	private void collaborators(Share share, Request r, boolean replace) {
		List<String> before = share.collaborators();
		for (String role : ROLES) {
			if (replace) {
				list(share, role).clear();
			}
		}
		for (String role : ROLES) {
			for (String email : r.params(role)) {
				if (share.collaborators().contains(email.toLowerCase())) {
					continue;
				}
				list(share, role).add(email.toLowerCase());
				User recipient = backend.user(email);
				if (recipient != null && !before.contains(email.toLowerCase())) {
					backend.events.fileShared(recipient, share.owner, share.file);
				}
			}
		}
		share.file.sharedCount = share.collaborators().size();
	}

	private static List<String> list(Share share, String role) {
		return role.equals("readEmails") ? share.readEmails : role.equals("editEmails") ? share.editEmails : share.coOwnerEmails;
	}

	/** The file named by fileId if it is the user's or shared with the user, or null. */
	private Node visible(Request r) {
		Node file = backend.node(r.param("fileId", ""));
		Share share = file == null ? null : share(file.id);
		return file != null && (file.cloud.userId.equals(r.user.id) || share != null && share.collaborators().contains(r.user.email)) ? file : null;
	}

	/** The user's own comment named by the path, or null. */
	private Map<String, Object> ownComment(Request r) {
		for (Node node : backend.nodes) {
			for (Map<String, Object> comment : node.comments) {
				if (comment.get("id").equals(r.vars.get("commentId")) && ((Map<?, ?>) comment.get("user")).get("id").equals(r.user.id)) {
					return comment;
				}
			}
		}
		return null;
	}
}
