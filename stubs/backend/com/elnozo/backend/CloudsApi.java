package com.elnozo.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * A part of the backend stand-in: the cloud accounts. Adding one with a form (users/{uid}/cloud/create),
 * deleting one, and the web sign-in page under /oauth/oauth.html, whose form creates the cloud and
 * redirects back with the state the app looks for. The list and the space figures are Backend's
 * users/{uid}/cloud/get/all.
 */
class CloudsApi {

	/** The API names of the clouds added through the web sign-in; the app sends them without "_". */
	private static final String[] WEB_CLOUDS = { "G_DRIVE", "BOX", "SKYDRIVE", "DROP_BOX", "SHAREFILE", "ORANGE",
			"AMAZON_STORAGE", "ONEDRIVE_BUSINESS", "SALES_FORCE" };

	private final Backend backend;

	CloudsApi(Backend backend) {
		this.backend = backend;
		backend.route("PUT", "users/{uid}/cloud/create", true, r -> {
			JsonObject body = r.json().getAsJsonObject();
			String name = string(body, "cloudName");
			if (name == null) {
				return new Backend.Reply(400, "");
			}
			String root = string(body, "rootFolderId");
			Backend.Cloud cloud = create(r.user, name, string(body, "userDisplayName"), string(body, "cloudUserId"));
			if (cloud == null) {
				return new Backend.Reply(409, "");
			}
			cloud.rootFolderId = root == null ? "/" : root;
			cloud.accessToken = r.param("cloudaccesstoken", null);
			cloud.refreshToken = r.param("cloudrefreshtoken", null);
			return cloud.json(backend);
		});
		backend.route("DELETE", "users/{uid}/cloud/delete/{cloudId}", true, r -> {
			Backend.Cloud cloud = backend.cloud(r.vars.get("cloudId"));
			if (cloud == null || !cloud.userId.equals(r.user.id)) {
				return new Backend.Reply(404, "");
			}
			backend.clouds.remove(cloud);
			backend.nodes.removeIf(node -> node.cloud == cloud);
			return null;
		});
		backend.route("GET", "oauth/oauth.html", false, r -> {
			String page = r.params.containsKey("state") ? "<p>Signed in.</p>"
					: "<form method=\"post\" action=\"signin?" + query(r) + "\">Account <input name=\"account\">"
							+ " <button>Allow</button> <button name=\"deny\" value=\"1\">Deny</button></form>";
			return new Backend.Reply(200, "<html><body>" + page + "</body></html>").header("Content-Type", "text/html");
		});
		backend.route("POST", "oauth/signin", false, r -> {
			String uid = r.param("uid", "");
			String boxType = r.param("boxtype", "");
			String back = r.param("hostname", backend.address()) + "/oauth/oauth.html?";
			Backend.User user = backend.users.stream().filter(u -> u.id.equals(uid)).findFirst().orElse(null);
			String name = null;
			for (String each : WEB_CLOUDS) {
				name = each.replace("_", "").equalsIgnoreCase(boxType) ? each : name;
			}
			if (user == null || name == null || r.param("deny", null) != null) {
				return new Backend.Reply(302, "").header("Location", back + "error=access_denied");
			}
			String account = r.param("account", "");
			if (create(user, name, account, name + "|" + account) != null) {
				String state = (boxType + "`" + uid).toLowerCase(Locale.US);
				back += "state=" + URLEncoder.encode(state, "UTF-8") + "&cloudSuccess=true";
			} else {
				back += "error=account_exists";
			}
			return new Backend.Reply(302, "").header("Location", back);
		});
	}

	/** A new cloud of the user's, or null when the user has one of that kind and account. */
	private Backend.Cloud create(Backend.User user, String name, String displayName, String cloudUserId) {
		for (Backend.Cloud cloud : backend.cloudsOf(user)) {
			if (cloud.cloudName.equals(name) && String.valueOf(cloud.cloudUserId).equals(String.valueOf(cloudUserId))) {
				return null;
			}
		}
		Backend.Cloud cloud = backend.addCloud(user, name, displayName);
		cloud.cloudUserId = cloudUserId;
		return cloud;
	}

	private static String string(JsonObject body, String key) {
		JsonElement value = body.get(key);
		return value == null || value.isJsonNull() ? null : value.getAsString();
	}

	private static String query(Backend.Request r) throws Exception {
		StringBuilder query = new StringBuilder();
		for (String key : new String[] { "uid", "boxtype", "hostname" }) {
			query.append(query.length() == 0 ? "" : "&amp;").append(key).append('=')
					.append(URLEncoder.encode(r.param(key, ""), StandardCharsets.UTF_8.name()));
		}
		return query.toString();
	}
}
