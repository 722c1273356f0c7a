/*
 * Stand-in for Google Play services' Result (not served): what a request gives back.
 */
package com.google.android.gms.common.api;

public interface Result {

    Status getStatus();
}
