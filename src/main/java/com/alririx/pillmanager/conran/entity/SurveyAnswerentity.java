/*
 * Holds one survey answer as a long id, defaulting to 0, and a name string, defaulting to "".
 */
package com.alririx.pillmanager.conran.entity;

public class SurveyAnswerentity {

	private long Answerid = 0;
	private String Answername = "";
	
	public long getAnswerid() {
		return Answerid;
	}

	/**
	 * Despite its name, this setter writes Answerid. No setAnswerid method exists.
	 */
	public void setrecid(long reci) {
		this.Answerid = reci;
	}

	public String getAnswername() {
		return Answername;
	}

	public void setAnswername(String Answername) {
		this.Answername = Answername;
	}
	

}
