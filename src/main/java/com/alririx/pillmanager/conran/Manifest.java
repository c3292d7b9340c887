/*
 * Holds the app's custom C2D messaging permission name.
 */
package com.alririx.pillmanager.conran;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.alririx.pillmanager.conran.permission.C2D_MESSAGE";
    }
}
