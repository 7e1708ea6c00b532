// Stand-in for the WeChat SDK (no registry serves this package): it asks the package manager
// about the WeChat app and hands each message to that app by an intent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class WXAPIFactory {

	public static final String WX_PACKAGE = "com.tencent.mm";

	public static IWXAPI createWXAPI(final Context context, final String appId) {
		return new IWXAPI() {
			private String registeredId = appId;

			@Override
			public boolean registerApp(String id) {
				registeredId = id;
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				return wxPackage() != null;
			}

			@Override
			public int getWXAppSupportAPI() {
				// Reports WeChat's versionCode here, whereas the SDK reads the Open SDK level that
				// WeChat declares.
				PackageInfo info = wxPackage();
				return info == null ? 0 : info.versionCode;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				WXMediaMessage msg = req.message;
				// Sends a plain-text share intent and always returns true, whereas the SDK checks
				// the request and uses its own protocol.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setPackage(WX_PACKAGE);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, msg.mediaObject.webpageUrl);
				intent.putExtra(Intent.EXTRA_SUBJECT, msg.title);
				intent.putExtra("description", msg.description);
				intent.putExtra("scene", req.scene);
				intent.putExtra("transaction", req.transaction);
				intent.putExtra("appId", registeredId);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			}

			private PackageInfo wxPackage() {
				try {
					return context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
				} catch (PackageManager.NameNotFoundException e) {
					return null;
				}
			}
		};
	}
}
