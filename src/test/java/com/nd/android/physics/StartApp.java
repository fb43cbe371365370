/*
 * Launches the app against a local server, opens the home tab, prints each visible non-empty text
 * in its view tree and saves a PNG of the screen. The server runs only while show executes, and
 * show follows the same launch path that the tests use.
 */
package com.nd.android.physics;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.android.physics.view.MainFrame;
import com.nd.android.physics.view.Vocabulary;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the server stand-in and the app as the launcher does, prints
 * the texts of the home screen and saves a picture of it. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		try (TestServer server = new TestServer()) {
			show();
		}
	}

	private void show() throws Exception {
		MainFrame frame = TestApp.start();
		Activity home = TestApp.tab(frame, R.string.app_name, Vocabulary.class);
		View root = home.getWindow().getDecorView();
		System.out.println("== " + home.getClass().getSimpleName());
		printTexts(root);
		// The bitmap takes the decor view's laid-out size; drawing real pixels into it relies on
		// the native graphics mode declared on the class.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory, so the target directory must
		// already exist or opening the stream throws.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: target/start.png");
	}

	private static void printTexts(View view) {
		// An invisible or gone view is skipped along with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
