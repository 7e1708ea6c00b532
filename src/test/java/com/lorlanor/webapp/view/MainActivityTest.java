/*
 * Robolectric tests of MainActivity's tab shell. They check which tab shows at start, how the
 * bottom bar switches tabs and marks the selected icon, what each tab's web view loads, and the
 * confirm dialog on back.
 */
package com.lorlanor.webapp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.lorlanor.webapp.util.MyConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * These are parallel arrays indexed by tab: 0 index, 1 finance, 2 person, 3 more.
	 */
	private static final int[] ICONS = {R.id.index, R.id.finance, R.id.person, R.id.more};
	private static final int[] PLAIN = {R.drawable.index, R.drawable.finance, R.drawable.person, R.drawable.more};
	private static final int[] SELECTED = {R.drawable.index_select, R.drawable.finance_select,
			R.drawable.person_select, R.drawable.more_select};

	/**
	 * JUnit builds a new instance per test, so every test gets a freshly started MainActivity.
	 */
	private final MainActivity main = Shell.start().get();

	@Test
	public void startShowsIndexTab() {
		assertEquals(MyConstants.Tab_Index_Tag, main.getTabHost().getCurrentTabTag());
		assertOnlySelected(0);
		assertEquals(MyConstants.URL_INDEX, shadowOf(IndexActivity.THIS_ACT.webView).getLastLoadedUrl());
	}

	@Test
	public void bottomBarSwitchesTabsAndSendsThemToStart() {
		int[] layouts = {R.id.finance_layout, R.id.person_layout, R.id.more_layout, R.id.index_layout};
		// Clicks run finance, person, more and back to index; tabs holds each click's tab index
		// for the icon check.
		int[] tabs = {1, 2, 3, 0};
		String[] tags = {MyConstants.Tab_finance_Tag, MyConstants.Tab_person_Tag, MyConstants.Tab_more_Tag,
				MyConstants.Tab_Index_Tag};
		String[] urls = {MyConstants.URL_FINANCE, MyConstants.URL_PERSON, MyConstants.URL_MORE,
				MyConstants.URL_INDEX};
		for (int i = 0; i < layouts.length; i++) {
			main.findViewById(layouts[i]).performClick();
			assertEquals(tags[i], main.getTabHost().getCurrentTabTag());
			assertOnlySelected(tabs[i]);
			// Whichever tab is current, its SuperWebActivity web view has last loaded that tab's
			// start URL.
			assertEquals(urls[i], shadowOf(((SuperWebActivity) main.getCurrentActivity()).webView).getLastLoadedUrl());
		}
		// Coming from index, the finance click only switches tabs; a second click on the already
		// current tab reloads its page once.
		main.findViewById(R.id.finance_layout).performClick();
		assertEquals(0, shadowOf(FinanceActivity.THIS_ACT.webView).getReloadInvocations());
		main.findViewById(R.id.finance_layout).performClick();
		assertEquals(1, shadowOf(FinanceActivity.THIS_ACT.webView).getReloadInvocations());
	}

	@Test
	public void backAsksBeforeClosing() {
		// Only the key-down is sent, and it alone brings up the dialog.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认退出吗？", shadowOf(dialog).getMessage());
		// The neutral button closes the dialog and keeps the activity; the positive one below
		// finishes it.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	private void assertOnlySelected(int tab) {
		for (int i = 0; i < ICONS.length; i++) {
			// Icons are compared by the resource id their drawable was created from.
			int icon = shadowOf(((ImageView) main.findViewById(ICONS[i])).getDrawable()).getCreatedFromResId();
			assertEquals(i == tab ? SELECTED[i] : PLAIN[i], icon);
		}
	}
}
