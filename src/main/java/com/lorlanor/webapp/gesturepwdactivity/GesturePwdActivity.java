/*
 * Draws a nine-point gesture pad for the current user and either checks a drawing against the
 * stored pattern or records a new one, depending on the "type" extra. The stored pattern lives in
 * ShareUtil under "pwd:" plus the CurrentUser value. Setting takes two drawings: the first is kept
 * in memory, then the activity relaunches itself with "second"="yes", and onNewIntent rebuilds the
 * pad for the confirming drawing. A matching confirmation saves the pattern and sets static finish
 * flags on OutWebActivity and GestureScreenActivity2.
 */
package com.lorlanor.webapp.gesturepwdactivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlanor.webapp.gesturescreenactivity2.GestureScreenActivity2;
import com.lorlanor.webapp.util.MyConstants;
import com.lorlanor.webapp.util.MyMethod;
import com.lorlanor.webapp.util.ShareUtil;
import com.lorlanor.webapp.view.MainActivity;
import com.lorlanor.webapp.view.NinePointLineView;
import com.lorlanor.webapp.view.OutWebActivity;
import com.lorlanor.webapp.view.R;
import com.lorlanor.webapp.view.SuperActivity;
import com.lorlanor.webapp.view.SuperWebActivity;

public class GesturePwdActivity extends SuperActivity {
	private NinePointLineView nv;
	/**
	 * True until the first drawing has been captured; after that, every drawing is compared with
	 * pwd.
	 */
	private boolean firstSet = true;
	private String pwd = null;
	private LinearLayout nine_con;
	private TextView showInfo;
	/**
	 * Read from the "type" extra in onCreate; -1 when the extra is absent, which makes onCreate
	 * finish the activity.
	 */
	private int type = -1;
	private TextView restore;
	/**
	 * Set after a mismatched confirmation so onNewIntent keeps the current tip instead of showing
	 * the "draw again" prompt.
	 */
	private boolean wrongInput = false;

	private static final String Value_Success = "1";

	private static final String Value_Fail = "2";

	private static final String Value_SetSuccess = "3";

	private static final String Value_Exception = "4";


	private DisplayImageOptions headPicOptions;

	private ShareUtil share;

	private ImageView head_img;
	private TextView username;

	/**
	 * Replaces any existing pad so each attempt starts blank; the pad is 8/15 of the screen
	 * height, e.g. 1920 px gives 1024 px.
	 */
	private void addView() {
		nine_con.removeAllViews();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		nv = new NinePointLineView(this, dm.widthPixels,
				(dm.heightPixels) * 8 / 15);
		nv.setOnHandUpListener(new NinePointLineView.OnHandUpListener() {
			@Override
			public void onHandUp(String code) {

				String truePwd = share.getString(
						"pwd:"
								+ share.getString("CurrentUser", ""),
						null);
				if (type == SuperWebActivity.Type_Show) {
					// In show mode the activity always closes after one drawing; only a missing or
					// wrong pattern produces a toast.
					finish();
					if (TextUtils.isEmpty(truePwd)) {
						Toast.makeText(GesturePwdActivity.this, "未设置手势", Toast.LENGTH_SHORT).show();
					} else if (!truePwd.equals(code)) {
						Toast.makeText(GesturePwdActivity.this, "手势验证失败", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					// The first drawing is kept only in this instance, so the confirmation works
					// only if the relaunch reaches onNewIntent here; a fresh instance would start
					// with firstSet true again.
					if (firstSet) {
						pwd = code;
						firstSet = false;
						Intent i = new Intent(GesturePwdActivity.this,
								GesturePwdActivity.class);
						i.putExtra("second", "yes");
						startActivity(i);
					} else if (pwd != null && pwd.equals(code)) {
						// Saved under the same per-user key that the checks read.
						share.saveString(
								"pwd:"
										+ share.getString("CurrentUser", ""),
								code);
						wrongInput = false;
						finish();
						Toast.makeText(GesturePwdActivity.this, "手势设置成功", Toast.LENGTH_SHORT)
								.show();
						boolean isRefresh = false;
						if (isRefresh) {
							MyMethod.lockInit(GesturePwdActivity.this,
									MyConstants.currentWebView);
						}
						// GestureScreenActivity2 reads its flag in onResume and finishes itself.
						OutWebActivity.isFinish = true;
						GestureScreenActivity2.isFinish = true;
					} else {
						// pwd is kept, so the next drawing is again compared with the first one.
						wrongInput = true;
						Intent i = new Intent(GesturePwdActivity.this,
								GesturePwdActivity.class);
						Toast.makeText(GesturePwdActivity.this,
								"输入的密码与上次不匹配，请重新输入。", Toast.LENGTH_SHORT)
								.show();
						i.putExtra("second", "yes");
						startActivity(i);
					}
				}
			}
		});
		nine_con.addView(nv);
	}


	/**
	 * Returns before building the pad or wiring the restore link when the account is missing or
	 * four characters or fewer.
	 */
	private void initView() {

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		head_img = (ImageView) findViewById(R.id.head_img);
		ImageLoader.getInstance().displayImage(
				share.getString("headpicurl:"
						+ share.getString("CurrentUser", ""), ""), head_img,
				headPicOptions);
		nine_con = (LinearLayout) findViewById(R.id.nine_con);
		showInfo = (TextView) findViewById(R.id.show_set_info);
		username = (TextView) findViewById(R.id.username);
		String account = share.getString("CurrentUser");
		if (TextUtils.isEmpty(account) || account.length() <= 4) {
			return;
		}
		// replace swaps every occurrence of the last three characters, e.g. "user123" becomes
		// "user***" and "123a123" becomes "***a***".
		String maskedAccount = account.replace(
				account.subSequence(account.length() - 3, account.length()),
				"***");
		username.setText(maskedAccount);
		addView();
		restore = (TextView) findViewById(R.id.restore);
		restore.setVisibility(View.INVISIBLE);
		restore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The restore link restarts this screen in update mode.
				finish();
				Intent intent = new Intent(GesturePwdActivity.this,
						GesturePwdActivity.class);
				intent.putExtra("type", SuperWebActivity.Type_Update);
				startActivity(intent);
			}
		});
	}

	private void showTip(String tip) {
		showInfo.setText(tip);
	}

	@Override
	public void onBackPressed() {
		OutWebActivity.isFinish = true;
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gesturepwd);
		MainActivity.isOn = false;

		share = new ShareUtil(this);
		headPicOptions = MyMethod.initImgOption(this,
				R.drawable.defaultheadpic, R.drawable.defaultheadpic);
		initView();

		// The type is read after initView, so the pad is already built even when an unknown type
		// finishes the activity.
		type = getIntent().getIntExtra("type", -1);
		switch (type) {
		case SuperWebActivity.Type_Show:
		case SuperWebActivity.Type_Update:
		case SuperWebActivity.Type_Set:
			break;
		default:
			finish();
			break;
		}
		showTip("绘制解锁图案");

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the self-relaunch rebuilds the pad and reveals the restore link; other new intents
		// change nothing.
		if ("yes".equals(intent.getStringExtra("second"))) {
			addView();
			restore.setVisibility(View.VISIBLE);
			if (!wrongInput) {
				showTip("再次绘制解锁图案");
			}
		}
	}
}
