/*
 * Describes one medicine schedule: name, type, times, quantity, number of days, days of week,
 * start date, end date, a reorder reminder count, an as-needed flag and a sync flag. Most values
 * are strings stored exactly as given, with no parsing or cross-checks between fields. For
 * example, the end date and the number of days are never reconciled.
 */
package com.alririx.pillmanager.conran.entity;

public class Medicine {
	/**
	 * Unlike the reading entities, the id here is a String that defaults to "", not a long.
	 */
	private String id = "";
	private String name = "";
	private String type = "";
	private String Times = "";
	private String quantity = "";
	private String numberOfDays = "";
	/**
	 * Defaults to a seven-character string of zeros. The setter does not check its length or its
	 * characters.
	 */
	private String daysOfWeek = "0000000";
	private String startDate = "";
	private String Createtime = "";
	/**
	 * Has no initializer, so it is false until setTakenWhenNeeded is called.
	 */
	private boolean takenWhenNeeded;
	/**
	 * Defaults to a zeroed date-time string instead of "", so a check for an empty string will not
	 * detect an unset end date.
	 */
	private String endeffdate = "0000-00-00 00:00:00";
	/**
	 * This is the only numeric field. It defaults to 0, and its accessors use camel case
	 * (setReminderOfReorder) while the field itself is all lower case.
	 */
	private int reminderofreorder = 0;
	private String indefinite_time = "";
	/**
	 * The sync flag starts as "N". Here it is lower case with setsync and getsync, unlike the Sync
	 * accessors in the reading entities.
	 */
	private String sync = "N";

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTimes() {
		return Times;
	}

	/**
	 * The parameter differs from the field only in case, so the assignment needs no "this."
	 * prefix. setType and setCreatetime work the same way.
	 */
	public void setTimes(String times) {
		Times = times;
	}

	public String getType() {
		return type;
	}

	public void setType(String Type) {
		type = Type;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getNumberOfDays() {
		return numberOfDays;
	}

	public void setNumberOfDays(String numberOfDays) {
		this.numberOfDays = numberOfDays;
	}

	public void setReminderOfReorder(int reminderOfReorder) {
		this.reminderofreorder = reminderOfReorder;
	}

	public int getReminderOfReorder() {
		return reminderofreorder;
	}

	public String getDaysOfWeek() {
		return daysOfWeek;
	}

	public void setDaysOfWeek(String daysOfWeek) {
		this.daysOfWeek = daysOfWeek;
	}

	public String getCreatetime() {
		return Createtime;
	}

	public void setCreatetime(String createtime) {
		Createtime = createtime;
	}

	public void setTakenWhenNeeded(boolean takenWhenNeeded) {
		this.takenWhenNeeded = takenWhenNeeded;
	}

	public boolean isTakenWhenNeeded() {
		return takenWhenNeeded;
	}

	public void setendeffdate(String endeffdate) {
		this.endeffdate = endeffdate;
	}

	public String getendeffdate() {
		return endeffdate;
	}

	/**
	 * Stored as a free string with a "" default. The class never relates it to numberOfDays or
	 * endeffdate.
	 */
	public void setindefinite_time(String indefinite_time) {
		this.indefinite_time = indefinite_time;
	}

	public String getindefinite_time() {
		return indefinite_time;
	}

	public void setsync(String sync) {
		this.sync = sync;
	}

	public String getsync() {
		return sync;
	}

}
