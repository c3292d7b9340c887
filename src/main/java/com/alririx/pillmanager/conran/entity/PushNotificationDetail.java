/*
 * Holds one push notification record as a Serializable object: record id, notification id,
 * message, date, status and view strings, plus an int prescription data id. Callers populate it
 * through setters and read it back through matching getters.
 */
package com.alririx.pillmanager.conran.entity;

import java.io.Serializable;

/**
 * Every field is a String or an int, so instances serialize directly. No serialVersionUID is
 * declared, so the JVM derives one from the class's shape.
 */
public class PushNotificationDetail implements Serializable {
	private String push_ReID = "";
	private String Push_Pushid = "";
	private String Push_Message = "";
	private String Push_Date = "";
	private String Push_Status = "";
	/**
	 * This field has no initializer, so it is 0 until set. Its accessors carry a Push_ prefix that
	 * the field name lacks.
	 */
	private int prescriptiondataid;
	private String Push_View = "";
	
	/**
	 * getReID and setReID read and write push_ReID. The accessor names drop the prefix that the
	 * field carries.
	 */
	public String getReID() {
		return push_ReID;
	}
	
	public void setReID(String reid) {
		this.push_ReID = reid;
	}
	
	public String getPushid() {
		return Push_Pushid;
	}
	
	/**
	 * The parameter name notification_id differs from the field, but the value is stored directly
	 * into Push_Pushid.
	 */
	public void setPushid(String notification_id) {
		this.Push_Pushid = notification_id;
	}
	
	public String getPush_Message() {
		return Push_Message;
	}
	
	public void setPush_Message(String name) {
		this.Push_Message = name;
	}
	
	public String getPush_Date() {
		return Push_Date;
	}
	
	/**
	 * The parameter is named dosageperiod, but the value is stored as Push_Date unchanged.
	 */
	public void setPush_Date(String dosageperiod) {
		this.Push_Date = dosageperiod;
	}
	
	public String getPush_Status() {
		return Push_Status;
	}
	
	/**
	 * The parameter is named rate, but the value is stored as Push_Status unchanged.
	 */
	public void setPush_Status(String rate) {
		this.Push_Status = rate;
	}

	public void setPush_prescriptiondataid(int prescriptiondataid){
		this.prescriptiondataid = prescriptiondataid;
	}

	public int getPush_prescriptiondataid() {
		return prescriptiondataid;
	}

	public void setPush_View(String Push_View) {
		this.Push_View = Push_View;
	}

	public String getPush_View() {
		return Push_View;
	}

}
