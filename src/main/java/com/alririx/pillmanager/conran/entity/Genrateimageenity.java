package com.alririx.pillmanager.conran.entity;

/**
 * One row of the wallpaper item list: id 1..9 names the item, selected is "TRUE" or "FALSE".
 */
public class Genrateimageenity {
	private int id;
	private String name;
	private String selected;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSelected() {
		return selected;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}
}
