/*
 * Carries the outcome of checking a coupon code: a validity flag, plus group code, error code,
 * error message, welcome message and image URL strings that a caller fills according to that
 * outcome.
 */
package com.alririx.pillmanager.conran.entity;

public class CouponCodeResult {

	/**
	 * Starts false, so a result that nobody has populated reads as invalid.
	 */
	private boolean isValidCouponCode = false;
	/**
	 * The five string fields have no initializers, so their getters return null until they are
	 * set.
	 */
	private String strGroupCode;
	private String strErrorCode;
	private String strErrorMsg;
	private String strWelcomeMsg;
	private String strImageUrl;

	/**
	 * This getter has the same name as the boolean field. Java allows this because methods and
	 * fields live in separate namespaces.
	 */
	public boolean isValidCouponCode() {
		return isValidCouponCode;
	}

	public void setValidCouponCode(boolean isValidCouponCode) {
		this.isValidCouponCode = isValidCouponCode;
	}

	public String getStrWelcomeMsg() {
		return strWelcomeMsg;
	}

	public void setStrWelcomeMsg(String strWelcomeMsg) {
		this.strWelcomeMsg = strWelcomeMsg;
	}

	public String getStrGroupCode() {
		return strGroupCode;
	}

	public void setStrGroupCode(String strGroupCode) {
		this.strGroupCode = strGroupCode;
	}

	public String getStrErrorCode() {
		return strErrorCode;
	}

	public void setStrErrorCode(String strErrorCode) {
		this.strErrorCode = strErrorCode;
	}

	public String getStrErrorMsg() {
		return strErrorMsg;
	}

	public void setStrErrorMsg(String strErrorMsg) {
		this.strErrorMsg = strErrorMsg;
	}

	public String getStrImageUrl() {
		return strImageUrl;
	}

	public void setStrImageUrl(String strImageUrl) {
		this.strImageUrl = strImageUrl;
	}

}
