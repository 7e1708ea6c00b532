/*
 * Helpers for the view tests. They start MainActivity fresh, feed a URL to a page's web client as
 * if the page followed it, and read the page's last load or the next started intent.
 */
package com.lorlanor.webapp.view;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.lorlanor.webapp.gesturescreenactivity2.GestureScreenActivity2;
import com.lorlanor.webapp.util.MyConstants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test helpers: the app started as Android starts it, the page played through its web view's client. */
class Shell {

	/**
	 * Static flags keep their values between tests, so they are reset before every launch.
	 */
	static ActivityController<MainActivity> start() {
		MyConstants.gestureOnOrOff = false;
		MainActivity.isOn = false;
		GestureScreenActivity2.isExit = false;
		OutWebActivity.isFinish = false;
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	static boolean link(SuperWebActivity page, String url) {
		WebView webView = page.webView;
		return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
	}

	static String loaded(SuperWebActivity page) {
		return shadowOf(page.webView).getLastLoadedUrl();
	}

	/**
	 * Takes the next started intent off the queue; it returns null when none is left.
	 */
	static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
