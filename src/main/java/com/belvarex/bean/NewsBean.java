/*
 * A news article: the common item fields plus its date and body text, kept as plain strings.
 */
package com.belvarex.bean;

public class NewsBean extends ItemBean {
	private String date;
	private String details;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}
}
