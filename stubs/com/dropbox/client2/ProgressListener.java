/*
 * Stand-in for the Dropbox SDK v1 ProgressListener (not served): told once, when a transfer to or
 * from the local store has ended.
 */
package com.dropbox.client2;

public abstract class ProgressListener {

    public abstract void onProgress(long bytes, long total);
}
