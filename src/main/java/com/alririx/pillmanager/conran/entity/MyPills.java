/*
 * Holds the name, dosage type, dosage quantity and count of one pill entry as strings, with a
 * getter and a setter for each.
 */
package com.alririx.pillmanager.conran.entity;

public class MyPills {


    /**
     * These fields are package-private and have no initializer. They are null until set, and code
     * in the same package can read or write them without going through the accessors.
     */
    String name;
    String dosageType;
    String dosageQty;
    /**
     * The count is a String, so any arithmetic on it needs parsing by the caller.
     */
    String count;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDosageType() {
        return dosageType;
    }

    public void setDosageType(String dosageType) {
        this.dosageType = dosageType;
    }

    public String getDosageQty() {
        return dosageQty;
    }

    public void setDosageQty(String dosageQty) {
        this.dosageQty = dosageQty;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
