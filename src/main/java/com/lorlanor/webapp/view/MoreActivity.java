/*
 * Hosts a tab web page in the shared web layout and, on each resume, publishes its WebView as the
 * app-wide current one.
 */
package com.lorlanor.webapp.view;

import android.os.Bundle;
import android.webkit.WebView;

import com.lorlanor.webapp.util.MyConstants;

public class MoreActivity extends SuperWebActivity {
	
	public static MoreActivity THIS_ACT = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view);
		THIS_ACT = this;

		webView = (WebView) findViewById(R.id.webView);
		
		setDefaultWebView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Lock and unlock actions in SuperWebActivity pass this shared reference to
		// MyMethod.lockInit.
		MyConstants.currentWebView = webView;
	}
	
}
