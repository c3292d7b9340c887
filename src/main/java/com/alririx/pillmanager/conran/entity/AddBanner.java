package com.alririx.pillmanager.conran.entity;

/**
 * One advertisement banner. type "Text" shows textimage as text, any other type loads it as an
 * image URL; url is opened on a tap.
 */
public class AddBanner {
	private String id;
	private String advertise;
	private String textimage;
	private String type;
	private String url;

	public void setId(String id) {
		this.id = id;
	}

	public void setAdvertise(String advertise) {
		this.advertise = advertise;
	}

	public String getTextimage() {
		return textimage;
	}

	public void setTextimage(String textimage) {
		this.textimage = textimage;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
