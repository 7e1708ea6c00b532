/*
 * Helpers shared by the web screens. They set up image display options, initialising the global
 * ImageLoader once. They also read a raw query parameter, push navigation and gesture state into a
 * page through javascript: URLs, open the SMS composer and send a webpage share through the WeChat
 * SDK. Every method is static and keeps no state; lockInit reads the current user's settings from
 * ShareUtil preferences.
 */
package com.lorlanor.webapp.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

public class MyMethod {

	/** 头像显示参数，第一次调用时初始化ImageLoader */
	public static DisplayImageOptions initImgOption(Context context, int onLoadingRes, int onFailRes) {
		// The loader is a process-wide singleton, so this check lets every screen call here, and
		// the first caller's context supplies the default configuration.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		}
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(onLoadingRes)
				.showImageForEmptyUri(onLoadingRes)
				.showImageOnFail(onFailRes)
				.build();
	}

	/** 取url参数中key的原始值，没有时返回defValue */
	public static String getValue(String url, String key, String defValue) {
		String query = url.substring(url.indexOf('?') + 1);
		for (String pair : query.split("&")) {
			// With no '?' the index is -1, so the whole url is scanned. Matching key plus '='
			// keeps key "a" from hitting "ab=1", and the first match is returned undecoded.
			if (pair.startsWith(key + "=")) {
				return pair.substring(key.length() + 1);
			}
		}
		return defValue;
	}

	/** 让页面像点击链接一样跳转到url */
	public static void toHref(WebView webView, String url) {
		webView.loadUrl("javascript:window.location.href='" + url + "';");
	}

	/** 把当前用户的手势状态告诉页面 */
	public static void lockInit(Context context, WebView webView) {
		ShareUtil share = new ShareUtil(context);
		String user = share.getString(ShareKey.CurrentUser, "");
		// A missing and an empty stored gesture both count as none. The keys end with the user's
		// name, so each user has their own gesture and switch.
		boolean hadPwd = !TextUtils.isEmpty(share.getString(ShareKey.Key_PWD + user, null));
		boolean isOff = share.getBoolean(ShareKey.Key_Off + user, false);
		webView.loadUrl("javascript:lockInit(" + hadPwd + "," + isOff + ");");
	}

	/** 打开短信编辑 */
	public static void shareMsg(Context context, String text) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", text);
		context.startActivity(intent);
	}

	/** 分享网页到微信，scene 0: 好友，1: 朋友圈 */
	public static void sendWebPage(Context context, IWXAPI api, int scene, String url, String title,
			String description) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		api.sendReq(req);
	}
}
