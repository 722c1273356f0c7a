/*
 * Stand-in for the Google Analytics Tracker (play-services-analytics, not served): keeps the
 * screen name and sends no hit anywhere.
 */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Nothing is sent: there is no Analytics server here.
     */
    public void send(Map<String, String> params) {
    }
}
