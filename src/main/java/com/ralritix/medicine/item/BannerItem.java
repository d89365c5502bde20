/*
 * Holds one banner's picture path, read from the picPath key of a JSON object. When that key is
 * absent the path stays null.
 */
package com.ralritix.medicine.item;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerItem {
	private String picPath;

	public String getPicPath() {
		return picPath;
	}
	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public BannerItem(JSONObject json){
		try {
			if (json.has("picPath")) {
				setPicPath(json.getString("picPath"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
