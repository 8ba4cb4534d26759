/*
 * A schedule entry: the common item fields plus a date string shown for it.
 */
package com.belvarex.bean;

public class DailyBean extends ItemBean {
	private String date;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
