/*
 * Stand-in for the Drive API's Metadata (play-services-drive, not served): what is known of a
 * stored file or folder. Nothing is ever trashed.
 */
package com.google.android.gms.drive;

import java.io.File;

public class Metadata {

    private final File file;

    Metadata(File file) {
        this.file = file;
    }

    public boolean isFolder() {
        return file.isDirectory();
    }

    public boolean isTrashed() {
        // Real Metadata can report a trashed item; this stub never does.
        return false;
    }

    public DriveId getDriveId() {
        return new DriveId(file);
    }

    public String getTitle() {
        return file.getName();
    }
}
