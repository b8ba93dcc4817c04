/*
 * Part of the backend stand-in (see Backend): each user's tags (tags/*, files/tag), which are kept
 * on the files they tag, and categories (category/*): the user's own, which hold the files put in
 * them, and the system categories every user has, which hold the user's files of a kind.
 */
package com.elnozo.backend;

import com.elnozo.backend.Backend.Node;
import com.elnozo.backend.Backend.Reply;
import com.elnozo.backend.Backend.Request;
import com.elnozo.backend.Backend.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TagsApi {

	/** A user's category (owner set) or a system one, which holds the files with its extensions. */
	public static class Category {
		public final String id;
		public final User owner;
		public String name;
		public final long createdDate = System.currentTimeMillis();
		public long modifiedDate = createdDate;
		public final List<Node> files = new CopyOnWriteArrayList<Node>();
		final List<String> extensions;

		Category(String id, User owner, String name, String... extensions) {
			this.id = id;
			this.owner = owner;
			this.name = name;
			this.extensions = Arrays.asList(extensions);
		}

		/** The user's files in the category. */
		public List<Node> files(Backend backend, User user) {
			List<Node> files = new ArrayList<Node>();
			for (Node node : backend.nodesOf(user)) {
				if (owner == null ? !node.directory && extensions.contains(node.extension()) : this.files.contains(node)) {
					files.add(node);
				}
			}
			return files;
		}

		Map<String, Object> json() {
			Map<String, Object> json = new LinkedHashMap<String, Object>();
			json.put("id", id);
			json.put("categoryName", name);
			json.put("createdDate", createdDate);
			json.put("modifiedDate", modifiedDate);
			json.put("system", owner == null);
			return json;
		}
	}

	private final Backend backend;
	/** Every user's tags, in the TAG shape; a file holds the same objects in Node.tags. */
	public final List<Map<String, Object>> tags = new CopyOnWriteArrayList<Map<String, Object>>();
	public final List<Category> categories = new CopyOnWriteArrayList<Category>();

	TagsApi(Backend backend) {
		this.backend = backend;
		categories.add(new Category(backend.nextId(), null, "Documents", "pdf", "doc", "docx", "txt", "xls", "xlsx", "ppt", "pptx"));
		categories.add(new Category(backend.nextId(), null, "Pictures", "jpg", "jpeg", "png", "gif", "bmp"));
		categories.add(new Category(backend.nextId(), null, "Music", "mp3", "wav", "m4a"));
		categories.add(new Category(backend.nextId(), null, "Videos", "mp4", "avi", "mov", "3gp"));

		backend.route("GET", "tags/user/{uid}", true, r -> tagsOf(r.user));
		backend.route("GET", "tags/file", true, r -> {
			Node file = backend.node(r.user, r.param("fileId", ""));
			return file == null ? new Reply(404, "") : new ArrayList<Object>(file.tags);
		});
		backend.route("GET", "files/tag", true, r -> {
			List<String> ids = new ArrayList<String>();
			for (Map<String, Object> tag : tagsOf(r.user)) {
				if (Arrays.asList(r.param("tagIds", "").split(",")).contains(tag.get("id"))) {
					for (Node node : backend.nodesOf(r.user)) {
						if (node.tags.contains(tag) && !ids.contains(node.id)) {
							ids.add(node.id);
						}
					}
				}
			}
			return ids;
		});
		backend.route("PUT", "tags/create", true, r -> {
			String name = r.param("tagName", "");
			return name.isEmpty() ? new Reply(400, "") : tag(r.user, name, own(r));
		});
		backend.route("POST", "tags/update/{tagId}", true, r -> {
			Map<String, Object> tag = tag(r);
			if (tag == null || r.param("tagName", "").isEmpty()) {
				return new Reply(404, "");
			}
			tag.put("tag", r.param("tagName", ""));
			return tag;
		});
		backend.route("POST", "tags/remove/{tagId}", true, r -> {
			Map<String, Object> tag = tag(r);
			if (tag == null) {
				return new Reply(404, "");
			}
			for (Node file : own(r)) {
				file.tags.remove(tag);
			}
			return null;
		});
		backend.route("DELETE", "tags/{tagId}", true, r -> {
			Map<String, Object> tag = tag(r);
			if (tag == null) {
				return new Reply(404, "");
			}
			for (Node node : backend.nodes) {
				node.tags.remove(tag);
			}
			tags.remove(tag);
			return null;
		});

		backend.route("GET", "category/user/{uid}", true, r -> {
			List<Object> list = new ArrayList<Object>();
			for (Category category : categoriesOf(r.user)) {
				list.add(category.json());
			}
			return list;
		});
		backend.route("GET", "category/file", true, r -> {
			Node file = backend.node(r.user, r.param("fileId", ""));
			List<Object> list = new ArrayList<Object>();
			for (Category category : categoriesOf(r.user)) {
				if (category.files(backend, r.user).contains(file)) {
					list.add(category.json());
				}
			}
			return list;
		});
		backend.route("GET", "category/files/user/{uid}/category", true, r -> {
			Category category = category(r.user, r.param("categoryId", ""), false);
			return category == null ? new Reply(404, "") : Backend.page(category.files(backend, r.user), r, backend);
		});
		backend.route("PUT", "category/create", true, r -> {
			String name = r.param("categoryName", "");
			return name.isEmpty() ? new Reply(400, "") : category(r.user, name, own(r)).json();
		});
		backend.route("POST", "category/update/{categoryId}", true, r -> {
			Category category = category(r.user, r.vars.get("categoryId"), true);
			if (category == null || r.param("categoryName", "").isEmpty()) {
				return new Reply(404, "");
			}
			category.name = r.param("categoryName", "");
			category.modifiedDate = System.currentTimeMillis();
			return category.json();
		});
		backend.route("DELETE", "category/remove/{categoryId}", true, r -> {
			Category category = category(r.user, r.vars.get("categoryId"), true);
			if (category == null) {
				return new Reply(404, "");
			}
			for (String id : r.params("fileIds")) {
				category.files.remove(backend.node(id));
			}
			return null;
		});
		backend.route("DELETE", "category/delete/{categoryId}", true, r -> {
			Category category = category(r.user, r.vars.get("categoryId"), true);
			return category != null && categories.remove(category) ? null : new Reply(404, "");
		});
	}

	/** The user's tags. */
	public List<Map<String, Object>> tagsOf(User user) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> tag : tags) {
			if (((Map<?, ?>) tag.get("user")).get("id").equals(user.id)) {
				list.add(tag);
			}
		}
		return list;
	}

	/** The system categories, then the user's own. */
	public List<Category> categoriesOf(User user) {
		List<Category> list = new ArrayList<Category>();
		for (Category category : categories) {
			if (category.owner == null || category.owner == user) {
				list.add(category);
			}
		}
		return list;
	}

	/** The user's category of that id (own=true: only the user's own), or null. */
	private Category category(User user, String id, boolean own) {
		for (Category category : categoriesOf(user)) {
			if (category.id.equals(id) && (!own || category.owner == user)) {
				return category;
			}
		}
		return null;
	}

	/** The user's tag named by the path, or null. */
	private Map<String, Object> tag(Request r) {
		for (Map<String, Object> tag : tagsOf(r.user)) {
			if (tag.get("id").equals(r.vars.get("tagId"))) {
				return tag;
			}
		}
		return null;
	}

	/** The user's tag of that name (made if there is none, in the TAG shape), now also on the files. */
	public Map<String, Object> tag(User user, String name, Node... files) {
		Map<String, Object> tag = null;
		for (Map<String, Object> each : tagsOf(user)) {
			tag = ((String) each.get("tag")).equalsIgnoreCase(name) ? each : tag;
		}
		if (tag == null) {
			Map<String, Object> owner = new LinkedHashMap<String, Object>();
			owner.put("id", user.id);
			owner.put("userName", user.userName);
			tag = new LinkedHashMap<String, Object>();
			tag.put("id", backend.nextId());
			tag.put("type", "TAG");
			tag.put("tag", name);
			tag.put("tagDate", System.currentTimeMillis());
			tag.put("user", owner);
			tags.add(tag);
		}
		for (Node file : files) {
			if (!file.tags.contains(tag)) {
				file.tags.add(tag);
			}
		}
		return tag;
	}

	/** The user's own category of that name (made if there is none), now also holding the files. */
	public Category category(User user, String name, Node... files) {
		Category category = null;
		for (Category each : categoriesOf(user)) {
			category = each.owner == user && each.name.equalsIgnoreCase(name) ? each : category;
		}
		if (category == null) {
			category = new Category(backend.nextId(), user, name);
			categories.add(category);
		}
		for (Node file : files) {
			if (!category.files.contains(file)) {
				category.files.add(file);
			}
		}
		category.modifiedDate = System.currentTimeMillis();
		return category;
	}

	/** The user's files sent as fileIds. */
	private Node[] own(Request r) {
		List<Node> files = new ArrayList<Node>();
		for (String id : r.params("fileIds")) {
			Node file = backend.node(r.user, id);
			if (file != null) {
				files.add(file);
			}
		}
		return files.toArray(new Node[0]);
	}
}
