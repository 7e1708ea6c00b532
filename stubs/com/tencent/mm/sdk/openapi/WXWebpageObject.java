// Stand-in for the WeChat SDK (no registry serves this package): a web page to share.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {
	public String webpageUrl;
}
