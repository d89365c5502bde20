/*
 * Wraps one illness name parsed from JSON; if illName is missing, the name stays null.
 */
package com.ralritix.medicine.item;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexSearchItem {
	private String illName;

	public String getIllName() {
		return illName;
	}

	public void setIllName(String illName) {
		this.illName = illName;
	}

	public IndexSearchItem(JSONObject json) {
		try {
			if (json.has("illName")) {
				setIllName(json.getString("illName"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
