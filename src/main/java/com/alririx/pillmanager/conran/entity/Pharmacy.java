package com.alririx.pillmanager.conran.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One pharmacy (or surgery) as read from the server or from the stored preferences. Text fields
 * start null; times starts as an empty list, so parsers can append opening hours right away.
 * Serializable because it is passed in an intent extra ("myclassobj").
 */
public class Pharmacy implements Serializable {
	private String id;
	private String name;
	private String nextline_name;
	private String address;
	private String postCode;
	private String phone;
	private String email;
	/**
	 * "true" when the pharmacy is registered with the app.
	 */
	private String registeredFlag;
	/**
	 * Number of branches in the pharmacy's group.
	 */
	private int groupCount;
	private ArrayList<String> times = new ArrayList<String>();
	private String imagepath;
	/**
	 * Base address of the theme zips, ending with "/".
	 */
	private String themeurl;
	private String versionnumber;
	private String weblink;
	private String resetchange;
	private String welcomemsg;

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

	public String getNextline_name() {
		return nextline_name;
	}

	public void setNextline_name(String nextline_name) {
		this.nextline_name = nextline_name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPostCode() {
		return postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getRegisteredFlag() {
		return registeredFlag;
	}

	public void setRegisteredFlag(String registeredFlag) {
		this.registeredFlag = registeredFlag;
	}

	public int getGroupCount() {
		return groupCount;
	}

	public void setGroupCount(int groupCount) {
		this.groupCount = groupCount;
	}

	public ArrayList<String> getTimes() {
		return times;
	}

	public void setTimes(ArrayList<String> times) {
		this.times = times;
	}

	public String getImagepath() {
		return imagepath;
	}

	public void setImagepath(String imagepath) {
		this.imagepath = imagepath;
	}

	public String getthemeurl() {
		return themeurl;
	}

	public void setthemeurl(String themeurl) {
		this.themeurl = themeurl;
	}

	public String getversionnumber() {
		return versionnumber;
	}

	public void setversionnumber(String versionnumber) {
		this.versionnumber = versionnumber;
	}

	public String getWeblink() {
		return weblink;
	}

	public void setWeblink(String weblink) {
		this.weblink = weblink;
	}

	public String getResetchange() {
		return resetchange;
	}

	public void setResetchange(String resetchange) {
		this.resetchange = resetchange;
	}

	public String getWelcomemsg() {
		return welcomemsg;
	}

	public void setWelcomemsg(String welcomemsg) {
		this.welcomemsg = welcomemsg;
	}
}
