package com.nd.android.physics;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.nd.android.physics.view.Loading;
import com.nd.android.physics.view.MainFrame;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as the launcher does and follows the screens it opens.
 */
public final class TestApp {
	private TestApp() {
	}

	/** Runs the main looper until the condition holds (background work posts back to it). */
	public static void idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The next screen that the activity started, built and shown. */
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent[] intent = new Intent[1];
		idleUntil(() -> (intent[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null);
		if (!intent[0].getComponent().getClassName().equals(expected.getName())) {
			throw new AssertionError("started " + intent[0].getComponent() + ", not " + expected.getName());
		}
		return Robolectric.buildActivity(expected, intent[0]).setup().get();
	}

	/** Builds the screen of the main frame's tab with the given label. */
	public static <T extends Activity> T tab(MainFrame frame, int labelId, Class<T> expected) {
		String label = frame.getString(labelId);
		Intent intent = Shadows.shadowOf(frame.getTabHost()).getSpecByTag(label) == null ? null
				: org.robolectric.shadow.api.Shadow.<org.robolectric.shadows.ShadowTabHost.ShadowTabSpec>extract(
						Shadows.shadowOf(frame.getTabHost()).getSpecByTag(label)).getContentAsIntent();
		assertNotNull("no tab " + label, intent);
		if (!intent.getComponent().getClassName().equals(expected.getName())) {
			throw new AssertionError("tab " + label + " opens " + intent.getComponent());
		}
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Launches Loading and returns the main frame it opens. */
	public static MainFrame start() {
		Loading loading = Robolectric.buildActivity(Loading.class).setup().get();
		MainFrame frame = next(loading, MainFrame.class);
		assertNotNull(frame);
		return frame;
	}
}
