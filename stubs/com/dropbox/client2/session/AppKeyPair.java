/*
 * Stand-in for the Dropbox SDK v1 AppKeyPair (not served): the app key and secret.
 */
package com.dropbox.client2.session;

public class AppKeyPair extends TokenPair {

    public AppKeyPair(String key, String secret) {
        super(key, secret);
    }
}
