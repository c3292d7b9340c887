package com.alririx.pillmanager.conran.entity;

/**
 * One reminder time of the day: row id, "HH:mm" time and its title.
 */
public class PillTime {
	private String id;
	private String time;
	private String title;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
