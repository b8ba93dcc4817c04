package com.elnozo.pro;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elnozo.backend.Backend;
import com.elnozo.pro.model.CFUser;
import com.elnozo.pro.webservice.CFProApiCall;

import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Starts the backend stand-in for each test and drives the app's screens against it. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestCase {

	protected Backend backend;
	private static Set<Thread> threadsBefore;

	@Before
	public void startBackend() throws Exception {
		threadsBefore = Thread.getAllStackTraces().keySet();
		backend = Backend.start();
	}

	/**
	 * The stand-in keeps running, so that threads the test's screens left behind still get their
	 * answers; the test waits for those threads (the screens' plain new Thread(...)s) and runs what
	 * they post, so that none of it runs in the next test. NewBaseActivity's crash handler, which
	 * holds the finished screen, is dropped.
	 */
	@After
	public void dropCrashHandler() {
		waitFor("the screens' threads", BackendTestCase::screensThreadsEnded);
		// Cleared after the wait, so the handler still covers the screens' threads while they
		// finish.
		Thread.setDefaultUncaughtExceptionHandler(null);
		// ElnoZoProApp keeps its DBHelper in a static field, so the database outlives the test.
		((ElnoZoProApp) RuntimeEnvironment.getApplication()).getDBHelper().deleteLoggedUser();
	}

	/** Whether every plain new Thread(...) that the test's screens started has ended. */
	protected static boolean screensThreadsEnded() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Only plain Thread objects with the default "Thread-" name count; subclasses such as
			// HandlerThread, and named threads, are not waited for.
			if (thread.getClass() == Thread.class && thread.getName().startsWith("Thread-") && !threadsBefore.contains(thread)) {
				return false;
			}
		}
		return true;
	}

	/** Runs the main looper until the condition holds; the app's own threads run for real. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		// Gives up after 20 seconds; the 20 ms sleep lets the app's real threads make progress
		// between looper runs.
		long deadline = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < deadline) {
			// The main looper is paused; idle runs whatever the threads posted to it.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	/** Waits until a dialog of the type, other than the given one, is showing and returns it. */
	protected static <T extends Dialog> T waitForDialog(Class<T> type, Dialog before) {
		Dialog[] found = new Dialog[1];
		waitFor(type.getSimpleName(), () -> {
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				// Skipping before lets a caller wait for a second dialog of the same type; the
				// last match in the list wins.
				if (type.isInstance(dialog) && dialog != before && dialog.isShowing()) {
					found[0] = dialog;
				}
			}
			return found[0] != null;
		});
		return type.cast(found[0]);
	}

	protected static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	protected static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the screen that activity starts, and starts it. */
	protected static <T extends Activity> T next(Activity activity, Class<T> screen) {
		Intent[] started = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so it is kept here for the check
		// below.
		waitFor(screen.getSimpleName(), () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		if (!started[0].getComponent().getClassName().equals(screen.getName())) {
			fail("started " + started[0].getComponent().getClassName() + ", not " + screen.getName());
		}
		// setup runs the activity through create, start and resume.
		return Robolectric.buildActivity(screen, started[0]).setup().get();
	}

	/** The app's user for one the stand-in holds, as a good login leaves it. */
	protected static CFUser cfUser(Backend.User user) {
		CFUser cfUser = new CFUser();
		cfUser.setCfUserId(user.id);
		cfUser.setUserName(user.userName);
		cfUser.setPrimaryEmail(user.email);
		cfUser.setFirstName(user.firstName);
		cfUser.setLastName(user.lastName);
		cfUser.setPassword(user.password);
		cfUser.setEnabled(user.enabled);
		cfUser.setExpiresIn(user.expiresIn);
		return cfUser;
	}

	/** As for a user who has been through the help tours, whose hints pulse for ever here. */
	protected static void tourSeen() {
		// Each flag is set to true, as for a user who has seen that hint.
		RuntimeEnvironment.getApplication().getSharedPreferences("allfilesPreference", 0).edit().putBoolean("help_FileLongClick", true)
				.putBoolean("help_fileMetaData", true).putBoolean("help_topActionBar", true).commit();
		RuntimeEnvironment.getApplication().getSharedPreferences("singlefooterPreference", 0).edit()
				.putBoolean("single_preference", true).commit();
	}

	/** Opens the home screen for a paid user the way LoginActivity does after a good login. */
	protected NewFilesActivity openHome(Backend.User user) {
		backend.markPaid(user);
		CFProApiCall.getInstance().updateServiceURLs(null);
		CFUser cfUser = cfUser(user);
		((ElnoZoProApp) RuntimeEnvironment.getApplication()).setCfUser(cfUser);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewFilesActivity.class);
		intent.putExtra(CFUser.class.getName(), cfUser);
		intent.putExtra("isFiles", true);
		return Robolectric.buildActivity(NewFilesActivity.class, intent).setup().get();
	}
}
