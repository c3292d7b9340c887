package com.alririx.pillmanager.conran.entity;

/***
 * Entity object class of the Enitity table
 *
 */

public class sideeffectenity {

    private int id;

    /**
     * Null until setaddeffect runs.
     */
    private String addeffect;


    // MEDICINE EFFECT ID

    public void setid(int id) {

        this.id = id;
    }


    /**
     * Returns id, the value stored by setid.
     */
    public int gettype() {
        return id;
    }

    public void setaddeffect(String addeffect) {

        this.addeffect = addeffect;
    }


    public String getaddeffect() {
        return addeffect;
    }





}
