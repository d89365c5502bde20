/*
 * Product detail entity built from JSON: name, number, description, size, style, price, intro text
 * and the raw imagesUrl array. The constructor copies only the keys that are present and leaves
 * the rest null. Fields are filled in the order the keys are read, and a JSONException stops at
 * that point. For example, if imagesUrl is not an array, productInfo is never read and pro_into
 * stays null.
 */
package com.ralritix.medicine.item;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品展示 具体内容实体类
 *
 */
public class ProductItem2 {
	private String pro_name;//产品名称
	private String pro_num;//产品编号
	private String pro_dsc;
	private String pro_size;//产品大小
	private String pro_style;//产品种类
	private String pro_price;//产品价格
	private String pro_into;//产品简介
	/**
	 * Kept as the JSONArray itself, so callers index into it and parse its entries.
	 */
	private JSONArray imagesUrl;
	
	public String getPro_name() {
		return pro_name;
	}
	public void setPro_name(String pro_name) {
		this.pro_name = pro_name;
	}
	public String getPro_num() {
		return pro_num;
	}
	public void setPro_num(String pro_num) {
		this.pro_num = pro_num;
	}
	public String getPro_dsc() {
		return pro_dsc;
	}
	public void setPro_dsc(String pro_dsc) {
		this.pro_dsc = pro_dsc;
	}
	public String getPro_size() {
		return pro_size;
	}
	public void setPro_size(String pro_size) {
		this.pro_size = pro_size;
	}
	public String getPro_style() {
		return pro_style;
	}
	public void setPro_style(String pro_style) {
		this.pro_style = pro_style;
	}
	public String getPro_price() {
		return pro_price;
	}
	public void setPro_price(String pro_price) {
		this.pro_price = pro_price;
	}
	public JSONArray getImagesUrl() {
		return imagesUrl;
	}
	public void setImagesUrl(JSONArray imagesUrl) {
		this.imagesUrl = imagesUrl;
	}
	
	public String getPro_into() {
		return pro_into;
	}
	public void setPro_into(String pro_into) {
		this.pro_into = pro_into;
	}
	
	public ProductItem2(JSONObject json){
		try {	
			if (json.has("productDsc")) {
				setPro_dsc(json.getString("productDsc"));
			}
			if (json.has("productName")) {
				setPro_name(json.getString("productName"));
			}
			// getString coerces non-string values, so a numeric price of 12.5 is stored as "12.5".
			if (json.has("productPrice")) {
				setPro_price(json.getString("productPrice"));
			}
			if (json.has("productSize")) {
				setPro_size(json.getString("productSize"));
			}
			if (json.has("productStyle")) {
				setPro_style(json.getString("productStyle"));
			}
 
			if (json.has("roductNum")) {
				setPro_num(json.getString("roductNum"));
			}
			if (json.has("imagesUrl")) {
				setImagesUrl(json.getJSONArray("imagesUrl"));
			}
			if (json.has("productInfo")) {
				setPro_into(json.getString("productInfo"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
