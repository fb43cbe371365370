/*
 * Checks sign-in and sign-up against a TestServer created before and closed after each test. Login
 * is reached through TestApp from a fresh start. openRegist goes on from it to Regist, and fill
 * types user, password and confirmation and presses register, so every fill is one submission
 * whose outcome shows in the latest toast or dialog. MainPro.IsLogin and GlobalVar.userinfo show
 * whether a user ended up logged in and with which values.
 */
package com.nd.android.physics;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.EditText;

import com.nd.android.physics.bussiness.MainPro;
import com.nd.android.physics.common.GlobalVar;
import com.nd.android.physics.view.Login;
import com.nd.android.physics.view.Regist;
import com.nd.android.physics.view.Vocabulary;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private TestServer server;

	@Before
	public void setUp() throws Exception {
		server = new TestServer();
	}

	@After
	public void tearDown() throws Exception {
		server.close();
	}

	@Test
	public void firstLoginThenSavedPasswordLogsInAgainThroughLogin() {
		Login login = TestApp.openLogin(TestApp.start());
		// The last argument asks to keep the password; the second start below checks this through
		// the ticked box and the kept password.
		TestApp.logIn(login, "ann@example.com", "secret1", true);
		assertTrue(MainPro.IsLogin());
		assertEquals("10001", GlobalVar.userinfo.USER_ID);
		// the login's activity shows on home and opens its page
		Vocabulary home = TestApp.tab(TestApp.start(), R.string.app_name, Vocabulary.class);
		TextView info = home.findViewById(R.id.tvInfo);
		assertEquals("物理知识竞赛报名中", info.getText().toString());
		info.performClick();
		Intent page = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		// The page link carries the user id given by the server and the device id as its query
		// values.
		assertEquals("http://www.appstore.example/acti?uid=10001&did=" + GlobalVar.DeviceID, page.getDataString());

		// a second start finds the stored user and the login form is filled from it
		login = TestApp.openLogin(TestApp.start());
		assertEquals("ann@example.com", ((EditText) login.findViewById(R.id.etUsername)).getText().toString());
		assertTrue(((CheckBox) login.findViewById(R.id.cbSavePassword)).isChecked());
		// A new start finds the stored user but does not log in until the button is pressed, and
		// then it uses the kept password.
		assertFalse(MainPro.IsLogin());
		login.findViewById(R.id.btnLogin).performClick();
		TestApp.idleUntil(login::isFinishing);
		assertTrue(MainPro.IsLogin());
		assertEquals("secret1", GlobalVar.userinfo.USER_PASS);
	}

	@Test
	public void emptyFieldsAreRefused() {
		Login login = TestApp.openLogin(TestApp.start());
		login.findViewById(R.id.btnLogin).performClick();
		// Username is checked before password, and neither refusal closes the screen.
		assertEquals(login.getString(R.string.please_input_username), ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.etUsername)).setText("ann@example.com");
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals(login.getString(R.string.please_input_password), ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}

	private static Regist openRegist() {
		Login login = TestApp.openLogin(TestApp.start());
		login.findViewById(R.id.btnRegist).performClick();
		return TestApp.next(login, Regist.class);
	}

	private static void fill(Regist regist, String user, String password, String confirm) {
		((EditText) regist.findViewById(R.id.etUsername)).setText(user);
		((EditText) regist.findViewById(R.id.etPassword)).setText(password);
		((EditText) regist.findViewById(R.id.etConfirmPassword)).setText(confirm);
		regist.findViewById(R.id.btnRegist).performClick();
	}

	@Test
	public void registerRefusesBadInputBeforeAnyRequestThenLogsIn() {
		Regist regist = openRegist();
		// Each row holds user, password, confirmation and the name of the string resource its
		// toast must show: too short a name, a name with no at sign, a six-letter password, a
		// password with a symbol, and a confirmation that differs.
		String[][] bad = {{"ann", "secret12", "secret12", "username_length_error"},
				{"ann.example.com", "secret12", "secret12", "email_format_error"},
				{"ann@example.com", "secret", "secret", "password_format_error"},
				{"ann@example.com", "secret!12", "secret!12", "password_format_error"},
				{"ann@example.com", "secret12", "secret13", "difference_password"}};
		for (String[] input : bad) {
			fill(regist, input[0], input[1], input[2]);
			int id = regist.getResources().getIdentifier(input[3], "string", regist.getPackageName());
			assertEquals(regist.getString(id), ShadowToast.getTextOfLatestToast());
			// No progress dialog means each bad input was refused before any request was sent.
			assertFalse(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
		}
		fill(regist, "pm@example.com", "secret12", "secret12");
		// This refusal concerns the nick name taken from the part before the at sign, as the
		// successful sign-up below shows by setting the nick name to ann.
		assertEquals("昵称不能是“pm”", ShadowToast.getTextOfLatestToast());

		fill(regist, "ann@example.com", "secret12", "secret12");
		// The progress dialog is replaced by a result dialog whose positive button finishes
		// sign-up and leaves the user logged in.
		TestApp.idleUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.Dialog.BUTTON_POSITIVE).performClick();
		TestApp.idleUntil(regist::isFinishing);
		assertTrue(MainPro.IsLogin());
		assertEquals("ann@example.com", GlobalVar.userinfo.USER_NAME);
		assertEquals("ann", GlobalVar.userinfo.USER_NICK_NAME);
	}

	@Test
	public void registerTakenNameShowsServerMessage() {
		// Logging in first makes the name known to the server, so registering it again is refused
		// with the server's message and the screen stays open.
		TestApp.logIn(TestApp.openLogin(TestApp.start()), "ann@example.com", "secret12", false);
		Regist regist = openRegist();
		fill(regist, "ann@example.com", "secret12", "secret12");
		TestApp.idleUntil(() -> "该用户名已被注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(regist.isFinishing());
	}
}
