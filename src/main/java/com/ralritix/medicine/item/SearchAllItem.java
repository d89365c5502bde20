/*
 * Holds one search result parsed from a JSON object. The constructor copies each of eight keys
 * into its field only when the key is present. Absent ints stay 0 and absent strings stay null.
 */
package com.ralritix.medicine.item;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One search result.
 */
public class SearchAllItem {
	private int showType;
	private String title;
	private String content;
	private String bannerUrl;
	private int tabId;
	private int illId;
	private String orderIndex;
	private int contentIndex;

	public int getShowType() {
		return showType;
	}
	public void setShowType(int showType) {
		this.showType = showType;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getBannerUrl() {
		return bannerUrl;
	}
	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}
	public int getTabId() {
		return tabId;
	}
	public void setTabId(int tabId) {
		this.tabId = tabId;
	}
	public int getIllId() {
		return illId;
	}
	public void setIllId(int illId) {
		this.illId = illId;
	}
	public String getOrderIndex() {
		return orderIndex;
	}
	public void setOrderIndex(String orderIndex) {
		this.orderIndex = orderIndex;
	}
	public int getContentIndex() {
		return contentIndex;
	}
	public void setContentIndex(int contentIndex) {
		this.contentIndex = contentIndex;
	}

	/**
	 * All keys are read in order inside one try. If a present key holds an unusable value, the
	 * JSONException stops parsing there, later fields keep their defaults, and the object is still
	 * built. getInt accepts 3 or "3", but "abc" throws.
	 */
	public SearchAllItem(JSONObject json){
		try {
			if (json.has("showType")) {
				setShowType(json.getInt("showType"));
			}
			if (json.has("title")) {
				setTitle(json.getString("title"));
			}
			if (json.has("content")) {
				setContent(json.getString("content"));
			}
			if (json.has("bannerUrl")) {
				setBannerUrl(json.getString("bannerUrl"));
			}
			if (json.has("tabId")) {
				setTabId(json.getInt("tabId"));
			}
			if (json.has("illId")) {
				setIllId(json.getInt("illId"));
			}
			// orderIndex is read as a string while contentIndex is an int. getString turns a JSON
			// number into its text, so 5 becomes "5".
			if (json.has("orderIndex")) {
				setOrderIndex(json.getString("orderIndex"));
			}
			if (json.has("contentIndex")) {
				setContentIndex(json.getInt("contentIndex"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
