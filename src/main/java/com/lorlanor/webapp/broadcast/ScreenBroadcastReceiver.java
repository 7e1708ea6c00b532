/*
 * Opens the gesture lock screen each time the screen turns off, but only while
 * MyConstants.gestureOnOrOff is set; every other broadcast is ignored.
 */
package com.lorlanor.webapp.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorlanor.webapp.util.MyConstants;

public class ScreenBroadcastReceiver extends BroadcastReceiver {
	public static final String Action_ToAct = "com.lorlanor.webapp.view.GestureScreenActivity";
	private String action = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		action = intent.getAction();
		if (MyConstants.gestureOnOrOff) {
			if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				// A receiver's context is not an activity, so the new-task flag is needed to start
				// an activity from here.
				context.startActivity(new Intent(Action_ToAct).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		}

	}
}
