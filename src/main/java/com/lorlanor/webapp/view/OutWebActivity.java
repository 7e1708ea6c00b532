/*
 * Opens the URL from the "url" extra in its own web screen, finishing at once when that extra is
 * empty. It closes on back, or on resume when another class has set the static isFinish flag.
 */
package com.lorlanor.webapp.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;

public class OutWebActivity extends SuperWebActivity {
	
	public static boolean isFinish = false;
	public OutWebActivity THIS_ACT = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view);
		THIS_ACT = this;
		
		isFinish = false;
		
		String url = getIntent().getStringExtra("url");
		if(TextUtils.isEmpty(url)){
			finish();
		}else{
			
			webView = (WebView)findViewById(R.id.webView);
			// The "isreset" extra makes a later login callback send the page to gesture setup
			// instead of checking the launch lock.
			isReSet = getIntent().getBooleanExtra("isreset", false);
			setDefaultWebView();
			webView.loadUrl(url);
			
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(isFinish){
			isFinish = false;
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back closes the whole screen rather than stepping back through web history.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

}
