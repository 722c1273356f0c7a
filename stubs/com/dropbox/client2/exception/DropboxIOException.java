/*
 * Stand-in for the Dropbox SDK v1 exception (not served) telling that reading or writing failed;
 * the stand-in throws it when the local store can't be read or written.
 */
package com.dropbox.client2.exception;

import java.io.IOException;

public class DropboxIOException extends DropboxException {

    public DropboxIOException(IOException cause) {
        super(cause);
    }
}
