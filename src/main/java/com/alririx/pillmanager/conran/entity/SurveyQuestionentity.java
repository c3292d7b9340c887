/*
 * Holds one survey question as a long id, defaulting to 0, and a name string, defaulting to "".
 */
package com.alririx.pillmanager.conran.entity;

public class SurveyQuestionentity {
	private long Questionid = 0;
	private String Questionname = "";
	
	
	public long getQuestionid() {
		return Questionid;
	}

	/**
	 * Stores the id as given. Nothing checks for duplicates or for values of 0 or below.
	 */
	public void setQuestionid(long Questionid) {
		this.Questionid = Questionid;
	}

	public String getQuestionname() {
		return Questionname;
	}

	public void setQuestionname(String Questionname) {
		this.Questionname = Questionname;
	}
	

}
