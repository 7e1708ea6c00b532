/*
 * Robolectric tests of the web view wiring in SuperWebActivity, seen through the index tab. They
 * cover downloads, the file chooser, and the loading indicator while a page loads. They also cover
 * how OutWebActivity opens, goes back and closes.
 */
package com.lorlanor.webapp.view;

import static com.lorlanor.webapp.view.Shell.loaded;
import static com.lorlanor.webapp.view.Shell.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebPlumbingTest {

	private final MainActivity main = Shell.start().get();
	private final IndexActivity index = IndexActivity.THIS_ACT;
	private final WebView webView = index.webView;

	@Test
	public void downloadOpensItsAddress() {
		// A download is handed to whatever app views its URL.
		shadowOf(webView).getDownloadListener().onDownloadStart("http://files.example/a.pdf", "", "", "application/pdf", 1);
		Intent view = started();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://files.example/a.pdf"), view.getData());
	}

	@Test
	public void fileChooserHandsThePickedFileBack() {
		List<Uri> picked = new ArrayList<Uri>();
		ValueCallback<Uri> callback = picked::add;
		SuperWebActivity.MyWebChromeClient chrome = (SuperWebActivity.MyWebChromeClient) shadowOf(webView).getWebChromeClient();
		chrome.openFileChooser(callback);
		// The chooser is started for a result through MainActivity, the tab host parent, while the
		// result is delivered to the index activity.
		ShadowActivity.IntentForResult chooser = shadowOf((Activity) main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		Uri file = Uri.parse("content://media/1");
		index.onActivityResult(chooser.requestCode, Activity.RESULT_OK, new Intent().setData(file));
		// The second form takes an accept type, and the same request code serves both calls.
		chrome.openFileChooser(callback, "*/*");
		// A cancelled pick hands null to the callback, after the first call's picked URI.
		index.onActivityResult(chooser.requestCode, Activity.RESULT_CANCELED, null);
		assertEquals(file, picked.get(0));
		assertNull(picked.get(1));
	}

	@Test
	public void loadingShowsWhileAPageLoads() {
		ImageView loading = null;
		// The loading image is added to the window manager directly rather than the layout, so it
		// is found among the window's views.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(index.getWindowManager())).getViews()) {
			if (v instanceof ImageView) {
				loading = (ImageView) v;
			}
		}
		assertEquals(View.INVISIBLE, loading.getVisibility());
		// The image shows while a page starts loading and hides when it finishes.
		shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://www.portal.example/", null);
		assertEquals(View.VISIBLE, loading.getVisibility());
		shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://www.portal.example/");
		assertEquals(View.INVISIBLE, loading.getVisibility());
	}

	@Test
	public void outWebActivityOpensItsUrlAndCloses() {
		Intent intent = new Intent(main, OutWebActivity.class).putExtra("url", "http://other.example/");
		ActivityController<OutWebActivity> out = Robolectric.buildActivity(OutWebActivity.class, intent).setup();
		assertEquals("http://other.example/", loaded(out.get()));
		assertFalse(out.get().isFinishing());
		// A back key-down alone finishes it.
		out.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(out.get().isFinishing());

		out = Robolectric.buildActivity(OutWebActivity.class, intent).setup().pause();
		// The static isFinish flag, raised while the activity is paused, makes it finish on
		// resume.
		OutWebActivity.isFinish = true;
		out.resume();
		assertTrue(out.get().isFinishing());

		// Without a url extra, it finishes during setup.
		assertTrue(Robolectric.buildActivity(OutWebActivity.class).setup().get().isFinishing());
	}
}
