/*
 * Drives the learning, review and plan screens through their widgets. Each test runs against a
 * TestServer created before it and closed after it, starting from the home tab of a frame started
 * logged in. beginPlan downloads the first course through Course, sets a five-a-day plan and
 * returns the FirstLearn screen. card waits for the index counter and returns the flipper's
 * current card, and word and mark read or press that card. Progress is checked both on screen and
 * through MainPro's counts, so each step of a test depends on the marks made before it.
 */
package com.nd.android.physics;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.nd.android.physics.bussiness.MainPro;
import com.nd.android.physics.entity.WordInfo;
import com.nd.android.physics.view.MainFrame;
import com.nd.android.physics.view.Vocabulary;
import com.nd.android.physics.view.course.Course;
import com.nd.android.physics.view.favorites.Favourites;
import com.nd.android.physics.view.learn.FirstLearn;
import com.nd.android.physics.view.learn.Learn;
import com.nd.android.physics.view.learn.Review;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LearnTest {
	/**
	 * Created before each test and closed after it, so every test talks to its own server.
	 */
	private TestServer server;
	private Vocabulary home;

	@Before
	public void setUp() throws Exception {
		server = new TestServer();
		MainFrame frame = TestApp.startLoggedIn("cy@example.com");
		// home is the Vocabulary screen behind the app-name tab, from which the tests reach
		// Course, Review and Favourites.
		home = TestApp.tab(frame, R.string.app_name, Vocabulary.class);
	}

	@After
	public void tearDown() throws Exception {
		server.close();
	}

	/** Downloads the first course and begins a plan of five points a day from Course. */
	static FirstLearn beginPlan(Vocabulary home) {
		Course course = CourseTest.openCourse(home);
		CourseTest.download(course, 0);
		CourseTest.rowButton(course, 0).performClick();
		// Five a day makes groups of five; the course holds eight points, as the finish dialog's
		// 4/8 later shows.
		CourseTest.setPlan(course, "5");
		return TestApp.next(course, FirstLearn.class);
	}

	static View card(Learn learn) {
		TextView index = learn.findViewById(R.id.tvIndex);
		// Waits until the index counter shows text, so the flipper's current card is filled before
		// callers read or click it; word and mark both go through here.
		TestApp.idleUntil(() -> index.getText().length() > 0);
		return ((ViewFlipper) learn.findViewById(R.id.layoutFlipperWord)).getCurrentView();
	}

	static String word(Learn learn) {
		return ((TextView) card(learn).findViewById(R.id.tvWordsFront)).getText().toString();
	}

	static void mark(Learn learn, int button) {
		card(learn).findViewById(button).performClick();
	}

	static void swipe(View view, float fromX, float toX) {
		// Down, a midway move and up, all at y 100 and 10 ms apart, make a horizontal drag: 400 to
		// 50 goes left by 350 pixels and shows the next card, 50 to 400 goes back to the previous
		// one.
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, fromX, 100, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, toX, 100, 0));
	}

	@Test
	public void learnGroupMarkingEachWayThenNextGroupAndFavourite() {
		FirstLearn learn = beginPlan(home);
		assertEquals("速度", word(learn));
		assertEquals("1/5", ((TextView) learn.findViewById(R.id.tvIndex)).getText().toString());
		assertEquals(View.GONE, card(learn).findViewById(R.id.ivMaskFront).getVisibility());
		assertEquals("速度", word(learn));
		// Favouriting the first point here is what makes the favourites list hold exactly one
		// entry at the end.
		card(learn).findViewById(R.id.btnCollectionFront).performClick();
		// a swipe over the explanation moves to the next card, and back
		swipe(card(learn).findViewById(R.id.wvContent), 400, 50);
		assertEquals("加速度", word(learn));
		swipe(card(learn).findViewById(R.id.wvContent), 50, 400);
		assertEquals("速度", word(learn));
		// A mark moves on to the next card, so these five marks cover all five cards of the group.
		mark(learn, R.id.btnRememberFront);
		assertEquals("加速度", word(learn));
		mark(learn, R.id.btnNotrememberFront);
		mark(learn, R.id.btnFullRememberFront);
		mark(learn, R.id.btnRememberFront);
		mark(learn, R.id.btnRememberFront);

		Dialog finish = ShadowDialog.getLatestDialog();
		// One of the five marks is not-remembered, so 4 points count as learned and 8 - 4 = 4 stay
		// unlearned.
		assertEquals("计划：4/8", ((TextView) finish.findViewById(R.id.tvPlanProgressTotal)).getText().toString());
		assertEquals(4, MainPro.GetLearnWordCount(1));
		assertEquals(4, MainPro.GetUnLearnWordCount(1));
		finish.findViewById(R.id.btnLearnNext).performClick();
		// The next group holds those four, and the second card, the one marked not remembered,
		// comes first.
		TestApp.idleUntil(() -> "1/4".equals(((TextView) learn.findViewById(R.id.tvIndex)).getText().toString()));
		assertEquals("加速度", word(learn));

		home.findViewById(R.id.viewFavourites).performClick();
		Favourites favourites = TestApp.next(home, Favourites.class);
		ListView list = favourites.findViewById(R.id.lvFavorites);
		TestApp.idleUntil(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void reviewShowsLearnedWordsInRecallModeAndKeepsChosenMode() {
		FirstLearn learn = beginPlan(home);
		for (int i = 0; i < 5; i++) {
			// Marks all five cards, the third with full-remember, which ends the group and opens
			// the finish dialog.
			mark(learn, i == 2 ? R.id.btnFullRememberFront : R.id.btnRememberFront);
		}
		// this group again starts from its first card, unmarked
		ShadowDialog.getLatestDialog().findViewById(R.id.btnLearnThis).performClick();
		TestApp.idleUntil(() -> "1/5".equals(((TextView) learn.findViewById(R.id.tvIndex)).getText().toString()));
		assertEquals("速度", word(learn));
		// Starting the group again clears the remembered marker on its cards.
		assertEquals(View.GONE, card(learn).findViewById(R.id.ivRememberFront).getVisibility());
		learn.findViewById(R.id.btnBack).performClick();
		assertTrue(learn.isFinishing());

		home.findViewById(R.id.viewReview).performClick();
		Review review = TestApp.next(home, Review.class);
		// Review masks the front by default, unlike first learning, where the mask is gone.
		assertEquals(View.VISIBLE, card(review).findViewById(R.id.ivMaskFront).getVisibility());
		ArrayList<WordInfo> due = new ArrayList<WordInfo>();
		MainPro.GetReviewWords(1, due);
		// The denominator of the index counter must equal the number of due points MainPro
		// reports.
		assertEquals(due.size() + "", ((TextView) review.findViewById(R.id.tvIndex)).getText().toString().split("/")[1]);
		String first = word(review);
		mark(review, R.id.btnRememberFront);
		review.findViewById(R.id.btnLearnchange).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.llByBrowse).performClick();
		// Starts at 1 because the first due point was already marked above, while still in recall
		// mode.
		for (int i = 1; i < due.size(); i++) {
			mark(review, R.id.btnRememberFront);
		}
		ShadowDialog.getLatestDialog().findViewById(R.id.btnBackToMain).performClick();
		TestApp.idleUntil(review::isFinishing);
		// The point marked remembered in review is expected to reach rank 2.
		assertEquals(2, com.nd.android.physics.atomoperation.OperPlayerWordMemo.GetPlayerWordMemo(first).lRank);

		home.findViewById(R.id.viewReview).performClick();
		Review again = TestApp.next(home, Review.class);
		// Browse mode chosen in the last review is kept, so the mask stays hidden on the next one.
		assertEquals(View.GONE, card(again).findViewById(R.id.ivMaskFront).getVisibility());
	}

	/** Opens the plan dialog of the first course from Course's "study". */
	private static Dialog planDialog(Vocabulary home) {
		Course course = CourseTest.openCourse(home);
		// The course is already downloaded by then, so the row button opens the plan dialog
		// straight away.
		CourseTest.rowButton(course, 0).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private static void press(Dialog dialog, int button) {
		dialog.findViewById(button).performClick();
		// Waits for the dialog to close, so the checks after it see the result of the pressed
		// button.
		TestApp.idleUntil(() -> !dialog.isShowing());
	}

	@Test
	public void planOrderAndStudyAnew() {
		FirstLearn learn = beginPlan(home);
		for (int i = 0; i < 5; i++) {
			// Two remembered and three not, so the learned count afterwards is 2.
			mark(learn, i < 2 ? R.id.btnRememberFront : R.id.btnNotrememberFront);
		}
		ShadowDialog.getLatestDialog().findViewById(R.id.btnBackToMain).performClick();
		TestApp.idleUntil(learn::isFinishing);
		assertEquals(2, MainPro.GetLearnWordCount(1));

		// begin with the reverse order keeps what was learned
		Dialog plan = planDialog(home);
		// The dialog comes filled with the current daily count.
		assertEquals("5", ((android.widget.EditText) plan.findViewById(R.id.etPlanWords)).getText().toString());
		((android.widget.RadioButton) plan.findViewById(R.id.rbPlanAntitone)).setChecked(true);
		press(plan, R.id.btnPlanFinish);
		assertEquals(2, MainPro.GetLearnWordCount(1));
		ArrayList<WordInfo> words = new ArrayList<WordInfo>();
		MainPro.GetPlanWords(1, words);
		// Reverse order keeps the learned count of 2 but puts a different point first in the plan.
		assertEquals("动量", words.get(0).sWord);

		// study anew resets the progress
		press(planDialog(home), R.id.btnStudyAnew);
		assertEquals(0, MainPro.GetLearnWordCount(1));
	}
}
