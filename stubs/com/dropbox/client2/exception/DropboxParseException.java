/*
 * Stand-in for the Dropbox SDK v1 exception (not served) telling that an answer could not be parsed.
 */
package com.dropbox.client2.exception;

public class DropboxParseException extends DropboxException {

    public DropboxParseException(String message) {
        super(message);
    }
}
