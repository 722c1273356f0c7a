/*
 * Stand-in for the Drive API's DriveApi (play-services-drive, not served): finds the root folder
 * of the local store (see Drive), resolves DriveIds and gives new, empty contents.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.File;

public class DriveApi {

    DriveApi() {
    }

    public static class MetadataBufferResult implements Result {
        private final Status status;
        private final MetadataBuffer metadataBuffer;

        MetadataBufferResult(Status status, MetadataBuffer metadataBuffer) {
            this.status = status;
            this.metadataBuffer = metadataBuffer;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        public MetadataBuffer getMetadataBuffer() {
            return metadataBuffer;
        }
    }

    public static class DriveContentsResult implements Result {
        private final Status status;
        private final DriveContents driveContents;

        DriveContentsResult(Status status, DriveContents driveContents) {
            this.status = status;
            this.driveContents = driveContents;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        public DriveContents getDriveContents() {
            return driveContents;
        }
    }

    /** The root folder, created if it does not exist yet. */
    public DriveFolder getRootFolder(GoogleApiClient client) {
        File root = Drive.rootDir(client);
        root.mkdirs();
        return new DriveFolder(root);
    }

    public DriveFolder getFolder(GoogleApiClient client, DriveId id) {
        return new DriveFolder(id.file);
    }

    public DriveFile getFile(GoogleApiClient client, DriveId id) {
        return new DriveFile(id.file);
    }

    /** Contents for a new file: write them, then pass them to DriveFolder.createFile. */
    public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client) {
        DriveContents contents = new DriveContents(null, DriveFile.MODE_WRITE_ONLY, new byte[0]);
        return new PendingResult<>(new DriveContentsResult(Drive.SUCCESS, contents));
    }
}
