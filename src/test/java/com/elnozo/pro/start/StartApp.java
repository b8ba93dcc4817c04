package com.elnozo.pro.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnozo.backend.Backend;
import com.elnozo.pro.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test (surefire leaves it out unless named with -Dtest=StartApp): starts the
 * backend stand-in with one enabled user and prints that user, points the app at the stand-in,
 * launches the app's launcher, WelcomeActivity, under Robolectric, follows the screens it starts,
 * then prints the visible views of the screen it lands on and writes a screenshot to
 * target/start/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Backend backend = Backend.start();
		backend.addUser("demo@example.org", "demo-pass", true);
		System.out.println("Backend stand-in: " + backend.address() + "; user demo@example.org, password demo-pass");
		Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent next;
		// Each started intent is built as the next activity, until a screen starts nothing
		// further.
		while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
			// The target class must extend Activity, or asSubclass throws ClassCastException.
			Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			activity = Robolectric.buildActivity(screen, next).setup().get();
		}
		// Work that the screens posted runs before their views are read.
		shadowOf(android.os.Looper.getMainLooper()).idle();

		View root = activity.getWindow().getDecorView();
		System.out.println("Screen: " + activity.getClass().getName());
		print(root, "  ");

		// The view tree has to be measured and laid out before it can draw. The size matches the
		// bitmap, 480×800.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		// NATIVE graphics mode makes draw produce real pixels.
		root.draw(new Canvas(bitmap));
		File png = new File("target/start/screen.png");
		// Creates target/start if it does not exist. The path is relative to the working
		// directory.
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so the quality value of 100 is ignored.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	private static void print(View view, String indent) {
		// A view that is not shown hides its whole subtree, so the children are skipped as well.
		if (!view.isShown()) {
			return;
		}
		String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		// Views with neither an id nor text are not printed, but their children are still visited.
		if (!id.isEmpty() || !text.isEmpty()) {
			System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Every depth uses the same indent, so the printed list is flat.
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
