/*
 * Stand-in for the Drive API's DriveId (play-services-drive, not served): wraps the path of a
 * file or folder in the stand-in's local store (see Drive).
 */
package com.google.android.gms.drive;

import java.io.File;

public class DriveId {

    final File file;

    DriveId(File file) {
        this.file = file;
    }

    @Override
    public String toString() {
        return file.getPath();
    }
}
