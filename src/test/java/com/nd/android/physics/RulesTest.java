/*
 * Each test calls one helper directly and checks its result code: 0 on success, and on failure a
 * string resource id such as open_book_db_error, exec_sql_error, http_error or error. Files are
 * written under the application's files directory. A small HttpServer on a free local port answers
 * the HTTP helpers. The progress and touch tests build a bare Activity with Robolectric.
 */
package com.nd.android.physics;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.nd.android.common.DateTimeFun;
import com.nd.android.common.FileFun;
import com.nd.android.common.HttpCom;
import com.nd.android.common.PubFun;
import com.nd.android.common.StrFun;
import com.nd.android.physics.atomoperation.OperMoneyDict;
import com.nd.android.physics.bussiness.MainPro;
import com.nd.android.physics.common.PubFunction;
import com.nd.android.physics.common.doWithProgress;
import com.nd.android.physics.dbreposit.CppSqliteHelper;
import com.nd.android.physics.dbreposit.SqliteHelper;
import com.nd.android.physics.entity.DictGroupExt;
import com.nd.android.physics.entity.MoneyDict;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Rules the screens rest on: keyed course databases, encrypted course files, local tables, server
 * replies, background work, and the shared text, date, file and touch helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void courseDatabaseOpensOnlyWithItsKey() {
		String db = new File(RuntimeEnvironment.getApplication().getFilesDir(), "keyed.db").getPath();
		assertEquals(0, CppSqliteHelper.OpenDB(db, "right key", true));
		assertEquals(0, CppSqliteHelper.ExecSQL("create table dict(lWordID integer)"));
		// CppSqliteHelper keeps one open database in static state, so it is closed before each
		// reopen.
		CppSqliteHelper.close();
		// A wrong key gives open_book_db_error, not an exception; after ResetKey only the new key
		// opens the file.
		assertEquals(R.string.open_book_db_error, CppSqliteHelper.OpenDB(db, "wrong key"));
		assertEquals(0, CppSqliteHelper.OpenDB(db, "right key"));
		assertEquals(0, CppSqliteHelper.ResetKey("new key"));
		CppSqliteHelper.close();
		assertEquals(R.string.open_book_db_error, CppSqliteHelper.OpenDB(db, "right key"));
		assertEquals(0, CppSqliteHelper.OpenDB(db, "new key"));
		CppSqliteHelper.close();
	}

	@Test
	public void damagedCourseFileIsRefusedAndLeavesNoCourse() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		File src = new File(dir, "damaged.dat");
		File dest = new File(dir, "damaged.db");
		// One leading byte and then 64 filled ones; both this file and the six-byte one below must
		// fail without leaving dest behind.
		byte[] data = new byte[1 + 64];
		data[0] = 1;
		for (int i = 1; i < data.length; i++) {
			data[i] = (byte) (i * 37);
		}
		Files.write(src.toPath(), data);
		assertFalse(MainPro.DecryptDictFile(src, dest));
		assertFalse(dest.exists());
		Files.write(src.toPath(), new byte[] {1, 2, 3, 4, 5, 6});
		assertFalse(MainPro.DecryptDictFile(src, dest));
		assertFalse(dest.exists());
	}

	@Test
	public void localTablesTakeQuotesAndReportAFailedStatement() {
		TestApp.start();
		MoneyDict dict = new MoneyDict();
		dict.TABLE_NAME = "SYS";
		dict.COL_NAME = "note";
		// Values with apostrophes must go in, update and come back intact.
		dict.VAL1 = "Newton's";
		dict.VAL1_DESC = "first law";
		assertEquals(0, OperMoneyDict.InsertMoneyDict(dict));
		dict.VAL1_DESC = "Ohm's law";
		assertEquals(0, OperMoneyDict.UpdateMoneyDict(dict));
		assertEquals("Ohm's law", OperMoneyDict.GetMoneyDict("SYS", "note", "Newton's").VAL1_DESC);

		// The first statement succeeds and the second fails, and the list as a whole reports
		// exec_sql_error; the config database reports the same.
		assertEquals(R.string.exec_sql_error,
				SqliteHelper.ExecSQLList(new ArrayList<String>(Arrays.asList("select 1", "no such statement"))));
		assertEquals(R.string.exec_sql_error,
				SqliteHelper.CfgExecSQLList(new ArrayList<String>(Arrays.asList("no such statement"))));
	}

	@Test
	public void truncatedReplyIsAnErrorNotItsStatus() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below to build the URL.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			exchange.getResponseHeaders().add("Content-Encoding", "gzip");
			// A 200 status with a gzip body only three bytes long: all three methods must return
			// http_error rather than treat the status as success.
			exchange.sendResponseHeaders(200, 3);
			exchange.getResponseBody().write(new byte[] {0x1f, (byte) 0x8b, 8});
			exchange.close();
		});
		http.start();
		try {
			String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
			StringBuffer receive = new StringBuffer();
			assertEquals(R.string.http_error, HttpCom.DoGet(url, receive));
			assertEquals(R.string.http_error, HttpCom.DoPost(url, new JSONObject(), receive));
			assertEquals(R.string.http_error, HttpCom.DoPut(url, new JSONObject(), receive));
		} finally {
			http.stop(0);
		}
	}

	@Test
	public void failingBackgroundWorkEndsItsProgress() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A one-element array lets the anonymous class pass the code back to the test.
		int[] failed = {0};
		new doWithProgress(activity, R.string.loading_wait) {
			@Override
			public int doProcedure() {
				throw new IllegalStateException("broken");
			}

			@Override
			public void doSuccess() {
			}

			@Override
			public void doFail(int ireturn) {
				failed[0] = ireturn;
			}
		}.Execute();
		// 0 means doFail has not run yet; the thrown exception must reach doFail as R.string.error
		// and close the progress dialog.
		TestApp.idleUntil(() -> failed[0] != 0);
		assertEquals(R.string.error, failed[0]);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void textNumberAndDateHelpers() {
		DictGroupExt ext = new DictGroupExt();
		// Price and balance arrive as JSON strings and are parsed into float fields.
		assertTrue(ext.LoadFromJson("{\"dPrice\":\"1.5\",\"dBalance\":\"20\",\"desc\":\"mechanics\"}"));
		assertEquals(1.5f, ext.dPrice, 0f);
		assertEquals(20f, ext.dBalance, 0f);

		// 1.23456 to three places: the next digit is 5, so 1.234 rounds up to 1.235.
		assertEquals(1.235, PubFun.round(1.23456, 3), 0);
		assertEquals("café", StrFun.UnicodeToString(StrFun.StringToUnicode("café")));
		assertEquals("物理", PubFun.HexToString(PubFun.StringToHex("物理")));
		// A string XORed with itself gives NUL characters, and one input character yields three of
		// them, so the result's length is not the input's char count.
		assertEquals("\0\0\0", PubFunction.XORY("物", "物"));

		// Date takes the year minus 1900 and a zero-based month. The result is expected on the
		// first of the month two months on, not on the same day number, and the argument must stay
		// unchanged.
		Date date = new Date(2026 - 1900, 0, 15);
		assertEquals(new Date(2026 - 1900, 2, 1), DateTimeFun.getDateIncMonth(date, 2));
		assertEquals(new Date(2026 - 1900, 0, 15), date);
	}

	@Test
	public void copiedFolderKeepsItsSubfolders() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		File sub = new File(dir, "from/sub");
		sub.mkdirs();
		Files.write(new File(sub, "point.txt").toPath(), new byte[] {1});
		FileFun.CopyDirectory(new File(dir, "from").getPath(), new File(dir, "to").getPath());
		// The nested file must arrive in the matching subfolder of the copy.
		assertTrue(new File(dir, "to/sub/point.txt").exists());
	}

	@Test
	public void touchIsTestedWhereTheViewIsOnScreen() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout root = new FrameLayout(activity);
		View view = new View(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(50, 50);
		// A 50 by 50 view placed at margins 100 and 200, so after layout its screen position is at
		// least that.
		params.leftMargin = 100;
		params.topMargin = 200;
		root.addView(view, params);
		activity.setContentView(root);
		ShadowLooper.idleMainLooper();
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		assertTrue(location[0] >= 100 && location[1] >= 200);

		// as the view receives it: screen position in the raw coordinates, its own in x and y
		MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, location[0] + 10, location[1] + 10, 0);
		event.offsetLocation(-location[0], -location[1]);
		// After the offset, x and y are 10 and 10 while the raw point stays on screen; 60 lies
		// past the 50-pixel width, so the second event is outside.
		assertTrue(PubFun.isTouchInView(event, view));
		MotionEvent beside = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, location[0] + 60, location[1] + 10, 0);
		beside.offsetLocation(-location[0], -location[1]);
		assertFalse(PubFun.isTouchInView(beside, view));
	}
}
