/*
 * Stand-in for com.crashlytics.android.Crashlytics, the crash-report kit handed to Fabric; the
 * crash-report service cannot be had here. Written from its callers: the user data goes nowhere.
 */
package com.crashlytics.android;

public class Crashlytics {

    public static void setUserIdentifier(String identifier) {
    }

    public static void setUserName(String name) {
    }

    public static void setUserEmail(String email) {
    }
}
