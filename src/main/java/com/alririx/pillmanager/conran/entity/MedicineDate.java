/*
 * Carries one medicine's dose schedule for one day and has no logic of its own. Every value goes
 * in and out through a setter or getter, and nothing checks the slot codes or the date strings. A
 * fresh object has all six slots at -1 and every other field null until the caller fills it.
 */
package com.alririx.pillmanager.conran.entity;

/**
 * One medicine on one day. a1..a6 are the six dose slots of that day (-1 no dose, 0 due, 1 fired
 * and so on); the alarm*Sync fields carry the sync state of the slots.
 */
public class MedicineDate {
	/**
	 * Declared as -1 so that a slot a loader never sets reads as having no dose. Any other value
	 * marks the slot as used.
	 */
	private int a1 = -1, a2 = -1, a3 = -1, a4 = -1, a5 = -1, a6 = -1;
	private String medId;
	private String medName;
	/**
	 * "yyyy-MM-dd".
	 */
	private String date;
	private String medcreatedatetime;
	/**
	 * "date time".
	 */
	private String alert_time;
	/**
	 * Set by the sync code but never read back.
	 */
	private String remindercount;
	/**
	 * This is a boxed Boolean, so it can be null when never set, which is distinct from false.
	 */
	private Boolean takenneeded;
	/**
	 * alarmSync, without a number, sits beside the six per-slot fields alarm1Sync to alarm6Sync.
	 * All start null and are stored as given.
	 */
	private String alarmSync, alarm1Sync, alarm2Sync, alarm3Sync, alarm4Sync, alarm5Sync, alarm6Sync;

	public int getA1() {
		return a1;
	}

	/**
	 * Setters store any int as given, so keeping to the slot codes is up to the caller.
	 */
	public void setA1(int a1) {
		this.a1 = a1;
	}

	public int getA2() {
		return a2;
	}

	public void setA2(int a2) {
		this.a2 = a2;
	}

	public int getA3() {
		return a3;
	}

	public void setA3(int a3) {
		this.a3 = a3;
	}

	public int getA4() {
		return a4;
	}

	public void setA4(int a4) {
		this.a4 = a4;
	}

	public int getA5() {
		return a5;
	}

	public void setA5(int a5) {
		this.a5 = a5;
	}

	public int getA6() {
		return a6;
	}

	public void setA6(int a6) {
		this.a6 = a6;
	}

	public String getMedId() {
		return medId;
	}

	public void setMedId(String medId) {
		this.medId = medId;
	}

	public String getMedName() {
		return medName;
	}

	public void setMedName(String medName) {
		this.medName = medName;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getMedcreatedatetime() {
		return medcreatedatetime;
	}

	public void setMedcreatedatetime(String medcreatedatetime) {
		this.medcreatedatetime = medcreatedatetime;
	}

	public String getalert_time() {
		return alert_time;
	}

	/**
	 * Stores the string as given; nothing here parses the date or the time.
	 */
	public void setalert_time(String alert_time) {
		this.alert_time = alert_time;
	}

	public String getAlarmSync() {
		return alarmSync;
	}

	public void setAlarmSync(String alarmSync) {
		this.alarmSync = alarmSync;
	}

	public String getAlarm1Sync() {
		return alarm1Sync;
	}

	public void setAlarm1Sync(String alarm1Sync) {
		this.alarm1Sync = alarm1Sync;
	}

	public String getAlarm2Sync() {
		return alarm2Sync;
	}

	public void setAlarm2Sync(String alarm2Sync) {
		this.alarm2Sync = alarm2Sync;
	}

	public String getAlarm3Sync() {
		return alarm3Sync;
	}

	public void setAlarm3Sync(String alarm3Sync) {
		this.alarm3Sync = alarm3Sync;
	}

	public String getAlarm4Sync() {
		return alarm4Sync;
	}

	public void setAlarm4Sync(String alarm4Sync) {
		this.alarm4Sync = alarm4Sync;
	}

	public String getAlarm5Sync() {
		return alarm5Sync;
	}

	public void setAlarm5Sync(String alarm5Sync) {
		this.alarm5Sync = alarm5Sync;
	}

	public String getAlarm6Sync() {
		return alarm6Sync;
	}

	public void setAlarm6Sync(String alarm6Sync) {
		this.alarm6Sync = alarm6Sync;
	}

	public void setremindercount(String remindercount) {
		this.remindercount = remindercount;
	}

	public void setTakenneeded(Boolean takenneeded) {
		this.takenneeded = takenneeded;
	}
}
