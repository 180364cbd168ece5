// Stand-in for the Crashlytics library (not served here): a kit handed to Fabric, doing nothing.
package com.crashlytics.android;

public class Crashlytics {

    public Crashlytics() {
    }
}
