/*
 * Exercises DBHelper against the Robolectric application's database: the logged-in user row, the
 * response cache keyed by URL, and the push registration id. Each test starts by reading back
 * null, which relies on Robolectric giving each test a new application.
 */
package com.elnozo.pro.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elnozo.pro.model.CFUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

	/**
	 * JUnit creates a test instance for each test, so every test gets its own helper.
	 */
	private final DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());

	@Test
	public void keepsAndReturnsTheLoggedInUser() {
		assertNull(db.getUserInDB());
		CFUser user = new CFUser();
		user.setCfUserId("u1");
		user.setUserName("jdoe");
		user.setPrimaryEmail("jdoe@mail.example");
		user.setPassword("md5");
		user.setFirstName("John");
		user.setLastName("Doe");
		user.setApiUrl("http://127.0.0.1:8080/api/");
		user.setCreatedDate(1000L);
		user.setLastUpdatedDate(2000L);
		db.insertLoggedUser(user);

		// The updates take the user and a new value; the read below shows them replacing the
		// inserted password and API URL while the other fields stay the same.
		db.updateUserPassword(user, "newmd5");
		db.updateUserApiUrl(user, "http://127.0.0.1:9090/api/");
		CFUser stored = db.getUserInDB();
		assertEquals("u1", stored.getCfUserId());
		assertEquals("jdoe", stored.getUserName());
		assertEquals("jdoe@mail.example", stored.getPrimaryEmail());
		assertEquals("newmd5", stored.getPassword());
		assertEquals("Doe", stored.getLastName());
		assertEquals("John", stored.getFirstName());
		assertEquals("http://127.0.0.1:9090/api/", stored.getApiUrl());
		// Long timestamps survive the round trip unchanged.
		assertEquals(1000L, stored.getCreatedDate());
		assertEquals(2000L, stored.getLastUpdatedDate());

		db.deleteLoggedUser();
		assertNull(db.getUserInDB());
	}

	@Test
	public void responseCacheIsKeyedByUrlAndOverwritten() {
		db.insertORUpdateResponse("http://h/a", "[1]");
		db.insertORUpdateResponse("http://h/b", "[2]");
		// A second write for the same URL overwrites the first: a ends up holding [3], while b
		// keeps [2].
		db.insertORUpdateResponse("http://h/a", "[3]");
		assertEquals("[3]", db.getResponseData("http://h/a"));
		assertEquals("[2]", db.getResponseData("http://h/b"));
		// One call clears the whole cache.
		db.deleteResponseData();
		assertNull(db.getResponseData("http://h/a"));
	}

	@Test
	public void keepsThePushRegistrationId() {
		assertNull(db.getRegistrationId());
		db.insertRegistraionId("reg-1");
		assertEquals("reg-1", db.getRegistrationId());
		db.deleteRegistraionId();
		assertNull(db.getRegistrationId());
	}
}
