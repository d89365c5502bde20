/*
 * Tab descriptor parsed from JSON: an id, a show type and a display name. Keys are read in the
 * order tabId, showType, tabName, and each absent key leaves 0 or null. A non-numeric tabId or
 * showType throws, which leaves the later fields unset; the exception is only printed.
 */
package com.ralritix.medicine.item;

import org.json.JSONException;
import org.json.JSONObject;

public class SysptomsItem {
	private int showType;
	private int tabId;
	private String tabName;
	
	public int getShowType() {
		return showType;
	}
	public void setShowType(int showType) {
		this.showType = showType;
	}
	public int getTabId() {
		return tabId;
	}
	public void setTabId(int tabId) {
		this.tabId = tabId;
	}
	public String getTabName() {
		return tabName;
	}
	public void setTabName(String tabName) {
		this.tabName = tabName;
	}
	
	public SysptomsItem(JSONObject json){
		try {
			if (json.has("tabId")) {
				setTabId(json.getInt("tabId"));
			}
			if (json.has("showType")) {
				setShowType(json.getInt("showType"));
			}
			if (json.has("tabName")) {
				setTabName(json.getString("tabName"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
