/*
 * On API 34 and above under Robolectric, stands in for the platform's SdkSandboxActivityAuthority.
 * It answers false to every isSdkSandboxActivityIntent query, so tab intents pass as ordinary
 * activity intents.
 */
package com.lorlanor.webapp.shadows;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** LocalActivityManager asks it about every tab's intent; under Robolectric its real form throws. */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
		isInAndroidSdk = false, minSdk = 34)
public class NoSdkSandbox {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
