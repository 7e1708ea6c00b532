/*
 * Hosts the four tab activities in a TabActivity with a custom bottom bar and guards entry with a
 * gesture lock. onCreate opens GestureScreenActivity2 when the current user has a stored gesture
 * password and has not turned it off, and onResume repeats that check on later returns to the
 * foreground, gated by MyConstants.gestureOnOrOff and the static isOn. Bottom-bar clicks go
 * through turnToTab and reset the chosen page through its static THIS_ACT. A screen on/off
 * receiver lives from onCreate to onDestroy, and doNoShowWebView loads the auto-login URL with
 * stored credentials in a hidden WebView.
 */
package com.lorlanor.webapp.view;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.lorlanor.webapp.broadcast.ScreenBroadcastReceiver;
import com.lorlanor.webapp.gesturescreenactivity2.GestureScreenActivity2;
import com.lorlanor.webapp.util.MyConstants;
import com.lorlanor.webapp.util.ShareKey;
import com.lorlanor.webapp.util.ShareUtil;

public class MainActivity extends TabActivity {
	private TabHost tabHost;
	private RelativeLayout index_layout, finance_layout, person_layout,
			more_layout;
	private ImageView index, finance, person, more;
	/**
	 * Set in onCreate and cleared in onDestroy, so other code reading it gets null once this
	 * activity is gone.
	 */
	public static MainActivity thisAct;

    private ScreenBroadcastReceiver screenReceiver;
    /**
     * Keeps registScreenBroadCast from registering a second receiver.
     */
    private boolean isRegist = false;

    /**
     * Static, so it stays true for the life of the process; the first resume only sets it, because
     * onCreate has already made the gesture check.
     */
    public static boolean isOn = false;


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
        thisAct = this;

        // 取出当前用户、密码、跳过开关，有手势密码且未跳过时打开手势页面
        ShareUtil share = new ShareUtil(MainActivity.this);
        String currentUser = share.getString(ShareKey.CurrentUser, null);
        if (null != currentUser) {
            // Example: CurrentUser u1, islaunchoff:u1 false and a non-empty pwd:u1 start the
            // gesture screen; no stored user, the off switch set or an empty password skip it.
            boolean isOff = share.getBoolean(ShareKey.Key_Off + currentUser, false);
            if (!isOff) {
                String currentPwd = share.getString(ShareKey.Key_PWD + currentUser, null);
                if (!TextUtils.isEmpty(currentPwd)) {
                    Intent mainIntent = new Intent(MainActivity.this, GestureScreenActivity2.class);
                    startActivity(mainIntent);
                }
            }
        }

		// initView must run before the icon is set, since it assigns index; the index tab is added
		// first, so it is the tab shown at start and its highlight matches.
		initTab();
		initView();
		index.setImageResource(R.drawable.index_select);

        registScreenBroadCast();
	}

    @Override
    protected void onDestroy() {
        unRegistScreenBroadCast();
        thisAct = null;
        super.onDestroy();
    }

    @Override
	protected void onResume() {
		super.onResume();
        if(MyConstants.gestureOnOrOff) {
            // 手势页面要求退出时，这里也一并退出
            if (GestureScreenActivity2.isExit) {
                // The flag is reset so one exit request from the gesture page finishes this
                // activity only once.
                GestureScreenActivity2.isExit = false;
                MainActivity.this.finish();
            }
            // 第一次onResume只置位isOn，之后回到前台时才打开手势页面
            if (isOn) {
                ShareUtil share = new ShareUtil(MainActivity.this);
                // With no current user stored, the lookup key is the bare Key_PWD prefix.
                String pwd = share.getString(ShareKey.Key_PWD + share.getString(ShareKey.CurrentUser, ""), null);
                if (!TextUtils.isEmpty(pwd)) {
                    // 在有密码的前提下判断是否跳过
                    boolean isOff = share.getBoolean(ShareKey.Key_Off + share.getString(ShareKey.CurrentUser, ""), false);
                    if (!isOff) {
                        // Here the gesture page is started by an implicit action string resolved
                        // through the manifest, not by class as in onCreate.
                        startActivity(new Intent("com.lorlanor.webapp.view.GestureScreenActivity"));
                    }
                }
            } else {
                isOn = true;
            }
        }
	}

	private void initView() {
		index_layout = (RelativeLayout) findViewById(R.id.index_layout);
		finance_layout = (RelativeLayout) findViewById(R.id.finance_layout);
		person_layout = (RelativeLayout) findViewById(R.id.person_layout);
		more_layout = (RelativeLayout) findViewById(R.id.more_layout);
		index_layout.setOnClickListener(new ViewOnClickListener());
		finance_layout.setOnClickListener(new ViewOnClickListener());
		person_layout.setOnClickListener(new ViewOnClickListener());
		more_layout.setOnClickListener(new ViewOnClickListener());
		
		index = (ImageView) findViewById(R.id.index);
		finance = (ImageView) findViewById(R.id.finance);
		person = (ImageView) findViewById(R.id.person);
		more = (ImageView) findViewById(R.id.more);
	}
	
	/**
	 * Tabs are added in bottom-bar order, each with an Intent to its activity; the tag doubles as
	 * the indicator label.
	 */
	private void initTab(){
		tabHost = getTabHost();
        tabHost.addTab(tabHost.newTabSpec(MyConstants.Tab_Index_Tag).setIndicator(MyConstants.Tab_Index_Tag)
                .setContent(new Intent(this, IndexActivity.class)));  
        tabHost.addTab(tabHost.newTabSpec(MyConstants.Tab_finance_Tag).setIndicator(MyConstants.Tab_finance_Tag)
                .setContent(new Intent(this, FinanceActivity.class)));  
        tabHost.addTab(tabHost.newTabSpec(MyConstants.Tab_person_Tag).setIndicator(MyConstants.Tab_person_Tag)
                .setContent(new Intent(this, PersonActivity.class)));  
        tabHost.addTab(tabHost.newTabSpec(MyConstants.Tab_more_Tag).setIndicator(MyConstants.Tab_more_Tag)
                .setContent(new Intent(this, MoreActivity.class)));  
	}
	
	private void setBottomViewLayoutUnSelect() {
		index.setImageResource(R.drawable.index);
		finance.setImageResource(R.drawable.finance);
		person.setImageResource(R.drawable.person);
		more.setImageResource(R.drawable.more);
	}
	
	/**
	 * Clears all icons, highlights the one whose tag matches and switches the TabHost; an unknown
	 * tag returns after clearing, leaving every icon unselected and the current tab unchanged.
	 * Example: tag_person lights person_select and shows the PersonActivity tab.
	 */
	public void turnToTab(String tag) {
		setBottomViewLayoutUnSelect();
		if (MyConstants.Tab_Index_Tag.equals(tag))
			index.setImageResource(R.drawable.index_select);
		else if (MyConstants.Tab_finance_Tag.equals(tag))
			finance.setImageResource(R.drawable.finance_select);
		else if (MyConstants.Tab_person_Tag.equals(tag))
			person.setImageResource(R.drawable.person_select);
		else if (MyConstants.Tab_more_Tag.equals(tag))
			more.setImageResource(R.drawable.more_select);
		else 
			return;
		tabHost.setCurrentTabByTag(tag);
	}
	
	/**
	 * The bottom-bar layout tapped last, null until the first tap; only the finance case reads it,
	 * to tell a repeated tap from a switch.
	 */
	private View nowSelectView;
	private class ViewOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.index_layout:
				nowSelectView = index_layout;
				turnToTab(MyConstants.Tab_Index_Tag);
				// Each static is null until that tab's activity has run onCreate, hence the guard
				// before sending it back to its start URL.
				if(IndexActivity.THIS_ACT != null)
					IndexActivity.THIS_ACT.returnToStart(MyConstants.URL_INDEX);
				break;
			case R.id.finance_layout:
				// A second finance tap in a row calls flush before the usual return to the start
				// URL.
				if(nowSelectView == finance_layout) 
					FinanceActivity.THIS_ACT.flush();
				nowSelectView = finance_layout;
				turnToTab(MyConstants.Tab_finance_Tag);
				if(FinanceActivity.THIS_ACT != null)
					FinanceActivity.THIS_ACT.returnToStart(MyConstants.URL_FINANCE);
				break;
			case R.id.person_layout:
				nowSelectView = person_layout;
				turnToTab(MyConstants.Tab_person_Tag);
				if(PersonActivity.THIS_ACT != null)
					PersonActivity.THIS_ACT.returnToStart(MyConstants.URL_PERSON);
				break;
			case R.id.more_layout:
				nowSelectView = more_layout;
				turnToTab(MyConstants.Tab_more_Tag);
				if(MoreActivity.THIS_ACT != null)
					MoreActivity.THIS_ACT.returnToStart(MyConstants.URL_MORE);
				break;
			}
		}
	}

    //这里就是按下手机back键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the activity only finishes through the dialog's
        // confirm button.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            //这里重写返回键
            dialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Cancel is the neutral button and only dismisses; confirm dismisses and finishes this
     * activity.
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认退出吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MainActivity.this.finish();
            }
        });
        builder.setNeutralButton("取消", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    // 注册屏幕开屏与灭屏的广播
    public void registScreenBroadCast() {
        if (!isRegist) {
            isRegist = true;

            screenReceiver = new ScreenBroadcastReceiver();

            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);

            // A failed registration is printed and swallowed while isRegist stays true, so later
            // calls do not try again.
            try {
                registerReceiver(screenReceiver, filter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void unRegistScreenBroadCast() {
        // isRegist is reset only when unregistering succeeds; screenReceiver keeps its reference
        // either way.
        if (screenReceiver != null) {
            try {
                unregisterReceiver(screenReceiver);
                isRegist = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 用不显示的WebView带上当前用户名和密码加载登录地址
    public void doNoShowWebView() {
        WebView noshowWebView = (WebView) findViewById(R.id.noshowWebView);
        ShareUtil share = new ShareUtil(MainActivity.this);
        String username = share.getString(ShareKey.CurrentUser, "");
        // The login password is kept under userpwd:<user>, separate from the gesture password
        // under pwd:<user>.
        String password = share.getString(ShareKey.Key_UserPwd + share.getString(ShareKey.CurrentUser, ""), "");

        // Uri.encode percent-encodes both values so characters such as & or = in them cannot split
        // the query; for example a&b becomes a%26b.
        String url = MyConstants.URL_AUTOLOGIN + "?username=" + Uri.encode(username) + "&" + "pwd=" + Uri.encode(password);
        noshowWebView.loadUrl(url);
    }
}
