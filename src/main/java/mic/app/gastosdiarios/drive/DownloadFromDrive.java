/*
 * Restores the database from a Drive copy as a chain of asynchronous steps, each started from the
 * previous step's callback: find the app folder in the Drive root, find database.db in it, read it
 * into a temp file on external storage, ask the user, then copy it over the app database. Whenever
 * a step fails, the chain stops in updateMessage, which shows the reason, hides the progress bar
 * and reveals Close. tmpBackup is written by saveTempBackup and read by the dialog's Yes button,
 * and the dialog is only built after a successful save.
 */
package mic.app.gastosdiarios.drive;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.files.FileManager;
import mic.app.gastosdiarios.utils.CustomDialog;
import mic.app.gastosdiarios.utils.Function;

/**
 * Activity that restores the database from the backup that UploadToDrive left on Google Drive: it
 * looks for the app folder in the Drive root and "database.db" in it, reads it to
 * <app_folder>/temp/database.db and, once the user confirms, copies it over the app database.
 */
public class DownloadFromDrive extends GoogleDriveApi {
    /**
     * Used both as the Drive title filter inside the app folder and as the name of the local temp
     * file.
     */
    private static final String FILE_NAME = "database.db";
    private Function func;
    /**
     * Stays null until saveTempBackup runs; the Yes button copies from it.
     */
    private File tmpBackup;
    private ProgressBar progressAction;
    private TextView textMessage;
    private Button buttonClose;

    /**
     * Every step starts here, after the Drive client connects, as in UploadToDrive.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        super.onConnected(connectionHint);
        // The base class reconnects on every resume, so onConnected can run again after a pause;
        // each run rebuilds the screen and starts the search over from the root.
        setContentView(R.layout.dialog_connection_drive);
        func = new Function(this);
        progressAction = (ProgressBar) findViewById(R.id.progressAction);
        textMessage = (TextView) findViewById(R.id.textMessage);
        buttonClose = (Button) findViewById(R.id.buttonClose);
        // Hidden while work is in progress; updateMessage shows it when the chain stops, either on
        // an error or at the end.
        buttonClose.setVisibility(View.GONE);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // First link of the chain; nothing touches Drive before the client is connected.
        searchFolderOnRoot(func.getstr(R.string.app_folder));
    }

    //Searching for folder
    private void searchFolderOnRoot(String folderName) {
        DriveFolder folderRoot = Drive.DriveApi.getRootFolder(getGoogleApiClient());
        // The query matches the title only, so files and trashed items with the same name also
        // come back; findChild sorts them out.
        Query query = new Query.Builder()
                .addFilter(Filters.eq(SearchableField.TITLE, folderName))
                .build();
        folderRoot.queryChildren(getGoogleApiClient(), query).setResultCallback(new ResultCallback<DriveApi.MetadataBufferResult>() {
            @Override
            public void onResult(DriveApi.MetadataBufferResult metadataBufferResult) {
                if (!metadataBufferResult.getStatus().isSuccess()) {
                    updateMessage(R.string.message_drive_03);
                    return;
                }
                // true keeps only a folder that is not in the trash; a file with the folder's name
                // is skipped.
                DriveId folderId = findChild(metadataBufferResult.getMetadataBuffer(), true);
                if (folderId != null) {
                    searchFileOnFolder(folderId);
                } else {
                    // The same message is shown whether the folder or the file is missing.
                    updateMessage(R.string.message_drive_11);
                }
            }
        });
    }

    //Search file on folder
    private void searchFileOnFolder(DriveId folderId) {
        DriveFolder folder = Drive.DriveApi.getFolder(getGoogleApiClient(), folderId);
        Query query = new Query.Builder()
                .addFilter(Filters.eq(SearchableField.TITLE, FILE_NAME))
                .build();
        folder.queryChildren(getGoogleApiClient(), query).setResultCallback(new ResultCallback<DriveApi.MetadataBufferResult>() {
            @Override
            public void onResult(DriveApi.MetadataBufferResult metadataBufferResult) {
                if (!metadataBufferResult.getStatus().isSuccess()) {
                    updateMessage(R.string.message_drive_05);
                    return;
                }
                // false picks the first untrashed entry that is not a folder.
                DriveId fileId = findChild(metadataBufferResult.getMetadataBuffer(), false);
                if (fileId != null) {
                    downloadFile(fileId);
                } else {
                    updateMessage(R.string.message_drive_11);
                }
            }
        });
    }

    // The first untrashed child that is (or is not) a folder
    private DriveId findChild(MetadataBuffer metadataBuffer, boolean folder) {
        // Walks the buffer in the order the query returned it; with two live matches the first one
        // listed wins, and an empty buffer gives null.
        for (int i = 0; i < metadataBuffer.getCount(); i++) {
            Metadata meta = metadataBuffer.get(i);
            if (meta.isFolder() == folder && !meta.isTrashed()) {
                return meta.getDriveId();
            }
        }
        return null;
    }

    //Read the file into the temp backup
    private void downloadFile(DriveId fileId) {
        DriveFile fileDrive = Drive.DriveApi.getFile(getGoogleApiClient(), fileId);
        // Opens the file read-only; the null listener means no download progress is reported.
        fileDrive.open(getGoogleApiClient(), DriveFile.MODE_READ_ONLY, null)
                .setResultCallback(new ResultCallback<DriveApi.DriveContentsResult>() {
                    @Override
                    public void onResult(DriveApi.DriveContentsResult driveContentsResult) {
                        if (!driveContentsResult.getStatus().isSuccess()) {
                            updateMessage(R.string.message_drive_07);
                            return;
                        }
                        // The stream is read to its end before discard releases the contents. When
                        // the save fails, saveTempBackup has already shown its message, so nothing
                        // more is done here.
                        boolean saved = saveTempBackup(driveContentsResult.getDriveContents().getInputStream());
                        // Runs whether or not the save worked, so the open contents are released
                        // in both cases.
                        driveContentsResult.getDriveContents().discard(getGoogleApiClient());
                        if (saved) {
                            updateMessage(R.string.message_drive_12);
                            dialogConfirm();
                        }
                    }
                });
    }

    // Writes <app_folder>/temp/database.db, creating the folders when needed
    private boolean saveTempBackup(InputStream inputStream) {
        // File joins the path under the external storage root, so the leading slash just separates
        // it from the root directory.
        File dir = new File(Environment.getExternalStorageDirectory(), "/" + func.getstr(R.string.app_folder) + "/temp");
        // mkdirs is only tried when the folder is missing; if it returns false, the restore stops
        // before any file is opened.
        if (!dir.exists() && !dir.mkdirs()) {
            updateMessage(R.string.message_attention_05);
            return false;
        }
        // Any earlier temp copy is replaced, because FileOutputStream truncates an existing file.
        tmpBackup = new File(dir, FILE_NAME);
        try {
            OutputStream outputStream = new FileOutputStream(tmpBackup);
            byte[] buffer = new byte[8192];
            int bytesRead;
            // read returns -1 only at the end of the stream and may fill less than the 8192-byte
            // buffer, so only bytesRead bytes are written each time; for example, a 20000-byte
            // file is written as 8192, 8192 and 3616.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            outputStream.close();
            inputStream.close();
            return true;
        } catch (IOException e) {
            // Any read or write error stops the restore here.
            updateMessage(R.string.message_dropbox_15);
            return false;
        }
    }

    // Same confirmation as the other restores, then the copy over the app database
    private void dialogConfirm() {
        // The Drive callback can arrive after the user has left the screen, so no dialog is built
        // on a finishing activity.
        if (!isFinishing()) {
            CustomDialog customDialog = new CustomDialog(this, this);
            final Dialog dlg = customDialog.buildDialog(R.layout.dialog_confirm);
            TextView textBody = customDialog.setTextDialog(R.id.textBody);
            Button buttonOk = customDialog.setButtonDialog(R.id.buttonOk);
            Button buttonCancel = customDialog.setButtonDialog(R.id.buttonCancel);
            textBody.setText(func.getstr(R.string.message_question_04));
            buttonOk.setText(func.getstr(R.string.button_yes));
            buttonCancel.setText(func.getstr(R.string.button_no));
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                    // getDatabasePath gives the app's private path of the database named
                    // "database"; the copy overwrites it there.
                    File db = getDatabasePath("database");
                    // The boolean from copyFile selects the success or failure message.
                    if (new FileManager(DownloadFromDrive.this, DownloadFromDrive.this).copyFile(tmpBackup, db)) {
                        updateMessage(R.string.message_information_02);
                    } else {
                        updateMessage(R.string.message_attention_04);
                    }
                }
            });
            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                }
            });
            dlg.show();
        }
    }

    //Update message
    private void updateMessage(int message) {
        // Each call is final for the chain: the progress bar goes away and Close appears, leaving
        // the user to leave the screen.
        textMessage.setText(message);
        buttonClose.setVisibility(View.VISIBLE);
        progressAction.setVisibility(View.GONE);
    }
}
