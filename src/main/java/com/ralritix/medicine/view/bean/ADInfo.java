/*
 * Holds one banner's image URL, read back through getUrl, and a content string.
 */
package com.ralritix.medicine.view.bean;

/**
 * One banner ad.
 */
public class ADInfo {
	private String url;
	private String content;

	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
