/*
 * Stand-in for the Drive API's DriveFile (play-services-drive, not served): a file of the local
 * store (see Drive). Opening it for reading loads its bytes; opening it for writing gives empty
 * contents that DriveContents.commit writes over it.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.io.File;

public class DriveFile {

    public static final int MODE_READ_ONLY = 1;
    public static final int MODE_WRITE_ONLY = 2;

    public interface DownloadProgressListener {
        void onProgress(long bytesDownloaded, long bytesExpected);
    }

    private final File file;

    DriveFile(File file) {
        this.file = file;
    }

    /** Fails (with empty contents) when the file is not there or can't be read. */
    public PendingResult<DriveApi.DriveContentsResult> open(GoogleApiClient client, int mode,
                                                            DownloadProgressListener listener) {
        byte[] data = new byte[0];
        boolean opened = file.isFile();
        if (opened && mode == MODE_READ_ONLY) {
            byte[] read = Drive.read(file);
            opened = read != null;
            if (opened) {
                data = read;
                if (listener != null) {
                    listener.onProgress(data.length, data.length);
                }
            }
        }
        DriveContents contents = new DriveContents(file, mode, data);
        return new PendingResult<>(new DriveApi.DriveContentsResult(Drive.status(opened), contents));
    }
}
