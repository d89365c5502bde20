/*
 * Read-only title and content pair for one search row.
 */
package com.ralritix.medicine.adapter.item;

public class Item_search {
	private String title;
	private String content;

	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
}
