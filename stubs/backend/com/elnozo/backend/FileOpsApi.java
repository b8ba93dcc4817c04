package com.elnozo.backend;

import com.elnozo.backend.Backend.Cloud;
import com.elnozo.backend.Backend.Node;
import com.elnozo.backend.Backend.Reply;
import com.elnozo.backend.Backend.Request;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A part of the backend stand-in: the file operations (create folder, rename, delete, upload,
 * content, move and copy between clouds).
 */
public class FileOpsApi {

	/** A move or copy between clouds; it advances one step each time its status is asked. */
	public static class Move {
		public String id, processStatus = "NOT_PROCESSED";
		/** target is null for the root folder of targetCloud. */
		public Node source, target;
		public Cloud targetCloud;
		public boolean copy;
	}

	private final Backend backend;
	public final Map<String, Move> moves = new LinkedHashMap<String, Move>();

	public FileOpsApi(Backend backend) {
		this.backend = backend;
		backend.route("PUT", "filefolder/create/folder/user/{uid}", true, r -> {
			Node parent = backend.node(r.user, r.param("parentId", ""));
			Cloud cloud = parent != null ? parent.cloud : backend.cloud(r.param("cloudId", ""));
			String name = r.param("newName", "");
			if (cloud == null || !cloud.userId.equals(r.user.id) || name.isEmpty()) {
				return new Reply(400, "");
			}
			if (child(cloud, parent, name) != null) {
				return new Reply(200, "").header("Exception", "Folder " + name + " already exists");
			}
			return backend.addNode(cloud, parent, name, null).json();
		});
		backend.route("POST", "filefolder/rename", true, r -> {
			Node node = backend.node(r.user, r.param("fileId", ""));
			if (node == null) {
				return new Reply(404, "");
			}
			node.name = r.param("newName", node.name);
			node.modifiedTime = System.currentTimeMillis();
			return node.json();
		});
		backend.route("DELETE", "filefolder/delete", true, r -> {
			Node node = backend.node(r.user, r.param("fileId", ""));
			if (node == null) {
				return new Reply(404, "");
			}
			delete(node);
			return null;
		});
		backend.route("PUT", "filefolder/create/file/user/{uid}", true, r -> {
			Node parent = backend.node(r.user, r.param("parentId", ""));
			Cloud cloud = parent != null ? parent.cloud : backend.cloud(r.param("cloudId", ""));
			byte[] content = r.files.get(r.param("newName", ""));
			if (cloud == null || !cloud.userId.equals(r.user.id) || content == null) {
				return new Reply(400, "");
			}
			if (child(cloud, parent, r.param("newName", "")) != null) {
				return new Reply(406, "");
			}
			return backend.addNode(cloud, parent, r.param("newName", ""), content).json();
		});
		backend.route("GET", "filefolder/content", true, r -> {
			Node node = backend.node(r.user, r.param("fileId", ""));
			String token = "Basic " + Base64.getEncoder().encodeToString(
					(r.user.id + ":" + r.user.password).getBytes(StandardCharsets.UTF_8));
			if (!token.equals(r.param("token", ""))) {
				return new Reply(401, "");
			}
			return node == null || node.directory ? new Reply(404, "") : new Reply(200, node.content);
		});
		backend.route("POST", "move/verify", true, r -> verify(r) == null ? new Reply(400, "") : null);
		backend.route("POST", "move/clouds/files", true, r -> {
			Move move = verify(r);
			if (move == null) {
				return new Reply(400, "");
			}
			move.id = backend.nextId();
			move.copy = "true".equals(r.param("isCopy", "false"));
			moves.put(move.id, move);
			return json(move);
		});
		backend.route("GET", "move/clouds/status/{moveId}", true, r -> {
			Move move = moves.get(r.vars.get("moveId"));
			if (move == null || !move.source.cloud.userId.equals(r.user.id)) {
				return new Reply(404, "");
			}
			if (move.processStatus.equals("NOT_PROCESSED")) {
				move.processStatus = "IN_PROGRESS";
			} else if (move.processStatus.equals("IN_PROGRESS") && child(move.targetCloud, move.target, move.source.name) != null) {
				move.processStatus = "ERROR";
			} else if (move.processStatus.equals("IN_PROGRESS")) {
				copy(move.source, move.targetCloud, move.target);
				if (!move.copy) {
					delete(move.source);
				}
				move.processStatus = "PROCESSED";
			}
			return json(move);
		});
	}

	private Node child(Cloud cloud, Node parent, String name) {
		String parentId = parent == null ? cloud.rootFolderId : parent.id;
		for (Node node : backend.nodes) {
			if (node.cloud == cloud && node.parentId.equals(parentId) && node.name.equalsIgnoreCase(name)) {
				return node;
			}
		}
		return null;
	}

	private void delete(Node node) {
		for (Node child : new ArrayList<Node>(backend.nodes)) {
			if (child.parentId.equals(node.id)) {
				delete(child);
			}
		}
		backend.nodes.remove(node);
	}

	private void copy(Node node, Cloud cloud, Node into) {
		Node copy = backend.addNode(cloud, into, node.name, node.content);
		for (Node child : new ArrayList<Node>(backend.nodes)) {
			if (child.parentId.equals(node.id)) {
				copy(child, cloud, copy);
			}
		}
	}

	/**
	 * The move the JSON body asks for, if its source and target folder (a folder or the cloud's
	 * root folder) are the user's and in the clouds named.
	 */
	private Move verify(Request r) {
		JsonObject body = r.json().getAsJsonObject();
		Move move = new Move();
		move.source = backend.node(r.user, body.get("fromRootId").getAsString());
		move.target = backend.node(r.user, body.get("toRootId").getAsString());
		move.targetCloud = backend.cloud(body.getAsJsonObject("toCloudId").get("id").getAsString());
		boolean toRoot = move.target == null && move.targetCloud != null && move.targetCloud.userId.equals(r.user.id)
				&& move.targetCloud.rootFolderId.equals(body.get("toRootId").getAsString());
		if (move.source == null || !toRoot && (move.target == null || !move.target.directory || move.target.cloud != move.targetCloud)
				|| !move.source.cloud.id.equals(body.getAsJsonObject("fromCloudId").get("id").getAsString())) {
			return null;
		}
		return move;
	}

	private static Map<String, Object> json(Move move) {
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		json.put("id", move.id);
		json.put("fileName", move.source.name);
		json.put("processStatus", move.processStatus);
		return json;
	}
}
