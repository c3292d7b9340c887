/*
 * Plain holder for one offer, filled field by field through setters; nothing checks the price or
 * the date strings.
 */
package com.alririx.pillmanager.conran.entity;

/**
 * One pharmacy offer from the server. The id and start date are kept but not read.
 */
public class Phrmacyoffersentity {
	/**
	 * This is a boxed Integer, so an id that is never set stays null rather than 0.
	 */
	private Integer id;
	private String productname;
	private String price;
	private String url;
	private String startdate;
	private String enddate;

	public void setid(Integer id) {
		this.id = id;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}

	public String getEnddate() {
		return enddate;
	}

	/**
	 * Stores the end date string as given, without parsing it.
	 */
	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}
}
