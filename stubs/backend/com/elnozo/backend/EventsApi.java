/*
 * Part of the backend stand-in (see Backend): the notification endpoints, events/all, markAsRead,
 * clear/{id} and clear/all, over each user's events; events/count and the push settings are in
 * Backend. fileShared records the event that a share makes for its recipient.
 */
package com.elnozo.backend;

import com.elnozo.backend.Backend.Node;
import com.elnozo.backend.Backend.Reply;
import com.elnozo.backend.Backend.Request;
import com.elnozo.backend.Backend.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EventsApi {

	private final Backend backend;

	EventsApi(Backend backend) {
		this.backend = backend;
		backend.route("GET", "events/all", true, this::all);
		backend.route("GET", "events/markAsRead/{eventId}", true, r -> {
			Map<String, Object> event = event(r);
			if (event == null) {
				return new Reply(404, "");
			}
			event.put("isRead", true);
			return null;
		});
		backend.route("DELETE", "events/clear/all", true, r -> {
			r.user.events.clear();
			return null;
		});
		backend.route("DELETE", "events/clear/{eventId}", true, r -> {
			Map<String, Object> event = event(r);
			return event != null && r.user.events.remove(event) ? null : new Reply(404, "");
		});
	}

	/** Records, for the recipient, that sharer shared the file with them: an unread FILESHARE EVENT. */
	public Map<String, Object> fileShared(User recipient, User sharer, Node file) {
		Map<String, Object> event = new LinkedHashMap<String, Object>();
		event.put("id", backend.nextId());
		event.put("type", "EVENT");
		event.put("tstamp", System.currentTimeMillis());
		event.put("emailId", sharer.email);
		event.put("description", sharer.email + " shared " + file.name + " with you");
		event.put("isRead", false);
		event.put("eventRef", file.id);
		event.put("eventType", "FILESHARE");
		recipient.events.add(event);
		return event;
	}

	/** Newest first; isShareOnly=true keeps FILESHARE events; page page_nbr (from 1) of page_size. */
	private Object all(Request r) {
		List<Map<String, Object>> events = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> event : r.user.events) {
			if (!"true".equals(r.param("isShareOnly", "false")) || "FILESHARE".equals(event.get("eventType"))) {
				events.add(event);
			}
		}
		events.sort(Comparator.comparing((Map<String, Object> e) -> (Long) e.get("tstamp"))
				.thenComparing(e -> Long.parseLong((String) e.get("id"))).reversed());
		int size = Integer.parseInt(r.param("page_size", "50"));
		int number = Math.max(1, Integer.parseInt(r.param("page_nbr", "1")));
		return new ArrayList<Object>(events.subList(Math.min(events.size(), (number - 1) * size),
				Math.min(events.size(), number * size)));
	}

	private static Map<String, Object> event(Request r) {
		for (Map<String, Object> event : r.user.events) {
			if (event.get("id").equals(r.vars.get("eventId"))) {
				return event;
			}
		}
		return null;
	}
}
