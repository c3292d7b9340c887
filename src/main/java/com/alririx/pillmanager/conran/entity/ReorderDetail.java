/*
 * Records one reorder: record id, prescription data id, medicine name, quantity and order
 * date-time. All are strings that default to "" and are stored exactly as given.
 */
package com.alririx.pillmanager.conran.entity;

public class ReorderDetail {
	private String recid = "";
	/**
	 * The prescription data id is a String here, while Prescription and PushNotificationDetail
	 * hold their prescription data ids as int. Callers moving values between these classes must
	 * convert them.
	 */
	private String prescriptiondataid = "";
	private String medicinename = "";

	private String quantity = "";
	/**
	 * Date and time share one unparsed string.
	 */
	private String order_datetime = "";
	

	/**
	 * It reads recid, but the matching setter is setrecid, so the names do not pair up.
	 */
	public String getId() {
		return recid;
	}

	public void setrecid(String recid) {
		this.recid = recid;
	}

	public String getprescriptiondataid() {
		return prescriptiondataid;
	}

	public void setprescriptiondataid(String prescriptiondataid) {
		this.prescriptiondataid = prescriptiondataid;
	}
	public String getmedicinename() {
		return medicinename;
	}

	public void setmedicinename(String medicinename) {
		this.medicinename = medicinename;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
	
	public String getorder_datetime() {
		return order_datetime;
	}

	public void setorder_datetime(String order_datetime) {
		this.order_datetime = order_datetime;
	}



}
