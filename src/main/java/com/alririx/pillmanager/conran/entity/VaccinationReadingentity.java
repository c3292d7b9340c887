/*
 * Holds one vaccination entry: its name, creation date and time, reminder date, end-effective
 * value and a sync flag, all kept as strings, so no date format is checked here.
 */
package com.alririx.pillmanager.conran.entity;

/***
* THIS ENTITY USE FOR HOLDING THE VACCINATION DATA.
*
*/
public class VaccinationReadingentity {

    /**
     * Read through getId and set through setrecid; stays 0 until set.
     */
    private long recid = 0;
    private String vaccination = "";
    private String createddate = "";
    private String createdtime = "";
    /**
     * Empty until set, like the other string fields, and null only if a setter is given null.
     */
    private String Reminderdate = "";

    /**
     * Starts as "N" until setSync stores another value; the setter does not restrict which values
     * are accepted.
     */
    private String Sync = "N";

    private String endeffective = "";


    public long getId() {
        return recid;
    }

    public void setrecid(long recid) {
        this.recid = recid;
    }

    public String getvaccination() {
        return vaccination;
    }

    public void setvaccination(String vaccination) {
        this.vaccination = vaccination;
    }

    public String getcreateddate() {
        return createddate;
    }

    public void setcreateddate(String createddate) {
        this.createddate = createddate;
    }

    public String getcreatedtime() {
        return createdtime;
    }

    public void setcreatedtime(String createdtime) {
        this.createdtime = createdtime;
    }

    public String getSync() {
        return Sync;
    }

    public void setSync(String sync) {
        this.Sync = sync;
    }


    public String getReminderdate() {
        return Reminderdate;
    }

    public void setReminderdate(String Reminderdate) {
        this.Reminderdate = Reminderdate;
    }

    public String getEndeffective() {
        return endeffective;
    }

    public void setEndeffective(String endeffective) {
        this.endeffective = endeffective;
    }



}
