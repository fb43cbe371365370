package com.nd.android.physics;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import android.widget.CheckBox;
import android.widget.EditText;

import com.nd.android.physics.view.Loading;
import com.nd.android.physics.view.Login;
import com.nd.android.physics.view.setting.SetupMain;
import com.nd.android.physics.view.MainFrame;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as the launcher does and follows the screens it opens.
 */
public final class TestApp {
	private TestApp() {
	}

	/** Runs the main looper until the condition holds (background work posts back to it). */
	public static void idleUntil(BooleanSupplier condition) {
		// The wait is capped at 20 seconds, so a screen that never appears fails the test.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Idling runs the tasks posted to the main looper. The sleep gives background threads
			// real time to post them.
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The next screen that the activity started, built and shown. */
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		// A one-element array lets the lambda hand out the intent it found.
		Intent[] intent = new Intent[1];
		// getNextStartedActivity removes the intent it returns. A second next() for the same start
		// would wait and time out.
		idleUntil(() -> (intent[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null);
		if (!intent[0].getComponent().getClassName().equals(expected.getName())) {
			throw new AssertionError("started " + intent[0].getComponent() + ", not " + expected.getName());
		}
		// The activity is built from the started intent, so its extras arrive. setup() runs it
		// through to resumed and visible.
		return Robolectric.buildActivity(expected, intent[0]).setup().get();
	}

	/** Builds the screen of the main frame's tab with the given label. */
	public static <T extends Activity> T tab(MainFrame frame, int labelId, Class<T> expected) {
		String label = frame.getString(labelId);
		// Tabs are looked up by their label text as tag. A missing tab gives a null intent, and
		// the assert below reports it.
		Intent intent = Shadows.shadowOf(frame.getTabHost()).getSpecByTag(label) == null ? null
				: org.robolectric.shadow.api.Shadow.<org.robolectric.shadows.ShadowTabHost.ShadowTabSpec>extract(
						Shadows.shadowOf(frame.getTabHost()).getSpecByTag(label)).getContentAsIntent();
		assertNotNull("no tab " + label, intent);
		if (!intent.getComponent().getClassName().equals(expected.getName())) {
			throw new AssertionError("tab " + label + " opens " + intent.getComponent());
		}
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Opens Login from Settings' account dialog, as a user switches account. */
	public static Login openLogin(MainFrame frame) {
		SetupMain setup = tab(frame, R.string.setting, SetupMain.class);
		setup.findViewById(R.id.rlSettingCourse).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rlAccountChange).performClick();
		return next(setup, Login.class);
	}

	/** Fills the login form and waits until the screen closes after a successful login. */
	public static void logIn(Login login, String user, String password, boolean save) {
		EditText username = login.findViewById(R.id.etUsername);
		// A disabled user name field is left as filled in by the app.
		if (username.isEnabled()) {
			username.setText(user);
		}
		((EditText) login.findViewById(R.id.etPassword)).setText(password);
		((CheckBox) login.findViewById(R.id.cbSavePassword)).setChecked(save);
		login.findViewById(R.id.btnLogin).performClick();
		// A login that fails never finishes the screen, so it ends in the 20-second timeout.
		idleUntil(login::isFinishing);
	}

	/** Launches the app and logs the user in from Settings, saving the password. */
	public static MainFrame startLoggedIn(String user) {
		MainFrame frame = start();
		logIn(openLogin(frame), user, "secret1", true);
		return frame;
	}

	/** Launches Loading and returns the main frame it opens. */
	public static MainFrame start() {
		// Loading is the launcher's entry. MainFrame is only reached through what it starts.
		Loading loading = Robolectric.buildActivity(Loading.class).setup().get();
		MainFrame frame = next(loading, MainFrame.class);
		assertNotNull(frame);
		return frame;
	}
}
