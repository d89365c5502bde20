/*
 * Holds one index entry parsed from JSON: a banner URL, a type id and name, and a show type. The
 * constructor reads each key only when it is present, so absent keys leave null or 0. A
 * JSONException is only printed.
 */
package com.ralritix.medicine.item;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexItem {
	private String ban_url;
	private int type;
	private int showType;
	private String typeName;
	
	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	/**
	 * Keys are read in the order bannerUrl, typeId, typeName, showType, so a non-numeric typeId
	 * also leaves typeName and showType unset.
	 */
	public IndexItem(JSONObject json) {
		try {
			if (json.has("bannerUrl")) {
				setBan_url(json.getString("bannerUrl"));
			}
			if (json.has("typeId")) {
				setType(json.getInt("typeId"));
			}
			if (json.has("typeName")) {
				setTypeName(json.getString("typeName"));
			}
			if(json.has("showType")){
				setShowType(json.getInt("showType"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getBan_url() {
		return ban_url;
	}

	public void setBan_url(String ban_url) {
		this.ban_url = ban_url;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}
