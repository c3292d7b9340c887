/*
 * Collects everything in one prescription request as strings: the sender's details, a separate set
 * of patient details, doctor and pharmacy details, the prescription text, a comment, a
 * destination, a timestamp and identifiers. It also holds an int data id and a sync flag. Every
 * accessor stores or returns its field directly, with no validation and no copying between related
 * fields, so the caller decides which set of details to fill.
 */
package com.alririx.pillmanager.conran.entity;

public class Prescription {
	/**
	 * The record id is a String defaulting to "", unlike the long recid used by the reading
	 * entities.
	 */
	private String recid = "";
	/**
	 * firstname, lastname, dateofbirth, address, email, phone and postcode are a separate group
	 * from the patient-prefixed fields further down. Setting one group never fills the other, so
	 * callers must populate whichever group they later read.
	 */
	private String firstname = "";
	private String lastname = "";
	private String dateofbirth = "";
	private String address = "";
	private String email = "";
	private String phone = "";
	private String postcode = "";
	/**
	 * The doctor's name, address and email are independent strings. No format is enforced on the
	 * email.
	 */
	private String doctorname = "";
	private String doctoraddress = "";
	private String doctoremail = "";
	private String patientFirstName = "";
	private String patientLastName = "";
	private String patientEmail = "";
	private String patientUserTelNo = "";
	private String patientDateofBirth = "";
	private String patientAddress = "";
	/**
	 * The pharmacy name, address and email sit alongside pharmacycode and pharmacyid. All five are
	 * plain strings, and the class does not cross-check them.
	 */
	private String pharmacyname = "";
	private String pharmacyaddress = "";
	private String pharmacyemail = "";
	/**
	 * Holds the prescription body as one free-text string, so any structure inside it is handled
	 * by the code that builds or reads it.
	 */
	private String prescriptiondetail = "";
	private String comment = "";
	/**
	 * A free string that defaults to "". The class does not restrict it to a set of values.
	 */
	private String sendto = "";
	/**
	 * The date and time share one string here, while the reading entities split them into separate
	 * date and time fields.
	 */
	private String createddatetime = "";
	private String pharmacycode = "";
	private String pharmacyid = "";
    /**
     * This field is indented with spaces rather than tabs, but it behaves like the others: it
     * defaults to "" and belongs to the patient group.
     */
    private String patientpostcode = "";
	/**
	 * The only int field. It defaults to 0, and it is reached through
	 * getpre_valueprescriptiondataid and setpre_valueprescriptiondataid.
	 */
	private int pre_valueprescriptiondataid = 0;
	/**
	 * Two NHS number fields exist: patientnhsnumber and nhsnumber. They are stored separately and
	 * never synchronised with each other.
	 */
	private String patientnhsnumber = "";
	/**
	 * The sync flag starts as "N", and setsync accepts any string.
	 */
	private String sync = "N";
	/**
	 * Its accessors are getNhsnumber and setNhsnumber, in camel case, unlike the all-lower-case
	 * accessors used for the other fields.
	 */
	private String nhsnumber = "";

    public String getrecid() {
		return recid;
	}

	public void setrecid(String rec) {
		this.recid = rec;
	}

	public String getfirstname() {
		return firstname;
	}

	public void setfirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getlastname() {
		return lastname;
	}

	public void setlastname(String lastname) {
		this.lastname = lastname;
	}

	public String getdateofbirth() {
		return dateofbirth;
	}

	/**
	 * The parameter is named time, but the value is stored as dateofbirth unchanged.
	 */
	public void setdateofbirth(String time) {
		this.dateofbirth = time;
	}

	public String getaddress() {
		return address;
	}

	public void setaddress(String address) {
		this.address = address;
	}

	public String getemail() {
		return email;
	}

	public void setemail(String email) {
		this.email = email;
	}

	public String getphone() {
		return phone;
	}

	public void setphone(String phone) {
		this.phone = phone;
	}
	
	public String getpostcode() {
		return postcode;
	}

	public void setpostcode(String postcode) {
		this.postcode = postcode;
	}
	
	public String getpharmacyaddress() {
		return pharmacyaddress;
	}

	public void setpharmacyaddress(String pharmacyaddress) {
		this.pharmacyaddress = pharmacyaddress;
	}
	
	public String getdoctorname() {
		return doctorname;
	}

	public void setdoctorname(String doctorname) {
		this.doctorname = doctorname;
	}
	
	public String getdoctoraddress() {
		return doctoraddress;
	}

	public void setdoctoraddress(String doctoraddress) {
		this.doctoraddress = doctoraddress;
	}
	
	public String getdoctoremail() {
		return doctoremail;
	}

	public void setdoctoremail(String doctoremail) {
		this.doctoremail = doctoremail;
	}

	public String getpharmacyname() {
		return pharmacyname;
	}

	public void setpharmacyname(String pharmacyname) {
		this.pharmacyname = pharmacyname;
	}

	public String getpharmacyemail() {
		return pharmacyemail;
	}

	public void setpharmacyemail(String pharmacyemail) {
		this.pharmacyemail = pharmacyemail;
	}

	public String getprescriptiondetail() {
		return prescriptiondetail;
	}

	public void setprescriptiondetail(String prescriptiondetail) {
		this.prescriptiondetail = prescriptiondetail;
	}

	public String getcomment() {
		return comment;
	}

	public void setcomment(String comment) {
		this.comment = comment;
	}

	public String getsendto() {
		return sendto;
	}

	public void setsendto(String sendto) {
		this.sendto = sendto;
	}
	public String getcreateddatetime() {
		return createddatetime;
	}

	/**
	 * The whole value is stored as given. No format is parsed or checked.
	 */
	public void setcreateddatetime(String time) {
		this.createddatetime = time;
	}
	
	public String getpharmacycode() {
		return pharmacycode;
	}

	public void setpharmacycode(String pharmacycode) {
		this.pharmacycode = pharmacycode;
	}
	
	public String getpharmacyid() {
		return pharmacyid;
	}

	public void setpharmacyid(String pharmacyid) {
		this.pharmacyid = pharmacyid;
	}

	public String getpatientFirstName()
	{
		return patientFirstName;
	}
	
	public void setpatientFirstName(String patientFirstName)
	{
		this.patientFirstName = patientFirstName;
	}
	
	public String getpatientLastName()
	{
		return patientLastName;
	}
	
	public void setpatientLastName(String patientLastName)
	{
		this.patientLastName = patientLastName;
	}
	public String getpatientEmail()
	{
		return patientEmail;
	}
	
	public void setpatientEmail(String patientEmail)
	{
		this.patientEmail = patientEmail;
	}
	
	public String getpatientUserTelNo()
	{
		return patientUserTelNo;
	}
	
	public void setpatientUserTelNo(String patientUserTelNo)
	{
		this.patientUserTelNo = patientUserTelNo;
	}
	
	public String getpatientnhsnumber()
	{
		return patientnhsnumber;
	}
	
	public void setpatientnhsnumber(String patientnhsnumber)
	{
		this.patientnhsnumber = patientnhsnumber;
	}
	
	public String getpatientDateofBirth()
	{
		return patientDateofBirth;
	}
	
	public void setpatientDateofBirth(String patientDateofBirth)
	{
		this.patientDateofBirth = patientDateofBirth;
	}

	public String getpatientpostcode()
	{
		return patientpostcode;
	}
	
	public void setpatientpostcode(String patientpostcode)
	{
		this.patientpostcode = patientpostcode;
	}
	
	public String getpatientAddress()
	{
		return patientAddress;
	}
	
	public void setpatientAddress(String patientAddress)
	{
		this.patientAddress = patientAddress;
	}
	
	public int getpre_valueprescriptiondataid() {
		return pre_valueprescriptiondataid;
	}

	/**
	 * The parameter drops the pre_ prefix, but the value is written into
	 * pre_valueprescriptiondataid.
	 */
	public void setpre_valueprescriptiondataid(int valueprescriptiondataid) {
		this.pre_valueprescriptiondataid = valueprescriptiondataid;
	}
	public String getsync() {
		return sync;
	}

	public void setsync(String sync) {
		this.sync = sync;
	}


	public String getNhsnumber() {

		return nhsnumber;
	}

	public void setNhsnumber(String nhsnumber) {
		this.nhsnumber = nhsnumber;
	}

}
