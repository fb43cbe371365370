package com.nd.android.physics;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.nd.android.physics.bussiness.MainPro;
import com.nd.android.physics.common.GlobalVar;
import com.nd.android.physics.view.Login;
import com.nd.android.physics.view.MainFrame;
import com.nd.android.physics.view.setting.SetupMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private TestServer server;

	@Before
	public void setUp() throws Exception {
		server = new TestServer();
	}

	@After
	public void tearDown() {
		server.close();
	}

	private Login openLogin() {
		MainFrame frame = TestApp.start();
		SetupMain setup = TestApp.tab(frame, R.string.setting, SetupMain.class);
		setup.findViewById(R.id.rlSettingCourse).performClick();
		Activity dialogOwner = setup;
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.rlAccountChange).performClick();
		return TestApp.next(dialogOwner, Login.class);
	}

	private void logIn(Login login, String user, String password, boolean save) {
		((EditText) login.findViewById(R.id.etUsername)).setText(user);
		((EditText) login.findViewById(R.id.etPassword)).setText(password);
		((CheckBox) login.findViewById(R.id.cbSavePassword)).setChecked(save);
		login.findViewById(R.id.btnLogin).performClick();
		TestApp.idleUntil(login::isFinishing);
	}

	@Test
	public void firstLoginThenSavedPasswordLogsInAgainThroughLogin() {
		Login login = openLogin();
		logIn(login, "ann@example.com", "secret1", true);
		assertTrue(MainPro.IsLogin());
		assertEquals("10001", GlobalVar.userinfo.USER_ID);

		// a second start finds the stored user and the login form is filled from it
		login = openLogin();
		assertEquals("ann@example.com", ((EditText) login.findViewById(R.id.etUsername)).getText().toString());
		assertTrue(((CheckBox) login.findViewById(R.id.cbSavePassword)).isChecked());
		assertFalse(MainPro.IsLogin());
		login.findViewById(R.id.btnLogin).performClick();
		TestApp.idleUntil(login::isFinishing);
		assertTrue(MainPro.IsLogin());
		assertEquals("secret1", GlobalVar.userinfo.USER_PASS);
	}

	@Test
	public void emptyFieldsAreRefused() {
		Login login = openLogin();
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals(login.getString(R.string.please_input_username), ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.etUsername)).setText("ann@example.com");
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals(login.getString(R.string.please_input_password), ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}
}
