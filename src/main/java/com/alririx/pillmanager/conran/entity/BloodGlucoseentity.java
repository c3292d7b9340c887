/*
 * Holds one blood glucose reading: the level, the meal type and the unit as strings, a numeric
 * record id, separate created date and time strings, and a sync flag that starts as "N".
 */
package com.alririx.pillmanager.conran.entity;

public class BloodGlucoseentity {
	/**
	 * Defaults to 0. It is read through getId and written through setrecid.
	 */
	private long recid = 0;
	private String Glucoselevel = "";
	private String Meal_Type = "";
	private String createddate = "";
	private String createdtime = "";
	/**
	 * The unit is stored next to Glucoselevel. The class does no conversion between units, so the
	 * level is only meaningful together with this field.
	 */
	private String unit = "";
	/**
	 * Every new object starts with "N". setSync overwrites it with any string it is given.
	 */
	private String Sync = "N";

	public long getId() {
		return recid;
	}

	public void setrecid(long reci) {
		this.recid = reci;
	}

	public String getGlucoselevel() {
		return Glucoselevel;
	}

	public void setGlucoselevel(String Glucoselevel) {
		this.Glucoselevel = Glucoselevel;
	}

	public String getMeal_Type() {
		return Meal_Type;
	}

	public void setMeal_Type(String Meal_Type) {

		this.Meal_Type = Meal_Type;
	}

	public String getcreateddate() {

		return createddate;
	}

	public void setcreateddate(String date) {
		this.createddate = date;
	}

	public String getcreatedtime() {
		return createdtime;
	}

	public void setcreatedtime(String time) {
		this.createdtime = time;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {

		this.unit = unit;
	}

	public String getSync() {
		return Sync;
	}

	public void setSync(String Sync) {
		this.Sync = Sync;
	}

}
