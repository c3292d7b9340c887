/*
 * Describes one service entry: an int id, name, description, active and paid-service strings, a
 * message, and several image and URL-text strings. Each field has a getter and a setter that store
 * values exactly as given.
 */
package com.alririx.pillmanager.conran.entity;

public class PhrmacyServiesentity {

	/**
	 * As a primitive int, the id defaults to 0. Every other field is a String with no initializer,
	 * so it reads as null until set.
	 */
	private int id;
	private String name;
	private String description;
	private String active;
	private String paidservice;
	private String Message;

	/**
	 * serviceImage, serviceImageUrl, serviceUrlText and serviceLargeImage are independent strings.
	 * The class does not link or check them.
	 */
	private String serviceImage;

	private String serviceImageUrl;

	private String serviceUrlText;

	private String serviceLargeImage;

	

	public void setid(int id) {
		this.id = id;
	}

	public int getid() {
		return id;
	}
	
	public void setname(String name) {
		this.name = name;
	}

	public String getname() {
		return name;
	}
	
	public void setdescription(String description) {
		this.description = description;
	}

	public String getdescription() {
		return description;
	}
	
	/**
	 * The setter is spelled setlactive while the getter is getactive. Code or tools that look for
	 * matching getter and setter names will not pair them.
	 */
	public void setlactive(String active) {
		this.active = active;
	}

	public String getactive() {
		return active;
	}

	public void setpaidservice(String paidservice) {
		this.paidservice = paidservice;
	}

	public String getpaidservice() {
		return paidservice;
	}
	
	/**
	 * The field is named Message with a capital letter, but its accessors are lower-case
	 * setmessage and getmessage.
	 */
	public void setmessage(String Message) {
		this.Message = Message;
	}

	public String getmessage() {
		return Message;
	}

	public String getServiceImage() {
		return serviceImage;
	}

	public void setServiceImage(String value) {
		this.serviceImage = value;
	}

	public String getServiceImageUrl() {
		return serviceImageUrl;
	}

	public void setServiceImageUrl(String value) {
		this.serviceImageUrl = value;
	}

	public String getServiceUrlText() {
		return serviceUrlText;
	}

	public void setServiceUrlText(String value) {
		this.serviceUrlText = value;
	}

	public String getServiceLargeImage() {
		return serviceLargeImage;
	}

	public void setServiceLargeImage(String value) {
		this.serviceLargeImage = value;
	}
	
	

}
