/*
 * Shared static settings: the start URLs of the four tabs, the tags MainActivity uses to build and
 * switch its TabHost, and the WeChat share text, link and scene codes. Two fields are mutable
 * process-wide state: currentWebView, which each tab activity sets in onResume, and
 * gestureOnOrOff.
 */
package com.lorlanor.webapp.util;

import android.webkit.WebView;

public class MyConstants {
public static final String URL_INDEX = "http://www.portal.example/mobileVisitor/index/";
	
	public static final String URL_FINANCE = "";
	
	public static final String URL_PERSON = "";
	
	public static final String URL_MORE = "http://more.portal.example/mobileMoreIntroduc/introduc";
	
	public static final String URL_AUTOLOGIN = "";

	public static final String URL_RELOGIN = "";
	
	/**
	 * Each tag is both the TabHost spec tag and its indicator text, and MainActivity.turnToTab
	 * matches against these exact strings.
	 */
	public static final String Tab_Index_Tag = "tag_index";
	
	public static final String Tab_finance_Tag = "tag_finance";
	
	public static final String Tab_person_Tag = "tag_person";
	
	public static final String Tab_more_Tag = "tag_more";
	
	
    /**
     * While false, MainActivity.onResume skips its whole gesture-lock check, including the exit
     * handling.
     */
    public static boolean gestureOnOrOff = false;

    /** 当前显示的webView*/
    public static WebView currentWebView;


    public static final String APP_ID = "YOUR_WX_APP_ID";
    /**
     * 微信分享的标题
     */
    public static final String share_wx_title = "示例金融-中国领先的互联网金融投融资平台";
    /**
     * 微信分享的链接
     */
    public static final String share_url = "http://www.share.example/mobile/index/fxnwx";
    /**
     * 分享到微信会话
     */
    public static final int WX_SESSION = 0;
    /**
     * 分享到微信朋友圈
     */
    public static final int WX_SCENE = 1;
    /**
     * 微信 分享 内容
     */
    public static final String share_content = "示例金融－中国领先的互联网金融投融资平台。官网：www.share.example  热线：4000000000";
    

}
