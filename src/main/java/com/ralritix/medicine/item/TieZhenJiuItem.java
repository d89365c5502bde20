/*
 * One entry of the list that TieZhenJiuFragment shows: a name, a cultureUrl, a teamUrl and a show
 * flag. The fragment loads teamUrl as a page when the flag is 1. Otherwise it wraps cultureUrl
 * text in an HTML body, so a flag of 0, also the default when showFlag is absent, selects
 * cultureUrl.
 */
package com.ralritix.medicine.item;

import org.json.JSONException;
import org.json.JSONObject;

public class TieZhenJiuItem {
	private String cu_name;
	private String cu_url;
	private String team_url;
	private int show_Flag;
	
	
	public int getShow_Flag() {
		return show_Flag;
	}
	public void setShow_Flag(int show_Flag) {
		this.show_Flag = show_Flag;
	}
	public String getCu_name() {
		return cu_name;
	}
	public void setCu_name(String cu_name) {
		this.cu_name = cu_name;
	}
	public String getCu_url() {
		return cu_url;
	}
	public void setCu_url(String cu_url) {
		this.cu_url = cu_url;
	}
	/**
	 * Keys are read in the order cultureName, cultureUrl, showFlag, teamUrl, so a non-numeric
	 * showFlag throws before teamUrl is read and leaves it null.
	 */
	public TieZhenJiuItem(JSONObject json){
		try {
			if (json.has("cultureName")) {
				setCu_name(json.getString("cultureName"));
			}
			if(json.has("cultureUrl")){
				setCu_url(json.getString("cultureUrl"));
			}
			if(json.has("showFlag")){
				setShow_Flag(json.getInt("showFlag"));
			}
			if(json.has("teamUrl")){
				setTeam_url(json.getString("teamUrl"));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public String getTeam_url() {
		return team_url;
	}
	public void setTeam_url(String team_url) {
		this.team_url = team_url;
	}
}
