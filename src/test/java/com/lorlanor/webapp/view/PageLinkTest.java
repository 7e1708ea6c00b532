package com.lorlanor.webapp.view;

import static com.lorlanor.webapp.view.Shell.link;
import static com.lorlanor.webapp.view.Shell.loaded;
import static com.lorlanor.webapp.view.Shell.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.lorlanor.webapp.gesturepwdactivity.GesturePwdActivity;
import com.lorlanor.webapp.util.MyConstants;
import com.lorlanor.webapp.util.ShareUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class PageLinkTest {

	/**
	 * Values are form-encoded, and the portrait URL carries its own '?', '&' and '='. The stored
	 * results therefore show each parameter decoded whole, including the password's '+' back to a
	 * space.
	 */
	private static final String LOGIN = "lixiangjinrong://login?username=" + URLEncoder.encode("用户01")
			+ "&portrait=" + URLEncoder.encode("http://img.example/a.png?s=1&t=2") + "&pwd=" + URLEncoder.encode("p&w d");
	private static final String LOGOUT = "lixiangjinrong://logout?username=用户01";
	private static final String SET = "lixiangjinrong://GestureLock?action=set";
	/**
	 * This is the exact javascript: URL that MyMethod.toHref makes for SET.
	 */
	private static final String SET_HREF = "javascript:window.location.href='" + SET + "';";

	private final MainActivity main = Shell.start().get();
	private final IndexActivity index = IndexActivity.THIS_ACT;
	private final ShareUtil share = new ShareUtil(RuntimeEnvironment.getApplication());

	/**
	 * This runs after the field initialisers, so it turns the switch back on after Shell.start
	 * turned it off.
	 */
	@Before
	public void switchOn() {
		MyConstants.gestureOnOrOff = true;
	}

	private boolean screenReceiverRegistered() {
		return shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF));
	}

	@Test
	public void loginStoresUserThenOffersToSetAGesture() {
		assertTrue(link(index, LOGOUT));
		assertFalse(screenReceiverRegistered());
		// Login stores the name, portrait and password under keys carrying the name, and registers
		// the screen-off receiver that logout removed.
		assertTrue(link(index, LOGIN));
		assertEquals("用户01", share.getString("CurrentUser"));
		assertEquals("http://img.example/a.png?s=1&t=2", share.getString("headpicurl:用户01"));
		assertEquals("p&w d", share.getString("userpwd:用户01"));
		assertTrue(screenReceiverRegistered());
		assertNull(started());

		assertEquals("当前未设置手势密码，是否跳转设置", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Accepting the offer makes the page navigate to the set link itself.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SET_HREF, loaded(index));
	}

	@Test
	public void loginWithAStoredGestureStartsTheLockScreen() {
		share.saveString("pwd:用户01", "1235");
		assertTrue(link(index, LOGIN));
		// With a gesture already stored, login brings up the lock screen by action instead of
		// offering to set one.
		assertEquals("com.lorlanor.webapp.view.GestureScreenActivity", started().getAction());

		// With the launch lock off, login neither starts the lock screen nor asks anything.
		share.saveBoolean("islaunchoff:用户01", true);
		assertTrue(link(index, LOGIN));
		assertNull(started());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void loginAfterAResetGoesStraightToSet() {
		Intent intent = new Intent(main, OutWebActivity.class).putExtra("url", "http://login.example/").putExtra("isreset", true);
		OutWebActivity out = Robolectric.buildActivity(OutWebActivity.class, intent).setup().get();
		// After a reset, the login link skips the dialog and sends the page to the set link at
		// once.
		assertTrue(link(out, LOGIN));
		assertEquals(SET_HREF, loaded(out));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void gestureLinksOpenTheGestureScreen() {
		String[] actions = {"set", "update", "show"};
		// Action maps to type as set 3, update 2, show 1.
		int[] types = {3, 2, 1};
		for (int i = 0; i < actions.length; i++) {
			assertTrue(link(index, "lixiangjinrong://GestureLock?action=" + actions[i]));
			Intent intent = started();
			assertEquals(GesturePwdActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(types[i], intent.getIntExtra("type", -1));
		}
	}

	@Test
	public void deleteAndDisableTellThePage() {
		share.saveString("CurrentUser", "用户01");
		share.saveString("pwd:用户01", "1235");
		// status=0 turns the launch lock off and drops the receiver, and the page hears
		// lockInit(hasGesture, isOff), here (true,true); status=1 reverses both.
		assertTrue(link(index, "lixiangjinrong://GestureLock?action=disable&status=0"));
		assertTrue(share.getBoolean("islaunchoff:用户01", false));
		assertFalse(screenReceiverRegistered());
		assertEquals("javascript:lockInit(true,true);", loaded(index));

		assertTrue(link(index, "lixiangjinrong://GestureLock?action=disable&status=1"));
		assertFalse(share.getBoolean("islaunchoff:用户01", true));
		assertTrue(screenReceiverRegistered());
		assertEquals("javascript:lockInit(true,false);", loaded(index));

		assertTrue(link(index, "lixiangjinrong://GestureLock?action=delete"));
		// Delete stores an empty gesture, which lockInit reports as none.
		assertEquals("", share.getString("pwd:用户01"));
		assertEquals("javascript:lockInit(false,false);", loaded(index));
	}

	@Test
	public void otherAddressesAndTheSwitchOffLoadAsUsual() {
		// False lets the web view load the address itself; with the switch off, even the app's own
		// links fall through.
		assertFalse(link(index, "http://www.portal.example/other"));
		MyConstants.gestureOnOrOff = false;
		assertFalse(link(index, SET));
		assertFalse(link(index, SuperWebActivity.Action_Share));
		assertNull(started());
	}
}
