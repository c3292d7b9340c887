/*
 * Carries a type code, coordinates, postcode, pharmacy name and id, a logo value and a web link in
 * one Serializable object, so the whole set can be put into a Bundle or Intent extra at once.
 */
package com.alririx.pillmanager.conran.entity;

import java.io.Serializable;

public class Typeclass implements Serializable {
    private int type;
    /**
     * Boxed Doubles starting at 0.0; a setter given null stores null, and unboxing that getter's
     * result into a double would throw NullPointerException.
     */
    private Double latitude = 0.0, longitude = 0.0;
    private String postcode = "";
    private String pharmacyname = "";
    private String pharmacyid = "";
    private String setImagelogo = "";
    private String Weblink = "";
    public void settype(int type) {

        this.type = type;
    }


    public int gettype() {
        return type;
    }


    public void setlatitude(Double latitude) {

        this.latitude = latitude;
    }


    public Double getlatitude() {
        return latitude;
    }


    public void setlongitude(Double longitude) {

        this.longitude = longitude;
    }


    public Double getlongitude() {
        return longitude;
    }


    /**
     * Setter for postcode despite its name; getpostcode reads the same field.
     */
    public void setlpostcode(String postcode) {

        this.postcode = postcode;
    }

    public String getpostcode() {
        return postcode;
    }


    public void setpharmacyname(String pharmacyname) {

        this.pharmacyname = pharmacyname;
    }


    public String getpharmacyname() {
        return pharmacyname;
    }

    public void setpharmacyid(String pharmacyid) {

        this.pharmacyid = pharmacyid;
    }


    public String getpharmacyid() {
        return pharmacyid;
    }

    /**
     * Stores into the field named setImagelogo, which getsetImagelogo returns.
     */
    public void setImagelogo(String setImagelogo) {

        this.setImagelogo = setImagelogo;
    }


    public String getsetImagelogo() {
        return setImagelogo;
    }

    public void setWeblink(String Weblink) {

        this.Weblink = Weblink;
    }


    public String getWeblink() {
        return Weblink;
    }

}
