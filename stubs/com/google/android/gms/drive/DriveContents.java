/*
 * Stand-in for the Drive API's DriveContents (play-services-drive, not served): the bytes of a
 * stored file. getInputStream reads what open(MODE_READ_ONLY) loaded; what is written to
 * getOutputStream is kept in memory until commit writes it over the file (renaming it when the
 * change set gives another title) or DriveFolder.createFile stores it as a new file.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public class DriveContents {

    private final File file;
    private final int mode;
    private final byte[] data;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();

    DriveContents(File file, int mode, byte[] data) {
        this.file = file;
        this.mode = mode;
        this.data = data;
    }

    public InputStream getInputStream() {
        return new ByteArrayInputStream(data);
    }

    public OutputStream getOutputStream() {
        return output;
    }

    byte[] getWrittenBytes() {
        return output.toByteArray();
    }

    /** Fails for contents opened read-only and for new contents, which go to createFile. */
    public PendingResult<Status> commit(GoogleApiClient client, MetadataChangeSet changeSet) {
        boolean committed = false;
        if (file != null && mode != DriveFile.MODE_READ_ONLY) {
            File target = file;
            if (changeSet != null && changeSet.title != null) {
                target = new File(file.getParentFile(), changeSet.title);
            }
            committed = !target.isDirectory() && Drive.write(target, getWrittenBytes());
            if (committed && !target.equals(file)) {
                file.delete();
            }
        }
        return new PendingResult<>(Drive.status(committed));
    }

    public void discard(GoogleApiClient client) {
        output.reset();
    }
}
