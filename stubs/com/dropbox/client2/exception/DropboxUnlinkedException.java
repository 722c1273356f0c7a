/*
 * Stand-in for the Dropbox SDK v1 exception (not served) telling that the session is not linked.
 */
package com.dropbox.client2.exception;

public class DropboxUnlinkedException extends DropboxException {

    public DropboxUnlinkedException(String message) {
        super(message);
    }
}
