/*
 * Lock screen that checks a drawn gesture against the pattern stored under "pwd:" plus the current
 * user. A match calls MainActivity.thisAct.doNoShowWebView and finishes. A mismatch shows a toast
 * and relaunches this activity with "second"="yes", and onNewIntent rebuilds the pad. With no
 * stored pattern the screen just closes. The static isFinish flag lets other screens close this
 * one on its next onResume. The restore and other-login links offer a fresh login in
 * OutWebActivity.
 */
package com.lorlanor.webapp.gesturescreenactivity2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlanor.webapp.util.MyMethod;
import com.lorlanor.webapp.util.ShareUtil;
import com.lorlanor.webapp.view.MainActivity;
import com.lorlanor.webapp.view.NinePointLineView;
import com.lorlanor.webapp.view.OutWebActivity;
import com.lorlanor.webapp.view.R;
import com.lorlanor.webapp.view.SuperActivity;

public class GestureScreenActivity2 extends SuperActivity implements
		View.OnClickListener {
	/**
	 * Set when back is pressed twice within 1500 ms, just before this activity finishes.
	 */
	public static boolean isExit = false;
	/**
	 * Time of the previous back press in milliseconds; starting at 0 means the first press never
	 * counts as a double press.
	 */
	private long theLastedBackTime = 0l;
	private Toast exitToast;

	private NinePointLineView nv;

	private LinearLayout nine_con;
	private TextView showInfo;

	private Handler handler = new Handler();

	/**
	 * Cleared in onCreate and onNewIntent; when it is true, onResume finishes the activity.
	 * GesturePwdActivity sets it after saving a new pattern.
	 */
	public static boolean isFinish = false;

	private DisplayImageOptions headPicOptions;

	private ShareUtil share;

	private ImageView head_img;

	private TextView username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isFinish = false;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.checkgesture);
		MainActivity.isOn = false;


		headPicOptions = MyMethod.initImgOption(this,
				R.drawable.defaultheadpic, R.drawable.defaultheadpic);

		share = new ShareUtil(this);

		initView();

		showTip("绘制解锁图案");

	}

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
		// The masked name, the pad and both link handlers appear only for accounts longer than
		// four characters.
		if (!TextUtils.isEmpty(account) && account.length() > 4) {
			String maskedAccount = account.replace(
					account.subSequence(account.length() - 3, account.length()),
					"***");
			username.setText(maskedAccount);
			addView();
			findViewById(R.id.restore).setOnClickListener(this);
			findViewById(R.id.otherlogin).setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isFinish) {
			finish();
		}
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Clears isFinish so that a relaunched lock is not closed by an old flag.
		isFinish = false;
		if ("yes".equals(intent.getStringExtra("second"))) {
			addView();
		}
		MainActivity.isOn = false;
	}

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
						"pwd:" + share.getString("CurrentUser", ""), null);
				// With no stored pattern the screen closes without calling doNoShowWebView.
				if (TextUtils.isEmpty(truePwd)) {
					finish();
				} else if (truePwd.equals(code)) {
					doNoShowWebView();
					finish();
				} else {
					Intent i = new Intent(GestureScreenActivity2.this,
							GestureScreenActivity2.class);
					i.putExtra("second", "yes");
					Toast.makeText(GestureScreenActivity2.this, "密码有误，请重新输入。", Toast.LENGTH_SHORT)
							.show();
					startActivity(i);
				}
			}

			private void doNoShowWebView() {
				// thisAct is a static reference, so it is checked for null and for finishing
				// before use.
				if (MainActivity.thisAct != null
						&& !MainActivity.thisAct.isFinishing()) {
					MainActivity.thisAct.doNoShowWebView();
				}
			}
		});

		nine_con.addView(nv);
	}

	private void showTip(String tip) {
		showInfo.setText(tip);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.restore:
		case R.id.otherlogin:
			// Both links show the same dialog.
			new AlertDialog.Builder(this).setMessage("忘记手势密码，需重新登录")
					.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(
									GestureScreenActivity2.this,
									OutWebActivity.class);
							ShareUtil share = new ShareUtil(
									GestureScreenActivity2.this);
							// The current account is URI-encoded into the username query
							// parameter, and isreset=true is added as an extra.
							intent.putExtra("url",
									"http://192.168.10.110:8080/mobile/index/login2.html?username="
											+ Uri.encode(share.getString("CurrentUser",
													"")));
							intent.putExtra("isreset", true);
							startActivity(intent);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create().show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long currentTime = System.currentTimeMillis();
			// The window is measured from the previous press, e.g. presses at 10000 and 11200 ms
			// are 1200 ms apart, so the second press exits.
			if ((currentTime - theLastedBackTime) < 1500) {
				isExit = true;
				finish();
			}
			theLastedBackTime = currentTime;
			exitToast = Toast.makeText(this, "再按一次退出...", Toast.LENGTH_LONG);
			exitToast.show();

			// The toast is cancelled after 1500 ms so that it disappears when the double-press
			// window ends, not at LENGTH_LONG.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					exitToast.cancel();
				}
			}, 1500);
			// Consuming back stops the default handling, so back closes this screen only through a
			// double press.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
