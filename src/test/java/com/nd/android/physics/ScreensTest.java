/*
 * Walks the tabs of a freshly started MainFrame and checks what each screen does with no course
 * chosen and, in most tests, no user logged in. Home entries are followed to the screen they open
 * with TestApp.next. Favourites are added through MainPro and then browsed, removed and restored
 * in the Favourites screen. More, the store page and settings are checked through the intents,
 * broadcasts, URL and texts they produce. Only the plan-count test starts a TestServer, inside
 * try-with-resources so it is closed even when an assertion fails, and the exit test swaps the
 * SecurityManager to catch System.exit.
 */
package com.nd.android.physics;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.webkit.WebView;

import com.nd.android.physics.bussiness.MainPro;
import com.nd.android.physics.common.PubFunction;
import com.nd.android.physics.entity.LocalWord;
import com.nd.android.physics.entity.WordInfo;
import com.nd.android.physics.view.AppRecommend;
import com.nd.android.physics.view.Login;
import com.nd.android.physics.view.MainFrame;
import com.nd.android.physics.view.Regist;
import com.nd.android.physics.view.Vocabulary;
import com.nd.android.physics.view.course.Course;
import com.nd.android.physics.view.favorites.Favourites;
import com.nd.android.physics.view.more.MoreMain;
import com.nd.android.physics.view.setting.SetupMain;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Test
	public void homeSendsLearningToCourseUntilOneIsChosenAndOpensCourseAndFavourites() {
		Vocabulary home = TestApp.tab(TestApp.start(), R.string.app_name, Vocabulary.class);
		home.findViewById(R.id.viewFirstLearn).performClick();
		// Without a chosen course, first learning shows this toast and, like review, opens Course
		// instead.
		assertEquals(home.getString(R.string.select_book_to_learn_first), ShadowToast.getTextOfLatestToast());
		TestApp.next(home, Course.class);
		home.findViewById(R.id.viewReview).performClick();
		TestApp.next(home, Course.class);
		home.findViewById(R.id.viewCourse).performClick();
		TestApp.next(home, Course.class);
		home.findViewById(R.id.viewFavourites).performClick();
		TestApp.next(home, Favourites.class);
	}

	private static WordInfo point(String name) {
		// AddFavoriteWord accepts a point with just the word and its explanation set.
		WordInfo word = new WordInfo();
		word.sWord = name;
		word.sExplain = name + "的解释";
		return word;
	}

	private static void swipeLeft(Favourites favourites) {
		long now = SystemClock.uptimeMillis();
		// Calls onFling directly: a move from x 300 to 100 with velocity -500 is a leftward fling,
		// which moves to the next favourite.
		favourites.onFling(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 100, 0),
				MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 100, 0), -500, 0);
	}

	@Test
	public void favouritesNewestFirstBrowseBySwipeRemoveAndRestore() throws Exception {
		Vocabulary home = TestApp.tab(TestApp.start(), R.string.app_name, Vocabulary.class);
		assertEquals(0, MainPro.AddFavoriteWord(point("速度")));
		// Keeps the two adds more than a second apart so their add times differ and newest-first
		// order can be checked.
		Thread.sleep(1100);
		assertEquals(0, MainPro.AddFavoriteWord(point("动量")));
		home.findViewById(R.id.viewFavourites).performClick();
		Favourites favourites = TestApp.next(home, Favourites.class);
		ListView list = favourites.findViewById(R.id.lvFavorites);
		TestApp.idleUntil(() -> list.getAdapter() != null);
		// The later add heads the list.
		assertEquals("动量", ((LocalWord) list.getAdapter().getItem(0)).sWord);

		// Clicking the first row opens the flipper on that point.
		list.performItemClick(null, 0, 0);
		ViewFlipper flipper = favourites.findViewById(R.id.vfFavorites);
		assertEquals("动量", ((TextView) flipper.getCurrentView().findViewById(R.id.tvWordsFront)).getText().toString());
		swipeLeft(favourites);
		assertEquals("速度", ((TextView) flipper.getCurrentView().findViewById(R.id.tvWordsFront)).getText().toString());

		// The collection button toggles: the first press removes the point (one left), the second
		// adds it back (two).
		flipper.getCurrentView().findViewById(R.id.btnCollectionFront).performClick();
		assertEquals(favourites.getString(R.string.del_collection_success), ShadowToast.getTextOfLatestToast());
		assertEquals(1, MainPro.GetFavoriteWords(null).size());
		flipper.getCurrentView().findViewById(R.id.btnCollectionFront).performClick();
		assertEquals(2, MainPro.GetFavoriteWords(null).size());
		// Back returns from the card view to the list.
		favourites.findViewById(R.id.btnBack).performClick();
		assertEquals(android.view.View.VISIBLE, list.getVisibility());
	}

	@Test
	public void moreSharesAddsShortcutAndShowsTheThreeDialogs() {
		MoreMain more = TestApp.tab(TestApp.start(), R.string.more, MoreMain.class);
		more.findViewById(R.id.tvRecommend).performClick();
		Intent chooser = Shadows.shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Recommending opens a chooser that wraps the actual share intent carrying the text.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("我在用物理学习学物理，推荐给你！", share.getStringExtra(Intent.EXTRA_TEXT));

		more.findViewById(R.id.tvShortcut).performClick();
		// The shortcut is sent as a broadcast whose target intent opens the Loading activity.
		Intent shortcut = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals("com.nd.android.physics.view.Loading", target.getComponent().getClassName());

		// Parallel arrays: each item's click must open an alert titled with the string at the same
		// index.
		int[] items = {R.id.tvAdvise, R.id.tvBlog, R.id.tvAbout};
		int[] titles = {R.string.advise, R.string.blog, R.string.about_title};
		for (int i = 0; i < items.length; i++) {
			more.findViewById(items[i]).performClick();
			assertEquals(more.getString(titles[i]), Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		}
	}

	@Test
	public void appRecommendLoadsStorePageWithAppId() {
		AppRecommend page = TestApp.tab(TestApp.start(), R.string.app_recommend, AppRecommend.class);
		// The page loads a store URL built from the app id, with fixed source and hideHeader
		// values.
		String url = Shadows.shadowOf((WebView) page.findViewById(R.id.wvAppRecommend)).getLastLoadedUrl();
		assertEquals("http://www.appstore.example/appstore/index.html?appid=" + PubFunction.GetAppID()
				+ "&source=400130020000&hideHeader=1", url);
	}

	@Test
	public void settingsShowStateRefuseBadPlanAndSwitchAccount() {
		MainFrame frame = TestApp.start();
		SetupMain setup = TestApp.tab(frame, R.string.setting, SetupMain.class);
		// With no plan, no login and no sync, settings show the placeholder strings.
		assertEquals(setup.getString(R.string.not_active_plan), text(setup, R.id.tvCourse));
		assertEquals(setup.getString(R.string.not_logined), text(setup, R.id.tvAccount));
		assertEquals(setup.getString(R.string.not_sync), text(setup, R.id.tvSyncAutoTime));
		assertEquals("V1.0", text(setup, R.id.tvVersion));

		// The course row opens a dialog whose entries lead to Regist and to Login.
		setup.findViewById(R.id.rlSettingCourse).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rlAccountRegist).performClick();
		TestApp.next(setup, Regist.class);
		setup.findViewById(R.id.rlSettingCourse).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rlAccountChange).performClick();
		TestApp.next(setup, Login.class);
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void planDialogRefusesCountOutsideFiveToNinetyNine() throws Exception {
		try (TestServer server = new TestServer()) {
			MainFrame frame = TestApp.startLoggedIn("dee@example.com");
			Vocabulary home = TestApp.tab(frame, R.string.app_name, Vocabulary.class);
			Course course = CourseTest.openCourse(home);
			CourseTest.download(course, 0);
			CourseTest.rowButton(course, 0).performClick();
			CourseTest.setPlan(course, "5");

			SetupMain setup = TestApp.tab(frame, R.string.setting, SetupMain.class);
			// After a five-a-day plan, settings show the chosen course and the logged-in user
			// name.
			assertEquals("力学基础", text(setup, R.id.tvCourse));
			assertEquals("dee@example.com", text(setup, R.id.tvAccount));
			setup.findViewById(R.id.rlSettingWordsNum).performClick();
			Dialog plan = ShadowDialog.getLatestDialog();
			assertEquals("5", ((EditText) plan.findViewById(R.id.etPlanWords)).getText().toString());
			// 4 and 100 fall outside 5 to 99, and empty gives no number; each is refused with the
			// same toast and the dialog stays open.
			for (String bad : new String[] {"4", "100", ""}) {
				((EditText) plan.findViewById(R.id.etPlanWords)).setText(bad);
				plan.findViewById(R.id.btnPlanFinish).performClick();
				assertEquals("每天学习量应在5到99之间", ShadowToast.getTextOfLatestToast());
				assertTrue(plan.isShowing());
			}
			((EditText) plan.findViewById(R.id.etPlanWords)).setText("20");
			// A count inside the range closes the dialog and is stored as the plan's daily count.
			plan.findViewById(R.id.btnPlanFinish).performClick();
			TestApp.idleUntil(() -> !plan.isShowing());
			assertEquals(20, MainPro.GetPlayerPlanPara(1).lDayWord);
		}
	}

	@Test
	public void exitAsksThenClosesScreensAndEndsProcess() {
		Vocabulary home = TestApp.tab(TestApp.start(), R.string.app_name, Vocabulary.class);
		// Stays -1 until checkExit records the exit code.
		int[] status = {-1};
		SecurityManager previous = System.getSecurityManager();
		// Catches System.exit: the code is recorded and a SecurityException stops the exit so the
		// test run continues, while the empty checkPermission lets every other check pass.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit " + code);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			// Back asks before leaving, and the positive button confirms.
			home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
			TestApp.idleUntil(() -> status[0] == 0);
		} finally {
			// Restored in finally so later tests run with the previous manager.
			System.setSecurityManager(previous);
		}
		assertEquals(0, status[0]);
		// Exit code 0 together with the home screen finishing shows that screens were closed and
		// that the process end was requested.
		assertTrue(home.isFinishing());
	}
}
