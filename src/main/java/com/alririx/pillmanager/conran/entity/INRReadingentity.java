/*
 * Holds one INR reading: the reading, the dosage and where it was taken as strings, plus a numeric
 * record id, created date and time strings, and a sync flag that starts as "N".
 */
package com.alririx.pillmanager.conran.entity;

public class INRReadingentity {
	/**
	 * Defaults to 0. It is read through getId and written through setrecid.
	 */
	private long recid = 0;
	private String reading = "";
	private String dosage = "";
	/**
	 * Free text with no validation. It defaults to "", like the other string fields.
	 */
	private String takenwhere = "";
	private String createddate = "";
	private String createdtime = "";
	/**
	 * Every new object starts with "N". setSync stores any string it is given.
	 */
	private String Sync = "N";

	public long getId() {
		return recid;
	}

	public void setrecid(long reci) {
		this.recid = reci;
	}

	public String getreading() {
		return reading;
	}

	public void setreading(String reading) {
		this.reading = reading;
	}

	public String getdosage() {
		return dosage;
	}

	public void setdosage(String dosage) {

		this.dosage = dosage;
	}

	public String gettakenwhere() {
		return takenwhere;
	}

	public void settakenwhere(String takenwhere) {
		this.takenwhere = takenwhere;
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

	public String getSync() {
		return Sync;
	}

	public void setSync(String Sync) {
		this.Sync = Sync;
	}

}
