/*
 * Keeps one medicine record with an id, name, date, batch number, manufacturer and a checkbox
 * flag, each exposed through a plain getter and setter.
 */
package com.alririx.pillmanager.conran.entity;

/***
 * Entity object class of the Enitity table
 *
 */

public class sideeffectclassentry {

    /**
     * Has no initializer, so it is 0 until setid is called.
     */
    private long id;
    private String Medicinename = "";

    /**
     * Stored as a string; its format is whatever the caller supplies.
     */
    private String Medicinedate = "";
    private boolean Medicinecheckbox = false;
    private String MedicineBatchno = "";
    private String Manufacturer = "";


    // MEDICINE EFFECT ID

    public void setid(long id) {

        this.id = id;
    }

    public long getid() {
        return id;
    }

    public void setMedicinename(String Medicinename) {
        this.Medicinename = Medicinename;
    }


    public String getMedicinename() {
        return Medicinename;

    }

    public void setMedicinedate(String Medicinedate) {
        this.Medicinedate = Medicinedate;
    }


    public String getMedicinedate() {
        return Medicinedate;
    }

    public void setMedicineBatchno(String MedicineBatchno) {
        this.MedicineBatchno = MedicineBatchno;
    }


    public String getMedicineBatchno() {
        return MedicineBatchno;
    }

    /**
     * Takes a boxed Boolean and unboxes it into the primitive field, so passing null throws
     * NullPointerException.
     */
    public void setMedicinecheckbox(Boolean Medicinecheckbox) {
        this.Medicinecheckbox = Medicinecheckbox;
    }

    public String getManufacturer() {
        return Manufacturer;

    }
    public void setManufacturer(String Manufacturer) {
        this.Manufacturer = Manufacturer;
    }

    /**
     * Returns the primitive value, which is false until set.
     */
    public boolean getMedicinecheckbox() {
        return Medicinecheckbox;
    }






}
