/*
 * Stand-in for the Dropbox SDK v1 AndroidAuthSession (not served): sign-in succeeds at once.
 * startAuthentication links the session (authenticationSuccessful() is then true) and
 * finishAuthentication gives it an access token; a session built with an AccessTokenPair is
 * linked from the start. startAuthentication also remembers the context's files dir, where
 * DropboxAPI keeps its files when the system property "dropbox.stub.dir" is unset.
 */
package com.dropbox.client2.android;

import android.content.Context;

import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

import java.io.File;

public class AndroidAuthSession implements Session {

    private static File lastFilesDir;

    private final AppKeyPair appKeyPair;
    private AccessTokenPair accessTokenPair;
    private boolean authenticated = false;

    public AndroidAuthSession(AppKeyPair appKeyPair) {
        this.appKeyPair = appKeyPair;
    }

    public AndroidAuthSession(AppKeyPair appKeyPair, Session.AccessType type, AccessTokenPair accessTokenPair) {
        this.appKeyPair = appKeyPair;
        this.accessTokenPair = accessTokenPair;
    }

    /**
     * The files dir of the context last given to startAuthentication in this process, or null.
     * Stand-in only.
     */
    public static synchronized File getLastFilesDir() {
        return lastFilesDir;
    }

    public void startAuthentication(Context context) {
        synchronized (AndroidAuthSession.class) {
            lastFilesDir = context.getFilesDir();
        }
        authenticated = true;
    }

    public boolean authenticationSuccessful() {
        return authenticated;
    }

    public void finishAuthentication() throws IllegalStateException {
        if (!authenticated) {
            throw new IllegalStateException("Dropbox authentication was not started");
        }
        // A fixed token pair; the SDK takes the one the sign-in activity returned.
        accessTokenPair = new AccessTokenPair("stub-access-key", "stub-access-secret");
    }

    public AccessTokenPair getAccessTokenPair() {
        return accessTokenPair;
    }

    @Override
    public boolean isLinked() {
        return accessTokenPair != null || authenticated;
    }

    @Override
    public void unlink() {
        accessTokenPair = null;
        authenticated = false;
    }
}
