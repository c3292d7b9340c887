/*
 * Carries account data as one Serializable object: the username, the current and new passwords, a
 * long session value, an error message, a Firsttime flag string and a register-account boolean.
 * Callers set whichever fields an operation needs and read them back.
 */
package com.alririx.pillmanager.conran.entity;

import java.io.Serializable;

/**
 * Every field is a String, a long or a boolean, so instances serialize without any extra work. No
 * serialVersionUID is declared, so the JVM derives one from the class's shape.
 */
public class Createaccountentity implements Serializable  {

	private String errormsg;
	private String Username;
	private String Userpassword;
	private String UserNewpassword;
	/**
	 * As a primitive long, this defaults to 0 until setSession is called.
	 */
	private long Session;
	/**
	 * Defaults to "N". The string fields without an initializer start as null.
	 */
	private String Firsttime = "N";
	/**
	 * Starts false. It is readable through both isRegisterAccount and getRegisterAccount, which
	 * return the same field.
	 */
	private boolean RegisterAccount = false;

	/**
	 * This setter begins with a capital S, so it does not match the JavaBeans setUsername pattern
	 * that the getter follows. The same holds for SetUserpassword.
	 */
	public void SetUsername(String Username)
	{
		this.Username=Username;
	}
	public String getUsername()
	{
		return Username;
	}
	
	public void SetUserpassword(String Userpassword)
	{
		this.Userpassword=Userpassword;
	}
	public String getUserpassword()
	{
		return Userpassword;
	}
	
	public long getSession() {
		return Session;
	}

	public void setSession(long Session) {
		this.Session = Session;
	}

	public String getErrormsg() {
		return errormsg;
	}

	public void setErrormsg(String Errormsg) {
		this.errormsg = Errormsg;
	}
	
	public String getUserNewpassword() {
		return UserNewpassword;
	}

	public void setUserNewpassword(String UserNewpassword) {
		this.UserNewpassword = UserNewpassword;
	}
	
	public String getFirsttime() {
		return Firsttime;
	}

	public void setFirsttime(String Firsttime) {
		this.Firsttime = Firsttime;
	}
	
	public boolean isRegisterAccount() {
		return RegisterAccount;
	}

	public void setRegisterAccount(boolean RegisterAccount) {
		this.RegisterAccount = RegisterAccount;
	}
	public boolean getRegisterAccount() {
		return RegisterAccount;
	}
	
}
