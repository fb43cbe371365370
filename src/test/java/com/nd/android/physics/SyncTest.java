/*
 * Checks sync against a local server: study data made on one install comes back after the app's
 * data is wiped, a failing server call shows its message and leaves the stored log id unset so
 * that a later sync retries, and syncing while logged out goes through Login first. Each test gets
 * its own server process from setUp, which tearDown closes.
 */
package com.nd.android.physics;

import static org.junit.Assert.*;

import android.widget.TextView;

import com.nd.android.physics.atomoperation.OperMoneyDict;
import com.nd.android.physics.atomoperation.OperPlayerWordMemo;
import com.nd.android.physics.bussiness.MainPro;
import com.nd.android.physics.entity.MoneyDict;
import com.nd.android.physics.view.MainFrame;
import com.nd.android.physics.view.Vocabulary;
import com.nd.android.physics.view.learn.FirstLearn;
import com.nd.android.physics.view.setting.SetupMain;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
	private static final String USER = "eve@example.com";
	private TestServer server;

	@Before
	public void setUp() throws Exception {
		server = new TestServer();
	}

	@After
	public void tearDown() throws Exception {
		server.close();
	}

	/** Syncs from Settings and waits until its progress dialog closes. */
	private static SetupMain sync(MainFrame frame) {
		SetupMain setup = TestApp.tab(frame, R.string.setting, SetupMain.class);
		// Resetting toasts first means the latest toast afterwards comes only from this sync.
		ShadowToast.reset();
		setup.findViewById(R.id.rlSyncAuto).performClick();
		// The dialog is captured right after the click, so the wait below follows this sync's
		// progress dialog and not a later one.
		android.app.Dialog progress = ShadowDialog.getLatestDialog();
		TestApp.idleUntil(() -> !progress.isShowing());
		return setup;
	}

	/** Removes the app's data, as a new installation on the same device has none. */
	private static void reinstall() {
		// The database is closed before its files go; the parent of the files directory is the
		// app's whole data directory.
		MainPro.CloseDB();
		delete(RuntimeEnvironment.getApplication().getFilesDir().getParentFile());
	}

	private static void delete(File file) {
		// listFiles returns null for a plain file, and children are removed first because a
		// directory is deleted only when it is empty.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	private static String syncedLogid() {
		// Yields the stored max log id, or null when no such record exists yet.
		MoneyDict dict = OperMoneyDict.GetMoneyDict("SYS", "csynalldict", "maxlogid");
		return dict == null ? null : dict.VAL1_DESC;
	}

	/** Learns the first group: favourite and remember the first point, fully remember the third. */
	private static void learn(MainFrame frame) {
		Vocabulary home = TestApp.tab(frame, R.string.app_name, Vocabulary.class);
		FirstLearn learn = LearnTest.beginPlan(home);
		LearnTest.card(learn).findViewById(R.id.btnCollectionFront).performClick();
		// Marks five cards: index 1 as not remembered, index 2 as fully remembered, and the rest
		// as remembered.
		for (int i = 0; i < 5; i++) {
			LearnTest.mark(learn, i == 2 ? R.id.btnFullRememberFront
					: i == 1 ? R.id.btnNotrememberFront : R.id.btnRememberFront);
		}
		ShadowDialog.getLatestDialog().findViewById(R.id.btnBackToMain).performClick();
		TestApp.idleUntil(learn::isFinishing);
	}

	@Test
	public void studyDataComesBackOnFreshInstall() {
		MainFrame frame = TestApp.startLoggedIn(USER);
		learn(frame);
		SetupMain setup = sync(frame);
		assertEquals(setup.getString(R.string.sync_success), ShadowToast.getTextOfLatestToast());
		assertEquals(MainPro.GetLastSyncTime(), ((TextView) setup.findViewById(R.id.tvSyncAutoTime)).getText().toString());

		reinstall();
		frame = TestApp.startLoggedIn(USER);
		// The fresh install lacks the dictionary file, so the second sync has to fetch it along
		// with the course, the plan, the favourite and the memos.
		assertFalse(MainPro.DictFileExists("PHY_MECH"));
		setup = sync(frame);
		assertEquals(setup.getString(R.string.sync_success), ShadowToast.getTextOfLatestToast());
		assertTrue(MainPro.DictFileExists("PHY_MECH"));
		assertEquals("力学基础", ((TextView) setup.findViewById(R.id.tvCourse)).getText().toString());
		assertEquals(5, MainPro.GetPlayerPlanPara(1).lDayWord);
		assertEquals(1, MainPro.GetFavoriteWords(null).size());
		assertEquals("速度", MainPro.GetFavoriteWords(null).get(0).sWord);
		// The favourited first point comes back with rank 1, and the fully remembered third point
		// comes back with rank 9.
		assertEquals(1, OperPlayerWordMemo.GetPlayerWordMemo("速度").lRank);
		assertEquals(9, OperPlayerWordMemo.GetPlayerWordMemo("牛顿第一定律").lRank);
		assertEquals(4, MainPro.GetLearnWordCount(1));
	}

	@Test
	public void serverErrorShowsItsMessageAndKeepsStoredLogid() throws Exception {
		MainFrame frame = TestApp.startLoggedIn(USER);
		learn(frame);
		sync(frame);
		reinstall();
		frame = TestApp.startLoggedIn(USER);
		// Sets up a failure for the named server request; the sync then shows the server's message
		// and stores neither a log id nor a sync time.
		server.testCall("fail", "{\"name\":\"msyngetplanpara\"}");
		sync(frame);
		assertEquals("服务器维护中，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertNull(syncedLogid());
		assertNull(MainPro.GetLastSyncTime());

		// a failed page of word memos or favourites keeps the stored log id, so the next sync
		// fetches them again
		server.testCall("fail", "{\"name\":\"msyngetwordmemo\"}");
		sync(frame);
		assertNull(syncedLogid());
		assertNull(OperPlayerWordMemo.GetPlayerWordMemo("速度"));
		server.testCall("fail", "{\"name\":\"csyndivnewdict\"}");
		sync(frame);
		assertNull(syncedLogid());

		// With no new failure set up, this sync completes, stores the log id and restores the memo
		// and favourite that the failed attempts left out.
		sync(frame);
		assertNotNull(syncedLogid());
		assertEquals(1, OperPlayerWordMemo.GetPlayerWordMemo("速度").lRank);
		assertEquals(1, MainPro.GetFavoriteWords(null).size());
	}

	@Test
	public void loggedOutSyncLogsInFirst() {
		MainFrame frame = TestApp.start();
		SetupMain setup = TestApp.tab(frame, R.string.setting, SetupMain.class);
		setup.findViewById(R.id.rlSyncAuto).performClick();
		com.nd.android.physics.view.Login login = TestApp.next(setup, com.nd.android.physics.view.Login.class);
		TestApp.logIn(login, USER, "secret1", true);
		// Hands Login's result back to Settings as RESULT_OK; the sync then runs until its success
		// toast appears.
		org.robolectric.Shadows.shadowOf(setup).receiveResult(login.getIntent(), android.app.Activity.RESULT_OK, login.getIntent());
		TestApp.idleUntil(() -> setup.getString(R.string.sync_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(USER, ((TextView) setup.findViewById(R.id.tvAccount)).getText().toString());
	}
}
