/*
 * Holds one section's content string, copied from a JSON object's content key; a missing key
 * leaves it null. XueWeiActivity wraps this string in an HTML body for a WebView.
 */
package com.ralritix.medicine.item;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One section of a tab (tabDetail.json).
 */
public class SysptomsItems {
	private String content;

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

	public SysptomsItems(JSONObject json){
		try {
			if (json.has("content")) {
				setContent(json.getString("content"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
