// Stand-in for the Audience Network ad service (not served here): no real ads are served, so
// there are no test devices to tell it of.
package com.facebook.ads;

public class AdSettings {

    public static void addTestDevice(String deviceId) {
    }
}
