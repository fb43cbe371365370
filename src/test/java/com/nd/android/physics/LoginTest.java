package com.nd.android.physics;

import static org.junit.Assert.*;

import android.widget.CheckBox;
import android.widget.EditText;

import com.nd.android.physics.bussiness.MainPro;
import com.nd.android.physics.common.GlobalVar;
import com.nd.android.physics.view.Login;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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

	@Test
	public void firstLoginThenSavedPasswordLogsInAgainThroughLogin() {
		Login login = TestApp.openLogin(TestApp.start());
		TestApp.logIn(login, "ann@example.com", "secret1", true);
		assertTrue(MainPro.IsLogin());
		assertEquals("10001", GlobalVar.userinfo.USER_ID);

		// a second start finds the stored user and the login form is filled from it
		login = TestApp.openLogin(TestApp.start());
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
		Login login = TestApp.openLogin(TestApp.start());
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals(login.getString(R.string.please_input_username), ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.etUsername)).setText("ann@example.com");
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals(login.getString(R.string.please_input_password), ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}
}
