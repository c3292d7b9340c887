package com.alririx.pillmanager.conran;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
