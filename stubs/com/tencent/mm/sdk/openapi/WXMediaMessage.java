// Stand-in for the WeChat SDK (no registry serves this package): a message and what it shows.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public String title;
	public String description;
	/**
	 * The SDK types this field as IMediaObject, not only web pages.
	 */
	public WXWebpageObject mediaObject;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
