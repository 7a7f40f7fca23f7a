package com.ali.unit.rule;

/**
 * Stand-in for the unit router: the unit this machine belongs to, from the setting hsf.unit.
 */
public class Router {

    public static String getCurrentUnit() {
        return System.getProperty("hsf.unit", "CENTER");
    }
}
