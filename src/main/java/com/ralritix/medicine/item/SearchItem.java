/*
 * Entry in the search dropdown list, parsed from JSON: illness id and name, type id, and a
 * children array. Keys are read only when present, in that order, and a JSONException is only
 * printed, leaving the remaining fields at 0 or null.
 */
package com.ralritix.medicine.item;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百科搜索 下拉的类列表
 *
 */
public class SearchItem {
	private int illId;//病症编号
	private String illName;//病症名称
	private int typeId;
	/**
	 * Kept as the raw JSONArray, so callers parse its entries; it stays null when the children key
	 * is absent.
	 */
	private JSONArray children;
	
	public int getIllId() {
		return illId;
	}
	public void setIllId(int illId) {
		this.illId = illId;
	}
	
	public String getIllName() {
		return illName;
	}

	public void setIllName(String illName) {
		this.illName = illName;
	}

	public int getTypeId() {
		return typeId;
	}
	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
	
	public JSONArray getChildren() {
		return children;
	}
	public void setChildren(JSONArray children) {
		this.children = children;
	}
	
	public SearchItem(JSONObject json){
		try {
			if (json.has("illId")) {
				setIllId(json.getInt("illId"));
			}
			if(json.has("illName")){
				setIllName(json.getString("illName"));
			}
			if(json.has("typeId")){
				setTypeId(json.getInt("typeId"));
			}
			if(json.has("children")){
				setChildren(json.getJSONArray("children"));	
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
