/*
 * Checks the launch with no stored user: WelcomeActivity starts LoginActivity and finishes itself,
 * and the login screen shows its email, password and login controls.
 */
package com.elnozo.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.elnozo.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	@Test
	public void withNoStoredUserTheLoginScreenOpens() {
		// setup runs the whole start lifecycle, so any redirect is already recorded.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());

		// The login screen is built from the intent that Welcome started.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		for (int id : new int[] { R.id.emailLoginEdit, R.id.passwordLoginEdit, R.id.logButton }) {
			assertTrue(login.findViewById(id).isShown());
		}
		// isShown also depends on parent views; this line checks the button's own visibility flag.
		assertEquals(View.VISIBLE, login.findViewById(R.id.logButton).getVisibility());
	}
}
