/*
 * Checks a first launch without logging in: the user name is empty, the business database file
 * exists, each of the four tabs opens its expected screen, and the home menu's help item starts
 * Help.
 */
package com.nd.android.physics;

import static org.junit.Assert.*;

import com.nd.android.physics.common.GlobalVar;
import com.nd.android.physics.view.AppRecommend;
import com.nd.android.physics.view.Help;
import com.nd.android.physics.view.MainFrame;
import com.nd.android.physics.view.Vocabulary;
import com.nd.android.physics.view.more.MoreMain;
import com.nd.android.physics.view.setting.SetupMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void firstStartAsGuestReachesMainFrameWithFourTabs() {
		MainFrame frame = TestApp.start();
		assertEquals("", GlobalVar.userinfo.USER_NAME);
		assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("business_.db").exists());
		Vocabulary home = TestApp.tab(frame, R.string.app_name, Vocabulary.class);
		TestApp.tab(frame, R.string.setting, SetupMain.class);
		TestApp.tab(frame, R.string.app_recommend, AppRecommend.class);
		TestApp.tab(frame, R.string.more, MoreMain.class);

		// Help must show up as the next activity started by home, not by the frame.
		Shadows.shadowOf(home).clickMenuItem(R.id.itemHelp);
		TestApp.next(home, Help.class);
	}
}
