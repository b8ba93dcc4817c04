/*
 * Feeds the server's JSON shapes, written with single quotes that Gson reads leniently, through
 * each list deserializer. The cases cover default values for nulls, keys that must be present,
 * nested users and tags, and array entries that are null and get skipped.
 */
package com.elnozo.pro.json.serialization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elnozo.pro.model.CFCloud;
import com.elnozo.pro.model.CFComment;
import com.elnozo.pro.model.CFNotification;
import com.elnozo.pro.model.CFTag;
import com.elnozo.pro.model.CFFile;
import com.elnozo.pro.model.CFUser;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The JSON shapes the server sends (../shared/backend-api.md), read the way CFProApiCall reads them. */
@RunWith(RobolectricTestRunner.class)
public class DeserializersTest {

	private static <T> List<T> parse(String json, TypeToken<List<T>> type, JsonDeserializer<List<T>> deserializer) {
		Type listType = type.getType();
		// The deserializer is registered for the exact List type captured by the anonymous
		// TypeToken, so Gson passes the whole document to it.
		return new GsonBuilder().registerTypeAdapter(listType, deserializer).create().fromJson(json, listType);
	}

	/**
	 * Used as a lone object, or wrapped in brackets to make an array.
	 */
	private static final String USER = "{'id':'u1','userName':'jdoe','enabled':true,'firstName':null,'lastName':'Doe',"
			+ "'primaryEmail':'jdoe@mail.example','role':null,'type':null,'mobileNumber':null,'createdDate':5,"
			+ "'lastUpdatedDate':null,'expiresIn':1234}";

	@Test
	public void userNeedsIdNameAndEnabled() {
		// A bare object with the one-argument constructor gives a one-element list.
		CFUser user = parse(USER, new TypeToken<List<CFUser>>() {}, new CFUserDeserializer(null)).get(0);
		assertEquals("u1", user.getCfUserId());
		assertEquals("jdoe", user.getUserName());
		assertEquals("Doe", user.getLastName());
		assertNull(user.getFirstName());
		assertEquals(5L, user.getCreatedDate());
		// A null lastUpdatedDate becomes 0.
		assertEquals(0L, user.getLastUpdatedDate());
		assertEquals(1234L, user.getExpiresIn());

		// With the extra true argument, a two-element array is read in order; replace changes only
		// the id.
		List<CFUser> users = parse("[" + USER + "," + USER.replace("'u1'", "'u2'") + "]",
				new TypeToken<List<CFUser>>() {}, new CFUserDeserializer(null, true));
		assertEquals("u2", users.get(1).getCfUserId());

		try {
			parse(USER.replace("'enabled':true,", ""), new TypeToken<List<CFUser>>() {}, new CFUserDeserializer(null));
			// fail throws AssertionError, which is not a RuntimeException, so the catch cannot
			// hide a parse that succeeded.
			fail("a user without 'enabled' must not parse");
		} catch (RuntimeException expected) {
		}
	}

	/**
	 * %s is filled with either null or a tags array.
	 */
	private static final String FILE = "{'id':'f1','type':null,'objectName':'a.txt','objectSize':12,'directory':false,"
			+ "'shared':true,'parent':null,'description':null,'lastRefreshTime':null,'fileType':null,'objectExtn':'txt',"
			+ "'objectUrl':null,'cloudId':'c1','cloudName':'DROP_BOX','createdTime':1,'modifiedTime':2,'thumbLink':null,"
			+ "'commentsCount':3,'sharedCount':null,'favourite':null,'tags':%s}";

	@Test
	public void filesDefaultNullsSkipNullEntriesAndReadTags() {
		List<CFFile> files = parse("[" + String.format(FILE, "null") + ",null,"
				+ String.format(FILE, "[{'id':'t1','type':null,'tag':'work','tagDate':7}]") + "]",
				new TypeToken<List<CFFile>>() {}, new CFFileDeserializer(null, true));
		// Three entries with a null in the middle give two files.
		assertEquals(2, files.size());
		CFFile file = files.get(0);
		assertEquals("f1", file.getCfFileId());
		// Null values get defaults: type becomes "File", parent becomes "", and favourite becomes
		// false.
		assertEquals("File", file.getType());
		assertEquals("", file.getParent());
		assertEquals(12L, file.getObjectSize());
		assertTrue(file.isShared());
		assertFalse(file.isFavourite());
		assertEquals(3, file.getCommentsCount());
		assertEquals("work", files.get(1).getTags().get(0).getTag());
		// The nested tag's tagDate becomes its date.
		assertEquals(7L, files.get(1).getTags().get(0).getDate());
	}

	@Test
	public void cloudNamesBecomeDisplayNamesAndLoadLockIsRequired() {
		String cloud = "{'id':'c1','type':null,'cloudName':'G_DRIVE','cloudStatus':'ACTIVE','cloudNotes':null,'pictureUrl':null,"
				+ "'userId':'u1','loadLock':false,'userDisplayName':'me','totalSpace':100,'usedSpace':null,"
				+ "'cloudUserId':null,'rootFolderId':'root'}";
		CFCloud parsed = parse("[" + cloud + "]", new TypeToken<List<CFCloud>>() {}, new CFCloudDeserializer(null, true)).get(0);
		// The cloud's code name becomes a display name, and a null type becomes "".
		assertEquals("Google Drive", parsed.getCloudName());
		assertEquals("", parsed.getType());
		assertEquals(100L, parsed.getTotalSpace());
		assertEquals("root", parsed.getRootFolderId());
		try {
			// "false" appears only as loadLock's value, so this replace nulls just that field.
			parse(cloud.replace("false", "null"), new TypeToken<List<CFCloud>>() {}, new CFCloudDeserializer(null, false));
			fail("loadLock null must not parse");
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void commentsTagsAndNotificationsWithTheirUsers() {
		// The nested user has only id and userName, and the comment still parses.
		CFComment comment = parse("[{'id':'m1','type':null,'comment':'looks good','commentDate':9,'linkRef':null,'abuse':null,"
				+ "'file':'f1','user':{'id':'u1','userName':null}}]", new TypeToken<List<CFComment>>() {},
				new CFCommentDeserializer(null, true)).get(0);
		assertEquals("looks good", comment.getComment());
		assertEquals(9L, comment.getCommentDate());
		assertEquals("u1", comment.getUser().getCfUserId());
		assertNull(comment.getUser().getUserName());

		List<CFTag> tags = parse("[{'id':'t1','type':null,'tag':null,'tagDate':null,'user':null}]",
				new TypeToken<List<CFTag>>() {}, new CFTagDeserializer(null, true));
		// A null tag name becomes "", while a null user stays null.
		assertEquals("", tags.get(0).getTag());
		assertNull(tags.get(0).getUser());

		List<CFNotification> notifications = parse("[null,{'id':'n1','type':'SHARE','tstamp':3,'emailId':'a@mail.example',"
				+ "'description':'shared a file','isRead':true,'eventRef':null,'eventType':null}]",
				new TypeToken<List<CFNotification>>() {}, new CFNotificationDeserializer(null, true));
		// A leading null entry is skipped.
		assertEquals(1, notifications.size());
		assertTrue(notifications.get(0).isGetRead());
		assertEquals("", notifications.get(0).getEventType());
		try {
			// The user key may hold null, as shown above, but leaving the key out entirely must
			// fail.
			parse("{'id':'t1','type':null,'tag':'x','tagDate':null}", new TypeToken<List<CFTag>>() {}, new CFTagDeserializer(null, false));
			fail("a tag without the 'user' key must not parse");
		} catch (RuntimeException expected) {
		}
	}
}
