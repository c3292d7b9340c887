/*
 * Holds terms-and-conditions text and its last-updated timestamp as strings in a Serializable
 * object, so it can be passed in a Bundle or Intent.
 */
package com.alririx.pillmanager.conran.entity;

import java.io.Serializable;

/**
 *
 * This entity class is use for handling the term and condition data.
 */
public class termandconidtionenitiy implements Serializable {

    /**
     * Neither field has an initializer, so both getters return null until the matching setter is
     * called.
     */
    private String termsandcondition;
    private String lastupdatedttm;



    public void settermsandcondition(String termsandcondition) {

        this.termsandcondition = termsandcondition;
    }


    public String gettermsandcondition() {
        return termsandcondition;
    }


    public void setlastupdatedttm(String lastupdatedttm) {

        this.lastupdatedttm = lastupdatedttm;
    }


    public String getlastupdatedttm() {
        return lastupdatedttm;
    }



}
