/*
 * Stand-in for the Dropbox SDK v1 base exception (not served): every Dropbox failure is one.
 */
package com.dropbox.client2.exception;

public class DropboxException extends Exception {

    public DropboxException(String message) {
        super(message);
    }

    public DropboxException(Throwable cause) {
        super(cause);
    }
}
