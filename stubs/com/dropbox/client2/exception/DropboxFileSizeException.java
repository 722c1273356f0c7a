/*
 * Stand-in for the Dropbox SDK v1 exception (not served) telling that a file is too large.
 */
package com.dropbox.client2.exception;

public class DropboxFileSizeException extends DropboxException {

    public DropboxFileSizeException(String message) {
        super(message);
    }
}
