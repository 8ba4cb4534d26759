package com.belvarex.bean;

public class EpisodeBean {
	private String id;
	private String title;
	private String image;
	private String link;
	private String isYoutube;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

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
