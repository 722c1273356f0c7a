/*
 * Stand-in for the Dropbox SDK v1 exception (not served) telling that a transfer stopped before its end.
 */
package com.dropbox.client2.exception;

public class DropboxPartialFileException extends DropboxException {

    public DropboxPartialFileException(String message) {
        super(message);
    }
}
