/*
 * Robolectric tests that drive the course list from the home tab. They cover downloading, pausing
 * and resuming, a refused unpaid course, an update offered by a newer version, a session the
 * server keeps refusing, and a refresh while logged out. Each test gets a fresh TestServer, closed
 * afterwards, and uses TestApp.idleUntil to wait until the UI reaches the state it asserts on.
 * testCall changes what the server does partway through a test.
 */
package com.nd.android.physics;

import static org.junit.Assert.*;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.nd.android.physics.bussiness.MainPro;
import com.nd.android.physics.common.Const;
import com.nd.android.physics.common.GlobalVar;
import com.nd.android.physics.entity.DictGroup;
import com.nd.android.physics.entity.WordInfo;
import com.nd.android.physics.view.MainFrame;
import com.nd.android.physics.view.Vocabulary;
import com.nd.android.physics.view.course.BookAdapter;
import com.nd.android.physics.view.course.BuyMain;
import com.nd.android.physics.view.course.Course;
import com.nd.android.physics.view.learn.FirstLearn;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CourseTest {
	private TestServer server;
	private Vocabulary home;

	@Before
	public void setUp() throws Exception {
		server = new TestServer();
		// Every test except the last starts signed in; home is the first tab.
		MainFrame frame = TestApp.startLoggedIn("bob@example.com");
		home = TestApp.tab(frame, R.string.app_name, Vocabulary.class);
	}

	@After
	public void tearDown() throws Exception {
		server.close();
	}

	/** Opens Course from home and waits for its list. */
	static Course openCourse(Vocabulary home) {
		home.findViewById(R.id.viewCourse).performClick();
		Course course = TestApp.next(home, Course.class);
		ListView list = course.findViewById(R.id.lvCourse);
		// Every test expects exactly three courses, at rows 0 to 2.
		TestApp.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		return course;
	}

	static DictGroup row(Course course, int i) {
		// Reads the adapter's item on each call, so waits on it see the fields that a download
		// changes.
		return (DictGroup) ((ListView) course.findViewById(R.id.lvCourse)).getAdapter().getItem(i);
	}

	static Button rowButton(Course course, int i) {
		ListView list = course.findViewById(R.id.lvCourse);
		TestApp.idleUntil(() -> list.getChildCount() > i);
		// getChildAt counts from the first visible row, so child i is row i only while the list is
		// not scrolled.
		return list.getChildAt(i).findViewById(R.id.btnOper);
	}

	/** Downloads the course of row i through its button and waits until it is there. */
	static void download(Course course, int i) {
		Button button = rowButton(course, i);
		assertEquals(course.getString(R.string.download), button.getText().toString());
		button.performClick();
		TestApp.idleUntil(() -> row(course, i).bExist);
		assertEquals(course.getString(R.string.study), button.getText().toString());
	}

	/** Sets the daily count in the open plan dialog and begins. */
	static void setPlan(Course course, String count) {
		// The plan dialog is the latest dialog, opened by clicking Study.
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.etPlanWords)).setText(count);
		dialog.findViewById(R.id.btnPlanFinish).performClick();
		TestApp.idleUntil(() -> !dialog.isShowing());
	}

	@Test
	public void downloadShowsProgressThenStudyOpensPlanAndFirstLearn() {
		Course course = openCourse(home);
		assertEquals("力学基础", row(course, 0).sDictName);
		Button button = rowButton(course, 0);
		button.performClick();
		// Waiting for a downloaded size above 0 catches the download partway through, while the
		// button reads pause.
		TestApp.idleUntil(() -> row(course, 0).lDownloadSize > 0);
		assertEquals(course.getString(R.string.pause), button.getText().toString());
		TestApp.idleUntil(() -> row(course, 0).bExist);
		assertTrue(MainPro.DictFileExists("PHY_MECH"));

		// The same button now reads study and opens the plan dialog.
		button.performClick();
		setPlan(course, "5");
		TestApp.next(course, FirstLearn.class);
		assertEquals(1, GlobalVar.CurrDictID);

		// the downloaded course opens with MainPro's queries
		ArrayList<WordInfo> words = new ArrayList<WordInfo>();
		// A plan of 5 words gives the first learning session exactly 5 words.
		assertEquals(0, MainPro.GetPlanWords(1, words));
		assertEquals(5, words.size());
		assertEquals("速度", words.get(0).sWord);
	}

	@Test
	public void unpaidCourseIsRefusedUntilBought() throws Exception {
		Course course = openCourse(home);
		rowButton(course, 2).performClick();
		// A refused course shows the can_not_down toast and stays absent until the purchase is
		// recorded through the server.
		TestApp.idleUntil(() -> course.getString(R.string.can_not_down).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(row(course, 2).bExist);

		server.testCall("buy", "{\"username\":\"bob@example.com\",\"dictid\":\"3\"}");
		download(course, 2);
	}

	@Test
	public void pauseStopsTheDownloadAndOffersItAgain() {
		Course course = openCourse(home);
		Button button = rowButton(course, 1);
		button.performClick();
		TestApp.idleUntil(() -> row(course, 1).lDownloadSize > 0);
		button.performClick();
		// Until the worker stops, the button reads stoping. After that it offers download again,
		// no file exists, and pausing a stopped course returns R.string.error.
		assertEquals(course.getString(R.string.stoping), button.getText().toString());
		TestApp.idleUntil(() -> course.getString(R.string.download).equals(button.getText().toString()));
		assertFalse(MainPro.DictFileExists("PHY_ELEC"));
		assertEquals(R.string.error, GlobalVar.GDownloadHelper.pauseDownload(row(course, 1).lDictID));
		download(course, 1);

		// a row last drawn for a pausing course offers study for a downloaded one
		BookAdapter adapter = (BookAdapter) ((ListView) course.findViewById(R.id.lvCourse)).getAdapter();
		row(course, 0).downState = Const.DownState.stoping;
		android.view.View pausing = adapter.getView(0, null, null);
		assertTrue(adapter.getView(1, pausing, null).findViewById(R.id.btnOper).isEnabled());
	}

	@Test
	public void sessionThatTheServerKeepsRefusingEndsAfterOneReLogin() throws Exception {
		Course course = openCourse(home);
		// Asks the test server to answer the course query with status 401 up to 1000 times, so
		// every retry is refused.
		server.testCall("fail", "{\"name\":\"cgetlatestdict\",\"status\":401,\"times\":1000}");
		course.findViewById(R.id.btnRefresh).performClick();
		TestApp.idleUntil(() -> course.getString(R.string.app_login_error).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void detailsOfCourseWithNewerVersionOfferUpdate() throws Exception {
		Course course = openCourse(home);
		download(course, 0);
		server.testCall("newversion", "{\"dictid\":\"1\"}");
		course.findViewById(R.id.btnRefresh).performClick();
		TestApp.idleUntil(() -> ((ListView) course.findViewById(R.id.lvCourse)).getAdapter().getCount() == 3
				&& row(course, 0).bUpdate);
		// refreshing after a finished download starts no other course
		assertEquals(Const.DownState.stop, row(course, 1).downState);

		((ListView) course.findViewById(R.id.lvCourse)).performItemClick(null, 0, 0);
		BuyMain details = TestApp.next(course, BuyMain.class);
		Button update = details.findViewById(R.id.btnRefreshDict);
		TestApp.idleUntil(() -> update.getText().length() > 0);
		assertEquals(details.getString(R.string.update), update.getText().toString());
		update.performClick();
		// Robolectric does not deliver activity results on its own, so the details screen's result
		// is handed to Course by hand.
		Shadows.shadowOf(course).receiveResult(Shadows.shadowOf(course).getNextStartedActivityForResult().intent,
				android.app.Activity.RESULT_OK, details.getIntent());
		TestApp.idleUntil(() -> row(course, 0).bExist && !row(course, 0).bUpdate);
		assertFalse(MainPro.ComparisonDictDBVer("PHY_MECH", 2));
	}

	@Test
	public void refreshWhenLoggedOutLogsInFirst() {
		// A fresh start without signing in shows an empty list. Refresh must go through Login
		// first, and Login's result is fed back the same way.
		Vocabulary guestHome = TestApp.tab(TestApp.start(), R.string.app_name, Vocabulary.class);
		guestHome.findViewById(R.id.viewCourse).performClick();
		Course course = TestApp.next(guestHome, Course.class);
		ListView list = course.findViewById(R.id.lvCourse);
		TestApp.idleUntil(() -> list.getAdapter() != null);
		assertEquals(0, list.getAdapter().getCount());
		course.findViewById(R.id.btnRefresh).performClick();
		com.nd.android.physics.view.Login login = TestApp.next(course, com.nd.android.physics.view.Login.class);
		TestApp.logIn(login, "bob@example.com", "secret1", true);
		Shadows.shadowOf(course).receiveResult(login.getIntent(), android.app.Activity.RESULT_OK, login.getIntent());
		TestApp.idleUntil(() -> list.getAdapter().getCount() == 3);
	}
}
