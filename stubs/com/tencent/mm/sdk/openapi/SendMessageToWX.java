// Stand-in for the WeChat SDK (no registry serves this package): the request that sendReq carries.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req {
		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
