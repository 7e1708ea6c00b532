/*
 * Preference keys for ShareUtil; the prefixed ones get the current account appended, e.g. Key_PWD
 * with u1 gives pwd:u1.
 */
package com.lorlanor.webapp.util;

public class ShareKey {
	/**
	 * 当前登录的用户账号
	 */
	public static final String CurrentUser = "CurrentUser";
	public static final String Key_PWD = "pwd:";
	public static final String Key_Off = "islaunchoff:";
	public static final String Key_HeadPicUrl = "headpicurl:";
    public static final String Key_UserPwd = "userpwd:";
}
