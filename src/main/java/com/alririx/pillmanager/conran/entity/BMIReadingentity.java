/*
 * Holds one BMI reading as plain strings, together with a numeric record id and a sync flag.
 * Setters store each value as given, with no parsing or range checks, so any numeric meaning is up
 * to the code that fills and reads the object.
 */
package com.alririx.pillmanager.conran.entity;

public class BMIReadingentity {

	/**
	 * The record id defaults to 0. It is read through getId but written through setrecid, so the
	 * getter and setter names do not pair up.
	 */
	private long recid = 0;
	private String gender = "";
	private String gender_type = "";
	private String age = "";
	private String height = "";
	private String weight = "";
	/**
	 * This is the only String field here with no initializer, so getbmi_calculation returns null
	 * until it is set, while every other text field starts as "".
	 */
	private String bmi_calculation;

	/**
	 * The date and the time are kept as two separate strings, and no format is enforced on either.
	 */
	private String createddate = "";
	private String createdtime = "";
	/**
	 * Starts as "N" for every new reading. setSync accepts any string, because the class does not
	 * restrict the flag's values.
	 */
	private String Sync = "N";

	public long getId() {
		return recid;
	}

	public void setrecid(long reci) {
		this.recid = reci;
	}

	public String getgender() {
		return gender;
	}

	public void setgender(String gender) {

		this.gender = gender;
	}

	public String getgender_type() {
		return gender_type;
	}

	public void setgender_type(String gender_type) {
		this.gender_type = gender_type;
	}

	public String getage() {
		return age;
	}

	public void setage(String age) {
		this.age = age;
	}

	public String getheight() {
		return height;
	}

	public void setheight(String height) {
		this.height = height;
	}

	public void setweight(String weight) {
		this.weight = weight;
	}

	public String getweight() {
		return weight;
	}

	public void setbmi_calculation(String bmi_calculation) {
		this.bmi_calculation = bmi_calculation;
	}

	public String getbmi_calculation() {
		return bmi_calculation;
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
