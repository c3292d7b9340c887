/*
 * Holds one blood pressure reading: the systolic value, the diastolic value and the heart rate as
 * strings, plus a numeric record id, created date and time strings, and a sync flag.
 */
package com.alririx.pillmanager.conran.entity;

public class Bloodpressureentity {

	/**
	 * Defaults to 0. It is exposed through getId and set through setrecid, which keeps the same
	 * pattern as the other reading entities.
	 */
	private long recid = 0;
	/**
	 * The three readings are free strings with no numeric check. A non-numeric or empty value
	 * stays as it is until some reader tries to parse it.
	 */
	private String systolic = "";
	private String diastolic = "";
	private String heart_rate = "";
	private String createddate = "";
	private String createdtime = "";


	/**
	 * Starts as "N". This is the only field that does not default to an empty string or to 0.
	 */
	private String Sync = "N";

	public long getId() {
		return recid;
	}

	public void setrecid(long reci) {
		this.recid = reci;
	}

	public String getsystolic() {
		return systolic;
	}

	public void setsystolic(String systolic) {
		this.systolic = systolic;
	}
	
	public String getdiastolic() {
		return diastolic;
	}

	public void setdiastolic(String diastolic) {
		this.diastolic = diastolic;
	}
	
	public String getheart_rate() {
		return heart_rate;
	}

	public void setheart_rate(String heart_rate) {
		this.heart_rate = heart_rate;
	}
	
	public String getcreateddate() {

		return createddate;
	}

	public void setcreateddate(String createddate) {
		this.createddate = createddate;
	}

	public String getcreatedtime() {
		return createdtime;
	}

	public void setcreatedtime(String createdtime) {
		this.createdtime = createdtime;
	}


	public String getSync() {
		return Sync;
	}

	public void setSync(String Sync) {
		this.Sync = Sync;
	}

}
