/*
 * Robolectric tests of the gesture lock. They cover setting, updating and checking a pattern on
 * GesturePwdActivity, and the GestureScreenActivity2 lock screen with its forgot-gesture path.
 * They also cover when MainActivity or a screen-off broadcast brings the lock screen up. Tests
 * store a user in shared preferences and drive the real pad with synthetic touches. They then read
 * toasts, preferences, finishing state and the queue of started intents.
 */
package com.lorlanor.webapp.view;

import static com.lorlanor.webapp.view.Shell.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlanor.webapp.broadcast.ScreenBroadcastReceiver;
import com.lorlanor.webapp.gesturepwdactivity.GesturePwdActivity;
import com.lorlanor.webapp.gesturescreenactivity2.GestureScreenActivity2;
import com.lorlanor.webapp.util.MyConstants;
import com.lorlanor.webapp.util.ShareUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

	private final ShareUtil share = new ShareUtil(RuntimeEnvironment.getApplication());

	/**
	 * Keys are preference prefixes plus the user's name, and an empty gesture means none is set.
	 * The '+', '&' and '=' in the name and password later show up URL-encoded in the auto-login
	 * address.
	 */
	private void logIn(String gesture) {
		share.saveString("CurrentUser", "user+0001");
		share.saveString("userpwd:user+0001", "se&cr=t");
		share.saveString("pwd:user+0001", gesture);
	}

	private static View pad(Activity screen) {
		return ((ViewGroup) screen.findViewById(R.id.nine_con)).getChildAt(0);
	}

	/** Drags a finger across the pad's points, numbered 1-9 row by row. */
	private static void draw(Activity screen, String code) {
		// Running posted work first lets the pad be laid out, since the touch points are computed
		// from its size.
		shadowOf(Looper.getMainLooper()).idle();
		View pad = pad(screen);
		int action = MotionEvent.ACTION_DOWN;
		for (char c : code.toCharArray()) {
			int i = c - '1';
			// This uses the same row-major layout as the pad: '5' gives i=4, the centre at (3/6
			// width, 3/6 height), so each touch lands exactly on a dot.
			pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
					pad.getWidth() * (i % 3 * 2 + 1) / 6f, pad.getHeight() * (i / 3 * 2 + 1) / 6f, 0));
			action = MotionEvent.ACTION_MOVE;
		}
		// The lift is sent at (0,0); ACTION_UP picks up no dot and only hands the code to the
		// screen.
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** Delivers the screen's restart of itself (singleTop) and checks that it brought a fresh pad. */
	private static <T extends Activity> void restart(ActivityController<T> screen) {
		// The pad is captured before the new intent, so the check afterwards proves the screen
		// rebuilt it instead of reusing it.
		View old = pad(screen.get());
		Intent again = started();
		assertEquals("yes", again.getStringExtra("second"));
		screen.newIntent(again);
		assertNotSame(old, pad(screen.get()));
	}

	private static ActivityController<GesturePwdActivity> gestureScreen(int type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GesturePwdActivity.class).putExtra("type", type);
		return Robolectric.buildActivity(GesturePwdActivity.class, intent).setup();
	}

	@Test
	public void setDrawsTwiceAndSavesTheSamePattern() {
		// Before anyone is logged in, the set screen adds no pad at all.
		assertEquals(0, ((ViewGroup) gestureScreen(SuperWebActivity.Type_Set).get().findViewById(R.id.nine_con)).getChildCount());
		logIn("");
		ActivityController<GesturePwdActivity> screen = gestureScreen(SuperWebActivity.Type_Set);
		TextView tip = screen.get().findViewById(R.id.show_set_info);
		// The name is shown with its last three characters masked.
		assertEquals("user+0***", ((TextView) screen.get().findViewById(R.id.username)).getText().toString());
		draw(screen.get(), "1235");
		restart(screen);
		assertEquals("再次绘制解锁图案", tip.getText().toString());
		assertEquals(View.VISIBLE, screen.get().findViewById(R.id.restore).getVisibility());

		// The second drawing differs from the first, so it gets a mismatch toast, nothing is
		// saved, and another restart offers a third try.
		draw(screen.get(), "1236");
		assertEquals("输入的密码与上次不匹配，请重新输入。", ShadowToast.getTextOfLatestToast());
		assertEquals("", share.getString("pwd:user+0001"));
		restart(screen);
		assertFalse(screen.get().isFinishing());

		// The third drawing matches the first one, so it is saved and the static finish flags of
		// OutWebActivity and GestureScreenActivity2 are raised.
		draw(screen.get(), "1235");
		assertEquals("1235", share.getString("pwd:user+0001"));
		assertEquals("手势设置成功", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.get().isFinishing());
		assertTrue(OutWebActivity.isFinish);
		assertTrue(GestureScreenActivity2.isFinish);
	}

	@Test
	public void restoreStartsOverAsUpdate() {
		logIn("1235");
		ActivityController<GesturePwdActivity> screen = gestureScreen(SuperWebActivity.Type_Update);
		draw(screen.get(), "789");
		// After the first drawing, restore leaves the saved gesture untouched and relaunches the
		// screen in update mode from scratch.
		restart(screen);
		screen.get().findViewById(R.id.restore).performClick();
		assertTrue(screen.get().isFinishing());
		Intent over = started();
		assertEquals(GesturePwdActivity.class.getName(), over.getComponent().getClassName());
		assertEquals(SuperWebActivity.Type_Update, over.getIntExtra("type", -1));
		assertEquals("1235", share.getString("pwd:user+0001"));
	}

	@Test
	public void showChecksOneDrawing() {
		logIn("");
		ActivityController<GesturePwdActivity> screen = gestureScreen(SuperWebActivity.Type_Show);
		draw(screen.get(), "1235");
		assertEquals("未设置手势", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.get().isFinishing());

		logIn("1235");
		screen = gestureScreen(SuperWebActivity.Type_Show);
		draw(screen.get(), "1478");
		assertEquals("手势验证失败", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.get().isFinishing());

		screen = gestureScreen(SuperWebActivity.Type_Show);
		draw(screen.get(), "1235");
		// A correct drawing adds no toast to the two before it and starts nothing.
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(screen.get().isFinishing());
		assertNull(started());
	}

	private static ActivityController<GestureScreenActivity2> lockScreen() {
		// Clearing the queue drops intents left by earlier steps, such as MainActivity's own start
		// of the lock screen.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return Robolectric.buildActivity(GestureScreenActivity2.class).setup();
	}

	@Test
	public void mainOpensTheLockScreenAtStartAndOnComingBack() {
		logIn("1235");
		ActivityController<MainActivity> main = Shell.start();
		// Right after start, MainActivity opens the lock screen by class; later openings use the
		// Action_ToAct action.
		assertEquals(GestureScreenActivity2.class.getName(), started().getComponent().getClassName());
		assertNull(started());
		MyConstants.gestureOnOrOff = true;
		// With the switch on, the first return to the foreground opens nothing and only the second
		// one does.
		main.pause().resume();
		assertNull(started());
		main.pause().resume();
		assertEquals(ScreenBroadcastReceiver.Action_ToAct, started().getAction());

		// Once the launch lock is switched off for this user, a fresh start opens nothing.
		share.saveBoolean("islaunchoff:user+0001", true);
		Shell.start();
		assertNull(started());
	}

	@Test
	public void lockScreenSignsInAgainOnTheRightPattern() {
		logIn("1235");
		MainActivity main = Shell.start().get();
		ActivityController<GestureScreenActivity2> lock = lockScreen();
		ImageView head = lock.get().findViewById(R.id.head_img);
		// No portrait URL is stored, so the default head picture stays.
		assertEquals(R.drawable.defaultheadpic, shadowOf(head.getDrawable()).getCreatedFromResId());
		assertEquals("user+0***", ((TextView) lock.get().findViewById(R.id.username)).getText().toString());

		draw(lock.get(), "1478");
		assertEquals("密码有误，请重新输入。", ShadowToast.getTextOfLatestToast());
		restart(lock);
		assertFalse(lock.get().isFinishing());

		draw(lock.get(), "1235");
		assertTrue(lock.get().isFinishing());
		// The right pattern signs in again through MainActivity's hidden web view, with name and
		// password URL-encoded: '+' as %2B, '&' as %26, '=' as %3D.
		assertEquals(MyConstants.URL_AUTOLOGIN + "?username=user%2B0001&pwd=se%26cr%3Dt",
				shadowOf((android.webkit.WebView) main.findViewById(R.id.noshowWebView)).getLastLoadedUrl());

		// With no gesture stored, any drawing closes the lock screen.
		logIn("");
		lock = lockScreen();
		draw(lock.get(), "1235");
		assertTrue(lock.get().isFinishing());
	}

	@Test
	public void forgotGestureSignsInAgainOnlyOnTheAnswer() {
		logIn("1235");
		ActivityController<GestureScreenActivity2> lock = lockScreen();
		lock.get().findViewById(R.id.restore).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("忘记手势密码，需重新登录", shadowOf(dialog).getMessage());
		assertNull(started());
		// Cancelling the forgot-gesture dialog starts nothing and keeps the lock screen open.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(started());
		assertFalse(lock.get().isFinishing());

		lock.get().findViewById(R.id.otherlogin).performClick();
		// Confirming the other-login dialog opens the login page in OutWebActivity with the
		// encoded name and isreset set.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent out = started();
		assertEquals(OutWebActivity.class.getName(), out.getComponent().getClassName());
		assertTrue(out.getStringExtra("url").endsWith("/login2.html?username=user%2B0001"));
		assertTrue(out.getBooleanExtra("isreset", false));
	}

	private static void pressBack(Activity screen) {
		// Both halves of the key press are sent, so the screen sees a complete back press.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backTwiceOnTheLockScreenLeavesTheApp() {
		logIn("1235");
		ActivityController<MainActivity> main = Shell.start();
		MyConstants.gestureOnOrOff = true;
		ActivityController<GestureScreenActivity2> lock = lockScreen();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		pressBack(lock.get());
		assertEquals("再按一次退出...", ShadowToast.getTextOfLatestToast());
		assertFalse(lock.get().isFinishing());
		pressBack(lock.get());
		assertTrue(lock.get().isFinishing());
		// After the lock screen is left, MainActivity finishes itself on its next resume.
		main.pause().resume();
		assertTrue(main.get().isFinishing());
	}

	@Test
	public void screenOffBringsTheLockScreen() {
		Shell.start();
		MyConstants.gestureOnOrOff = true;
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		Intent lock = started();
		assertEquals(ScreenBroadcastReceiver.Action_ToAct, lock.getAction());
		// The receiver starts the lock screen with FLAG_ACTIVITY_NEW_TASK, which Android requires
		// when an activity is started from a non-activity context.
		assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
