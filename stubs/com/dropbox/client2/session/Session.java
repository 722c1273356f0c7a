/*
 * Stand-in for the Dropbox SDK v1 Session (not served): a session is linked once it holds an
 * access token.
 */
package com.dropbox.client2.session;

public interface Session {

    enum AccessType {
        DROPBOX
    }

    boolean isLinked();

    void unlink();
}
