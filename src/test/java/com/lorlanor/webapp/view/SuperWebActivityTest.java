/*
 * Robolectric tests of the share panel on the web tabs. They cover opening and cancelling it, SMS
 * sharing, and WeChat sharing to a friend or the timeline. Which share works depends on whether
 * the WeChat package is installed and at what version.
 */
package com.lorlanor.webapp.view;

import static com.lorlanor.webapp.view.Shell.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.lorlanor.webapp.util.MyConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SuperWebActivityTest {

	private final MainActivity main = Shell.start().get();

	@Test
	public void indexSharePanel() {
		IndexActivity index = IndexActivity.THIS_ACT;
		View share = index.findViewById(R.id.share), panel = index.findViewById(R.id.share_view);
		// The share button hides itself while the panel shows.
		share.performClick();
		assertEquals(View.GONE, share.getVisibility());
		assertEquals(View.VISIBLE, panel.getVisibility());

		index.findViewById(R.id.share_msg).performClick();
		Intent sms = started();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The SMS text is the share content and URL joined by one space.
		assertEquals(MyConstants.share_content + " " + MyConstants.share_url, sms.getStringExtra("sms_body"));

		index.findViewById(R.id.share_wx).performClick();
		assertEquals("当前未安装微信客户端，请安装后再分享", ShadowToast.getTextOfLatestToast());
		assertNull(started());

		// With a package of this name and version installed, the friend share goes through; the
		// timeline share is refused at this version and accepted at one higher.
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		wx.versionCode = 0x21020000;
		shadowOf(index.getPackageManager()).installPackage(wx);
		index.findViewById(R.id.share_wx).performClick();
		// The share arrives as an intent to the WeChat package, with the URL, title, description
		// and scene as extras.
		Intent toWx = started();
		assertEquals("com.tencent.mm", toWx.getPackage());
		assertEquals(MyConstants.share_url, toWx.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(MyConstants.share_wx_title, toWx.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(MyConstants.share_content, toWx.getStringExtra("description"));
		assertEquals(MyConstants.WX_SESSION, toWx.getIntExtra("scene", -1));

		index.findViewById(R.id.share_wxpy).performClick();
		assertEquals("当前微信版本不支持朋友圈...", ShadowToast.getTextOfLatestToast());
		assertNull(started());
		wx.versionCode = 0x21020001;
		shadowOf(index.getPackageManager()).installPackage(wx);
		index.findViewById(R.id.share_wxpy).performClick();
		assertEquals(MyConstants.WX_SCENE, started().getIntExtra("scene", -1));

		index.findViewById(R.id.share_cancle).performClick();
		assertEquals(View.VISIBLE, share.getVisibility());
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void shareLinkOpensPanelOnOtherTabs() {
		// Links are only handled with the switch on, so it is turned on before the share link is
		// fed in.
		MyConstants.gestureOnOrOff = true;
		main.findViewById(R.id.person_layout).performClick();
		PersonActivity person = PersonActivity.THIS_ACT;
		View panel = person.findViewById(R.id.share_view);
		// The share link opens the same panel on the person tab and returns true, so the web view
		// does not load it.
		assertEquals(true, Shell.link(person, SuperWebActivity.Action_Share));
		assertEquals(View.VISIBLE, panel.getVisibility());
		person.findViewById(R.id.share_msg).performClick();
		assertEquals(Intent.ACTION_SENDTO, started().getAction());
		person.findViewById(R.id.share_cancle).performClick();
		assertEquals(View.GONE, panel.getVisibility());
	}
}
