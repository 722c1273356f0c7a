/*
 * Stand-in for Google Play services' Api (not served): names an API a GoogleApiClient is built
 * for; nothing checks it.
 */
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
