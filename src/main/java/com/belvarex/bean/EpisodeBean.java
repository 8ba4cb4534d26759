/*
 * An episode: the common item fields plus its link and the isYoutube flag, both kept as the
 * strings the server sent.
 */
package com.belvarex.bean;

public class EpisodeBean extends ItemBean {
	private String link;
	private String isYoutube;

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getIsYoutube() {
		return isYoutube;
	}

	public void setIsYoutube(String isYoutube) {
		this.isYoutube = isYoutube;
	}
}
