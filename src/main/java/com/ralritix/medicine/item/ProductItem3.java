/*
 * Holds one product image entry from JSON: a numeric id and an image URL string. Missing keys
 * leave 0 and null. A non-numeric id throws before imagesUrl is read, so the URL stays null as
 * well.
 */
package com.ralritix.medicine.item;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductItem3 {
	private String ima_url;
	public int ids ;
	
	public String getIma_url() {
		return ima_url;
	}
	
	public int getIds() {
		return ids;
	}

	public void setIds(int ids) {
		this.ids = ids;
	}

	public void setIma_url(String ima_url) {
		this.ima_url = ima_url;
	}
	
	public ProductItem3(JSONObject json){
		try {				
			if (json.has("id")) {
				setIds(json.getInt("id"));
			}
			if (json.has("imagesUrl")) {
				setIma_url(json.getString("imagesUrl"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
