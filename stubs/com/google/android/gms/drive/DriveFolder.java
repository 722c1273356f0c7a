/*
 * Stand-in for the Drive API's DriveFolder (play-services-drive, not served): a directory of the
 * local store (see Drive). A title names one child only, so creating a file whose title is taken
 * overwrites it, and creating a folder whose title is taken returns that folder.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.query.Query;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DriveFolder {

    private final File dir;

    DriveFolder(File dir) {
        this.dir = dir;
    }

    public static class DriveFolderResult implements Result {
        private final Status status;
        private final DriveFolder driveFolder;

        DriveFolderResult(Status status, DriveFolder driveFolder) {
            this.status = status;
            this.driveFolder = driveFolder;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        public DriveFolder getDriveFolder() {
            return driveFolder;
        }
    }

    public static class DriveFileResult implements Result {
        private final Status status;
        private final DriveFile driveFile;

        DriveFileResult(Status status, DriveFile driveFile) {
            this.status = status;
            this.driveFile = driveFile;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        public DriveFile getDriveFile() {
            return driveFile;
        }
    }

    public DriveId getDriveId() {
        return new DriveId(dir);
    }

    /** The children that match the query, in name order; a failure gives an empty buffer. */
    public PendingResult<DriveApi.MetadataBufferResult> queryChildren(GoogleApiClient client, Query query) {
        List<Metadata> found = new ArrayList<>();
        String[] names = dir.list();
        if (names != null) {
            Arrays.sort(names);
            for (String name : names) {
                Metadata metadata = new Metadata(new File(dir, name));
                if (query == null || query.matches(metadata)) {
                    found.add(metadata);
                }
            }
        }
        DriveApi.MetadataBufferResult result =
                new DriveApi.MetadataBufferResult(Drive.status(names != null), new MetadataBuffer(found));
        return new PendingResult<>(result);
    }

    public PendingResult<DriveFolderResult> createFolder(GoogleApiClient client, MetadataChangeSet changeSet) {
        String title = changeSet.title != null ? changeSet.title : "Untitled folder";
        File folder = new File(dir, title);
        // Real Drive creates a second folder with the same title; this stub reuses the existing
        // one.
        boolean created = folder.isDirectory() || folder.mkdirs();
        return new PendingResult<>(new DriveFolderResult(Drive.status(created), new DriveFolder(folder)));
    }

    /** Stores the bytes written to the contents as the file named by the change set's title. */
    public PendingResult<DriveFileResult> createFile(GoogleApiClient client, MetadataChangeSet changeSet,
                                                     DriveContents contents) {
        String title = changeSet.title != null ? changeSet.title : "Untitled";
        File file = new File(dir, title);
        // Real Drive keeps both files under one title; this stub overwrites the existing one.
        boolean created = !file.isDirectory() && Drive.write(file, contents.getWrittenBytes());
        return new PendingResult<>(new DriveFileResult(Drive.status(created), new DriveFile(file)));
    }
}
