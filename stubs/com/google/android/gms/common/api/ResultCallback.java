/*
 * Stand-in for Google Play services' ResultCallback (not served): told the result of a request.
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {

    void onResult(R result);
}
