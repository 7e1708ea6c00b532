/*
 * Base screen for the app's web pages. Subclasses call setContentView with a layout holding the
 * share panel views, assign webView, then call setDefaultWebView. A translucent, untouchable
 * loading image sits in its own window over the activity, shown from page start to page finish and
 * hidden on pause. While MyConstants.gestureOnOrOff is on, MyWebViewClient intercepts
 * custom-scheme URLs from the page and turns them into gesture screens, per-user preference
 * updates, screen-lock broadcast registration through MainActivity, or the share panel. The share
 * buttons send a fixed message by SMS helper or WeChat, and page file inputs get a chooser whose
 * result returns through onActivityResult.
 */
package com.lorlanor.webapp.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorlanor.webapp.broadcast.ScreenBroadcastReceiver;
import com.lorlanor.webapp.gesturepwdactivity.GesturePwdActivity;
import com.lorlanor.webapp.util.MyConstants;
import com.lorlanor.webapp.util.MyMethod;
import com.lorlanor.webapp.util.ShareUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class SuperWebActivity extends Activity implements View.OnClickListener{
	
	protected WebView webView;
	/**
	 * Only gates showLoading; closeLoading hides the image regardless of this flag.
	 */
	public boolean isShowLoading = true;
	/**
	 * True between onPageStarted and onPageFinished, so onResume can bring the overlay back after
	 * onPause hid it mid-load.
	 */
	private boolean isLoading = false;
	private boolean isRegist = false;
	/**
	 * Last progress value, 0 to 100, reported by the chrome client; reset to 0 when a page starts.
	 */
	public int nowProgress = 0;
	/**
	 * Page-issued URLs compared case-insensitively in shouldOverrideUrlLoading; status=1 stores
	 * islaunchoff false (launch lock on), status=0 stores true.
	 */
	private static final String Action_Lock = "lixiangjinrong://GestureLock?action=disable&status=1";
	private static final String Action_UnLock = "lixiangjinrong://GestureLock?action=disable&status=0";
	private static final String Action_del = "lixiangjinrong://GestureLock?action=delete";
	private static final String Action_set = "lixiangjinrong://GestureLock?action=set";
	private static final String Action_update = "lixiangjinrong://GestureLock?action=update";
	private static final String Action_show = "lixiangjinrong://GestureLock?action=show";
	/**
	 * Login and logout are matched by prefix because the user's query parameters follow.
	 */
	private static final String Action_Logined = "lixiangjinrong://login?username=";
	private static final String Action_Logouted = "lixiangjinrong://logout?username=";
	public static final String Action_Share = "lixiangjinrong://Share";

	//share
	private View share_msg;
	private View share_wx;
	private View share_wxpy;
	private View share_view;
	private View share_cancle;
	private IWXAPI api;
	private ShareUtil share;
	
	private ImageView loadingIV;
	private WindowManager windowManager;
	
	/**
	 * Values for the "type" extra telling GesturePwdActivity whether to show, update or set a
	 * gesture.
	 */
	public static final int Type_Show = 1;
	public static final int Type_Update = 2;
	public static final int Type_Set = 3;
	private ScreenBroadcastReceiver screenReceiver;
	

	//FILE
	private static final int FILECHOOSER_RESULTCODE = 1;
	/**
	 * Callback pending from openFileChooser; onActivityResult answers it once and clears it.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Set by OutWebActivity from its "isreset" extra; read in the login branch.
	 */
	public boolean isReSet = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The loading image is a separate window rather than part of the layout, so it floats
		// above whatever layout the subclass sets later.
		loadingIV = new ImageView(this);
		loadingIV.setVisibility(View.INVISIBLE);
		loadingIV.setBackgroundResource(R.anim.webviewloading);

		// Not focusable and not touchable, so the overlay never takes input from the page beneath
		// it.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);

		windowManager = (WindowManager) getSystemService(Activity.WINDOW_SERVICE);
		windowManager.addView(loadingIV, lp); //显示在Activity中
		
		regToWx();
		share = new ShareUtil(this);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Ignores other request codes, and results that arrive when no callback is pending.
        if (requestCode != FILECHOOSER_RESULTCODE || mUploadMessage == null) {
            return;
        }
    // A cancelled chooser or missing data is delivered as null, so the page's file input still
    // gets an answer.
    Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
        mUploadMessage.onReceiveValue(result);
        // Cleared so a later result cannot reach a callback that was already answered.
        mUploadMessage = null;
    }
	
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Every layout passed here must contain these five share views, or the setOnClickListener
		// calls below throw NullPointerException.
		share_msg = findViewById(R.id.share_msg);
		share_wx = findViewById(R.id.share_wx);
		share_wxpy = findViewById(R.id.share_wxpy);
		share_view = findViewById(R.id.share_view);
		share_cancle = findViewById(R.id.share_cancle);
		
		share_msg.setOnClickListener(this);
		share_wx.setOnClickListener(this);
		share_wxpy.setOnClickListener(this);
		share_view.setOnClickListener(this);
		share_cancle.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Brings the overlay back when a page was still loading as onPause hid it.
		if (isLoading) {
			showLoading();
		}
		// The share panel always starts hidden when the screen returns.
		share_view.setVisibility(View.GONE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		closeLoading();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		closeLoading();
		// Removes the window added in onCreate so it does not stay attached after the activity
		// ends.
		windowManager.removeView(loadingIV);
	}

	/**
	 * Requires webView to be assigned first; subclasses call this right after findViewById.
	 */
	protected void setDefaultWebView() {
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setSupportZoom(true);// 放大缩小
		webSettings.setBuiltInZoomControls(true);// 放大缩小
		webSettings.setSaveFormData(true);// 保存表单数据
		webSettings.setJavaScriptEnabled(true); // 支持js
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口

		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);// 滚动条的样式
		webView.setHorizontalScrollBarEnabled(true);// 水平滚动条的显示
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webView.setHorizontalScrollbarOverlay(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) { // 4.2以下页面可经反射调用任意方法
			// Exposes a JS instance to page scripts under the name localjs.
			webView.addJavascriptInterface(new JS(), "localjs");
		}
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new MyWebChromeClient());
		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				// Downloads are handed to whatever app handles ACTION_VIEW for the URL rather than
				// fetched here.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Neither key callback calls super, so Activity's default back handling never runs here;
		// OutWebActivity overrides onKeyDown to finish on back.
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	private void showLoading() {
		if (isShowLoading) {
			loadingIV.setVisibility(View.VISIBLE);
		}
	}

	private void closeLoading() {
		loadingIV.setVisibility(View.INVISIBLE);
	}

	// 设置是否显示加载框
	protected void isShowLoading(boolean isShow) {
		isShowLoading = isShow;
	}

	public void flush() {
		// Does nothing until a subclass has assigned webView.
		if (webView != null) {
			webView.reload();
		}
	}

	public void returnToStart(String _url) {
		if (webView != null) {
			webView.loadUrl(_url);
		}
	}

	public class JS {
		
		public void setGesturePwd(){
		}
		
		public void checkGesturePwd(String pwd){
		}

	}

	protected class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			nowProgress = newProgress;
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			// Returning false leaves the alert to WebView's default dialog.
			return false;
		}
		
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {  
  
            // Each overload stores the callback and opens a chooser; the pick comes back through
            // onActivityResult with FILECHOOSER_RESULTCODE.
            mUploadMessage = uploadMsg;  
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
            i.addCategory(Intent.CATEGORY_OPENABLE);  
            i.setType("image/*");  
            startActivityForResult(  
                    Intent.createChooser(i, "File Chooser"),  
                    FILECHOOSER_RESULTCODE);  
        }  
  
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {  
  
            mUploadMessage = uploadMsg;  
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
            i.addCategory(Intent.CATEGORY_OPENABLE);  
            // This overload accepts any type; the other two limit the chooser to images, and
            // acceptType is not used.
            i.setType("*/*");  
            startActivityForResult(  
                    Intent.createChooser(i, "File Browser"),  
                    FILECHOOSER_RESULTCODE);  
        }  
  
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {  
  
            mUploadMessage = uploadMsg;  
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
            i.addCategory(Intent.CATEGORY_OPENABLE);  
            i.setType("image/*");  
            startActivityForResult(  
                    Intent.createChooser(i, "File Chooser"),  
                    FILECHOOSER_RESULTCODE);  
        }
		
	}

	class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// With the gesture feature off, no custom URL is intercepted and every URL takes the
			// default path.
			if(!MyConstants.gestureOnOrOff){
				return super.shouldOverrideUrlLoading(view, url);
			}
			
			// Every matched branch returns true so WebView does not try to navigate to the custom
			// scheme; only the final else defers to the default.
			boolean isHandled = true; 
			
			if (Action_show.equalsIgnoreCase(url)) {
				Intent intent = new Intent(SuperWebActivity.this, GesturePwdActivity.class);
				intent.putExtra("type", Type_Show);
				startActivity(intent);
			} else if (Action_update.equalsIgnoreCase(url)) {
				Intent intent = new Intent(SuperWebActivity.this, GesturePwdActivity.class);
				intent.putExtra("type", Type_Update);
				startActivity(intent);
			} else if (Action_set.equalsIgnoreCase(url)) {
				Intent intent = new Intent(SuperWebActivity.this, GesturePwdActivity.class);
				intent.putExtra("type", Type_Set);
				startActivity(intent);
			} else if (Action_del.equalsIgnoreCase(url)) {
				
				// Clears the current user's stored pattern by saving an empty string under "pwd:"
				// plus the user name, e.g. key "pwd:u1".
				share.saveStringIfExist("pwd:"+share.getString("CurrentUser", ""), "");
				MyMethod.lockInit(SuperWebActivity.this, webView);
			} else if (Action_Lock.equalsIgnoreCase(url)) {
				// False means a gesture is required at launch; turning the lock on also registers
				// the screen-off broadcast.
				share.saveBoolean("islaunchoff:"+share.getString("CurrentUser"), false);
				registScreenBroadCast();
				// Uses the shared currentWebView, the tab page last resumed, which need not be
				// this activity's own view.
				MyMethod.lockInit(SuperWebActivity.this, MyConstants.currentWebView);
			} else if (Action_UnLock.equalsIgnoreCase(url)) {
				share.saveBoolean("islaunchoff:"+share.getString("CurrentUser"), true);
				unRegistScreenBroadCast();
				MyMethod.lockInit(SuperWebActivity.this, MyConstants.currentWebView);
			} else if (url.startsWith(Action_Logined)) {
				// Username, portrait and pwd come from the login URL's query and are URL-decoded,
				// e.g. username=a%20b or a+b both become "a b".
				String curUser = null, curUserHead = "", curUserPwd = "";
				try {
					curUser = URLDecoder.decode(MyMethod.getValue(url, "username", ""),"UTF-8");
					curUserHead = URLDecoder.decode(MyMethod.getValue(url, "portrait", ""),"UTF-8");
					curUserPwd = URLDecoder.decode(MyMethod.getValue(url, "pwd", ""),"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// The decoded name becomes CurrentUser, which prefixes every per-user key below
				// and in the gesture branches.
				share.saveString("CurrentUser", curUser);
				
				share.saveString("headpicurl:"+curUser, curUserHead);
				share.saveString("userpwd:"+curUser, curUserPwd);
				
				//注册锁屏广播
				registScreenBroadCast();		
				
				// isReSet sends the page straight to the set-gesture URL and skips the launch-lock
				// check.
				if(isReSet){
					MyMethod.toHref(webView, Action_set);
				}else{
					//启动手势密码识别
					boolean isOff = share.getBoolean("islaunchoff:"+share.getString("CurrentUser", ""), false);//决定启动是否需要输入密码
					// A null or empty stored pattern counts as no password.
					boolean hadPwd = true;
					if(TextUtils.isEmpty(share.getString("pwd:"+share.getString("CurrentUser", ""), null))){
						hadPwd = false;
					}
					// Only when the launch lock is on: with a stored pattern the lock screen
					// starts by its action string, otherwise the user is asked whether to set one.
					if(!isOff){
						if(hadPwd){
							startActivity(new Intent("com.lorlanor.webapp.view.GestureScreenActivity"));
						}else{
							showSetPwdTrip("当前未设置手势密码，是否跳转设置");
						}
					}
				}
			} else if(url.startsWith(Action_Logouted)){
				//注销广播
				unRegistScreenBroadCast();
			} else if(Action_Share.equalsIgnoreCase(url)){
				// Matched exactly, ignoring case, unlike the login and logout prefixes.
				share_view.setVisibility(View.VISIBLE);
			} else {
				isHandled = super.shouldOverrideUrlLoading(view, url);
			}

			return isHandled;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Close then show restarts the overlay; isLoading records the load so onResume can
			// restore it.
			closeLoading();
			showLoading();
			isLoading = true;
			nowProgress = 0;
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			closeLoading();
			isLoading = false;
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

	}
	
	private void registScreenBroadCast(){
		// Delegates to MainActivity's live instance; when it is gone or finishing, registration is
		// skipped without notice.
		if (MainActivity.thisAct != null && !MainActivity.thisAct.isFinishing()) {
			MainActivity.thisAct.registScreenBroadCast();
		}
	}
	
	private void unRegistScreenBroadCast(){
		if (MainActivity.thisAct != null && !MainActivity.thisAct.isFinishing()) {
			MainActivity.thisAct.unRegistScreenBroadCast();
		}
	}
	
	private void regToWx() {
		// Creates the WeChat API handle that the share buttons use; onCreate runs this before any
		// click can arrive.
		api = WXAPIFactory.createWXAPI(this, null);
		api.registerApp("YOUR_WX_APP_ID");
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// R.id.share is not bound in setContentView, so this case fires only if this listener is
		// set on that view.
		case R.id.share:
			share_view.setVisibility(View.VISIBLE);
			break;
		case R.id.share_msg:
			MyMethod.shareMsg(SuperWebActivity.this,
					"星河财富－中国领先的互联网金融投融资平台。官网：www.sample.example  热线：4000000000 http://www.sample.example/mobile/index/fxnwx");
			break;
		case R.id.share_wx:
			// Both WeChat options stop with a toast when the client is missing, and the early
			// return leaves the share panel open.
			if (!api.isWXAppInstalled()) {
				Toast.makeText(SuperWebActivity.this, "当前未安装微信客户端，请安装后再分享", Toast.LENGTH_SHORT).show();
				return;
			}
			// 发送给微信好友
			MyMethod.sendWebPage(SuperWebActivity.this, api,
					MyConstants.WX_SESSION, "http://www.sample.example/mobile/index/fxnwx",
					"星河财富-中国领先的互联网金融投融资平台",
					"星河财富－中国领先的互联网金融投融资平台。官网：www.sample.example  热线：4000000000");
			break;
		case R.id.share_wxpy:
			if (!api.isWXAppInstalled()) {
				Toast.makeText(SuperWebActivity.this, "当前未安装微信客户端，请安装后再分享", Toast.LENGTH_SHORT).show();
				return;
			}
			// 支持朋友圈的最低微信版本
			if (api.getWXAppSupportAPI() >= 0x21020001) {
				// 发送到朋友圈
				MyMethod.sendWebPage(SuperWebActivity.this, api,
						MyConstants.WX_SCENE,
						"http://www.sample.example/mobile/index/fxnwx",
						"星河财富-中国领先的互联网金融投融资平台",
						"星河财富－中国领先的互联网金融投融资平台。官网：www.sample.example  热线：4000000000");
			} else {
				// An installed client below the required API level gets a toast and nothing is
				// sent.
				Toast.makeText(SuperWebActivity.this, "当前微信版本不支持朋友圈...",
						Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.share_cancle:
			// Cancel only hides the panel; onResume hides it as well.
			share_view.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	/**
	 * The positive button routes the page to gesture setup through MyMethod.toHref with
	 * Action_set; the negative button only dismisses.
	 */
	private void showSetPwdTrip(String msgStr) {
		new AlertDialog.Builder(this)
				.setMessage(msgStr)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						MyMethod.toHref(webView, Action_set);
					}
				})
				.setNegativeButton("下次", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create().show();

	}

}
