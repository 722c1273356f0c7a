/*
 * Stand-in for Google Play services' Scope (not served): names an OAuth scope; nothing checks it.
 */
package com.google.android.gms.common.api;

public final class Scope {

    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }
}
