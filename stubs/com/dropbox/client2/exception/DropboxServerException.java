/*
 * Stand-in for the Dropbox SDK v1 exception (not served) carrying an HTTP error status and the
 * error body; the stand-in throws it with 404 for a path that isn't stored.
 */
package com.dropbox.client2.exception;

public class DropboxServerException extends DropboxException {

    public static final int _304_NOT_MODIFIED = 304;
    public static final int _401_UNAUTHORIZED = 401;
    public static final int _403_FORBIDDEN = 403;
    public static final int _404_NOT_FOUND = 404;
    public static final int _406_NOT_ACCEPTABLE = 406;
    public static final int _415_UNSUPPORTED_MEDIA = 415;
    public static final int _507_INSUFFICIENT_STORAGE = 507;

    /** The error text; userError, the text meant for the user, may be null. */
    public static class Error {
        public String error;
        public String userError;

        public Error(String error, String userError) {
            this.error = error;
            this.userError = userError;
        }
    }

    public int error;
    public Error body;

    public DropboxServerException(int error, String message) {
        super(message);
        this.error = error;
        this.body = new Error(message, null);
    }
}
