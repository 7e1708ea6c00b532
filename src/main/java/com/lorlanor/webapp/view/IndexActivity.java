/*
 * The first tab: it registers with WeChat, loads URL_INDEX in its WebView and runs a share panel.
 * Tapping the share button hides it and shows share_view, whose options send an SMS text through
 * MyMethod.shareMsg or a WeChat web page to a chat or the timeline; cancel puts the button back.
 * onResume always collapses the panel again and publishes this WebView as
 * MyConstants.currentWebView.
 */
package com.lorlanor.webapp.view;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.lorlanor.webapp.util.MyConstants;
import com.lorlanor.webapp.util.MyMethod;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class IndexActivity extends SuperWebActivity implements View.OnClickListener {
	
	/**
	 * Set in onCreate; MainActivity calls returnToStart on it when the index button is tapped.
	 */
	public static IndexActivity THIS_ACT;
	
	private View share_msg, share_wx, share_wxpy, share, share_view,
			share_cancle;

	// IWXAPI 是第三方app和微信通信的openapi接口
	private IWXAPI api;


    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.index);
        THIS_ACT = this;
        
        // Registration comes first so api is set before any share click can reach onClick.
        regToWx();
		initView();
		
		webView = (WebView)findViewById(R.id.webView);
		setDefaultWebView();
		webView.loadUrl(MyConstants.URL_INDEX);
    }
    
    
    @Override
	protected void onResume() {
		super.onResume();
		share.setVisibility(View.VISIBLE);
		share_view.setVisibility(View.GONE);
		MyConstants.currentWebView = webView;
	}


	private void initView() {
		share_msg = findViewById(R.id.share_msg);
		share_wx = findViewById(R.id.share_wx);
		share_wxpy = findViewById(R.id.share_wxpy);
		share = findViewById(R.id.share);
		share_view = findViewById(R.id.share_view);
		share_cancle = findViewById(R.id.share_cancle);
		share_msg.setOnClickListener(this);
		share_wx.setOnClickListener(this);
		share_wxpy.setOnClickListener(this);
		share.setOnClickListener(this);
		share_view.setOnClickListener(this);
		share_cancle.setOnClickListener(this);
	}

	private void regToWx() {
		// The API is created without an app id and bound to APP_ID by the following registerApp
		// call.
		api = WXAPIFactory.createWXAPI(this, null);
		api.registerApp(MyConstants.APP_ID);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share:// 点击分享
			share.setVisibility(View.GONE);
			share_view.setVisibility(View.VISIBLE);
			break;
		case R.id.share_msg:
			// The SMS body is share_content, a space, then share_url.
			MyMethod.shareMsg(this, MyConstants.share_content + " " + MyConstants.share_url);
			break;
		case R.id.share_wx:
			// Returning here leaves the share panel open after the toast.
			if (!api.isWXAppInstalled()) {
				Toast.makeText(this, "当前未安装微信客户端，请安装后再分享", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			MyMethod.sendWebPage(this, api, MyConstants.WX_SESSION,
					MyConstants.share_url, MyConstants.share_wx_title,
					MyConstants.share_content);
			break;
		case R.id.share_wxpy:
			if (!api.isWXAppInstalled()) {
				Toast.makeText(this, "当前未安装微信客户端，请安装后再分享", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// 朋友圈分享需要的最低微信API版本
			if (api.getWXAppSupportAPI() < 0x21020001) {
				Toast.makeText(this, "当前微信版本不支持朋友圈...", Toast.LENGTH_SHORT)
						.show();
			} else {
				// Same send as the chat case, but with WX_SCENE instead of WX_SESSION.
				MyMethod.sendWebPage(this, api, MyConstants.WX_SCENE,
						MyConstants.share_url, MyConstants.share_wx_title,
						MyConstants.share_content);
			}

			break;
		case R.id.share_cancle:
			share.setVisibility(View.VISIBLE);
			share_view.setVisibility(View.GONE);
			break;
		}
	}
	
}
