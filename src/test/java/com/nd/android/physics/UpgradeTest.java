/*
 * Checks the upgrade flow against a local server with external storage mounted. The same dialog
 * appears whether it is reached from the upgrade item in Settings or from the notification that
 * the home tab posts. Accepting the dialog downloads the package to external storage and posts a
 * notification whose ticker marks completion.
 */
package com.nd.android.physics;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.nd.android.physics.view.MainFrame;
import com.nd.android.physics.view.Vocabulary;
import com.nd.android.physics.view.setting.NotificationPendingIntent;
import com.nd.android.physics.view.setting.SetupMain;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
	private TestServer server;

	@Before
	public void setUp() throws Exception {
		server = new TestServer();
		// the device has its storage card in
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() throws Exception {
		server.close();
	}

	private static NotificationManager notifications(Context context) {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Accepts the upgrade dialog and waits for the package that DownloadModule saves. */
	private static void download(Dialog dialog) throws Exception {
		assertTrue(((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString().startsWith("新版本"));
		dialog.findViewById(R.id.btnDownload).performClick();
		File apk = new File(Environment.getExternalStorageDirectory(), "591Up/物理学习.apk");
		// Both conditions must hold, so the wait covers the file being written and the final
		// update to notification 10001.
		TestApp.idleUntil(() -> apk.length() > 0 && Shadows.shadowOf(notifications(dialog.getContext())).getNotification(10001) != null
				&& Shadows.shadowOf(notifications(dialog.getContext())).getNotification(10001).tickerText.toString().endsWith("下载完成"));
		// The saved bytes, read as UTF-8, must contain "1.1".
		assertTrue(new String(Files.readAllBytes(apk.toPath()), "UTF-8").contains("1.1"));
	}

	@Test
	public void settingsCheckOffersNewVersionAndDownloadsIt() throws Exception {
		SetupMain setup = TestApp.tab(TestApp.start(), R.string.setting, SetupMain.class);
		setup.findViewById(R.id.rlUpGrade).performClick();
		// The version check answers asynchronously, so the test polls until the latest dialog has
		// a download button.
		TestApp.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnDownload) != null);
		download(ShadowDialog.getLatestDialog());
	}

	@Test
	public void homeNoticeOpensSameDialogAndDownload() throws Exception {
		MainFrame frame = TestApp.start();
		Vocabulary home = TestApp.tab(frame, R.string.app_name, Vocabulary.class);
		// Opening the home tab leads to notification 1 being posted, and the test polls until it
		// appears.
		TestApp.idleUntil(() -> Shadows.shadowOf(notifications(home)).getNotification(1) != null);
		Notification notice = Shadows.shadowOf(notifications(home)).getNotification(1);
		// The notification's pending intent must target NotificationPendingIntent; building that
		// activity shows the dialog that download then accepts.
		Intent intent = Shadows.shadowOf(notice.contentIntent).getSavedIntent();
		assertEquals(NotificationPendingIntent.class.getName(), intent.getComponent().getClassName());
		Robolectric.buildActivity(NotificationPendingIntent.class, intent).setup();
		download(ShadowDialog.getLatestDialog());
	}
}
