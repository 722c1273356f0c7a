/*
 * Copies a local file, usually the app database, into a named folder at the root of the user's
 * Google Drive once the Drive client connects. onConnected reads the file names and MIME type from
 * shared preferences and starts a chain of asynchronous callbacks. The chain finds or creates the
 * app folder, then either overwrites a same-titled file in it or creates a new one. Each step's
 * failure ends the chain with a message in the dialog. Every outcome goes through updateMessage,
 * which swaps the progress bar for the close button.
 */
package mic.app.gastosdiarios.drive;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.utils.Function;

public class UploadToDrive extends GoogleDriveApi {
    /**
     * fileName is the title used on Drive, fileSource is the local path read from, and mimeType
     * labels the upload; onConnected fills all three before any Drive call reads them.
     */
    private String fileName, fileSource, mimeType;
    private ProgressBar progressAction;
    private TextView textMessage;
    private Button buttonClose;
    /**
     * Starts false and is only assigned inside the branch that already requires it to be true, so
     * updateMessage always takes its first branch.
     */
    private boolean update=false;

    @Override
    public void onConnected(Bundle connectionHint) {
        // The superclass handler runs first, and the layout is set before the views below are
        // looked up.
        super.onConnected(connectionHint);
        setContentView(R.layout.dialog_connection_drive);
        Function func=new Function(this);
        SharedPreferences preferences=func.getSharedPreferences();
        // Missing preferences fall back to defaults, so with nothing stored, the local relative
        // path "database.db" is uploaded as a Drive file titled "database.db" with type
        // text/plain.
        fileName=preferences.getString("file_drive","database.db");
        fileSource=preferences.getString("file_device","database.db");
        mimeType=preferences.getString("file_mime_type","text/plain");
        progressAction=(ProgressBar)findViewById(R.id.progressAction);
        textMessage=(TextView)findViewById(R.id.textMessage);
        buttonClose=(Button)findViewById(R.id.buttonClose);
        // Hidden while the upload runs; updateMessage shows it once a result or error message is
        // set.
        buttonClose.setVisibility(View.GONE);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The upload starts with the folder lookup; every later step is started from the previous
        // step's callback.
        searchFolderOnRoot(func.getstr(R.string.app_folder));
    }

    //Searching for folder
    private void searchFolderOnRoot(final String folderName){
        // The query matches only the title among the root's children, so it can return files and
        // trashed items as well; the loop below filters them.
        final DriveFolder folderRoot= Drive.DriveApi.getRootFolder(getGoogleApiClient());
        Query query=new Query.Builder()
                .addFilter(Filters.eq(SearchableField.TITLE,folderName))
                .build();
        folderRoot.queryChildren(getGoogleApiClient(),query).setResultCallback(new ResultCallback<DriveApi.MetadataBufferResult>() {
            @Override
            public void onResult(DriveApi.MetadataBufferResult metadataBufferResult) {
                // A failed query shows its message and stops there: its buffer is not read.
                if(!metadataBufferResult.getStatus().isSuccess()){
                    updateMessage(R.string.message_drive_03);
                    return;
                }
                boolean exist=false; DriveId folderId=null;
                MetadataBuffer metadataBuffer=metadataBufferResult.getMetadataBuffer();
                for(int i=0;i<metadataBuffer.getCount();i++){
                    Metadata meta= metadataBuffer.get(i);
                    // The first child that is both a folder and not trashed wins, so a plain file
                    // with the folder's title is ignored and a new folder gets created.
                    if(meta.isFolder() && !meta.isTrashed()) {
                        folderId=meta.getDriveId();
                        exist=true;
                        break;
                    }
                }
                //folder exist or not
                if (exist){
                    searchFileOnFolder(folderId);
                }else{
                    // No file search follows here, because a folder created just now holds no
                    // file; createFolder goes straight to newFileInFolder.
                    createFolder(folderName,folderRoot);
                }
            }
        });
    }
    //Create folder
    private void createFolder(String folderName, DriveFolder folderRoot) {
        Log.i("GastosDiarios", "Folder doesn't exist, App will create the Folder");
        MetadataChangeSet metadataChangeSet = new MetadataChangeSet.Builder()
                .setTitle(folderName)
                .build();
        // The folder is created under the same root that was searched, so the next run's lookup
        // finds it.
        folderRoot.createFolder(getGoogleApiClient(), metadataChangeSet)
                .setResultCallback(new ResultCallback<DriveFolder.DriveFolderResult>() {
                    @Override
                    public void onResult(DriveFolder.DriveFolderResult driveFolderResult) {
                        // On failure the message is shown and getDriveFolder() is not used.
                        if(!driveFolderResult.getStatus().isSuccess()){
                            updateMessage(R.string.message_drive_04);
                            return;
                        }
                        // The new folder's id is handed on, so the file is created inside it.
                        newFileInFolder(driveFolderResult.getDriveFolder().getDriveId());
                    }
                });
    }
    //Search file on folder
    private void searchFileOnFolder(final DriveId folderId){
        Log.i("GastosDiarios", "Folder exist, App will create a File inside");
        // Searches within the found folder for a child titled fileName.
        final DriveFolder folder =Drive.DriveApi.getFolder(getGoogleApiClient(),folderId);
        Query query= new Query.Builder()
                .addFilter(Filters.eq(SearchableField.TITLE,fileName))
                .build();
        folder.queryChildren(getGoogleApiClient(),query)
                .setResultCallback(new ResultCallback<DriveApi.MetadataBufferResult>() {
                    @Override
                    public void onResult(DriveApi.MetadataBufferResult metadataBufferResult) {
                        if(!metadataBufferResult.getStatus().isSuccess()){
                            updateMessage(R.string.message_drive_05);
                            return;
                        }
                        boolean exist=false; DriveId fileId=null;
                        MetadataBuffer metadataBuffer=metadataBufferResult.getMetadataBuffer();
                        for(int i=0;i<metadataBuffer.getCount();i++){
                            Metadata meta= metadataBuffer.get(i);
                            // Unlike the folder search, there is no isFolder check: the first
                            // non-trashed child with the title is overwritten, whatever its type.
                            if(!meta.isTrashed()) {
                                fileId = meta.getDriveId();
                                exist=true;
                                break;
                            }
                        }
                        if (exist){
                            //File Exist, now update file
                            overwriteFileInFolder(fileId);

                        }else{
                            //File doesn't Exist, now create file
                            newFileInFolder(folderId);
                        }

                    }
                });
    }
    //File doesn't Exist, now create file
    private void newFileInFolder(final DriveId folderId){
        Log.i("GastosDiarios", "File doesn't exist, App will create the file");
        // Asks Drive for an empty contents buffer, fills it from the local file, and only then
        // attaches it to a new file in the folder.
        Drive.DriveApi.newDriveContents(getGoogleApiClient())
                .setResultCallback(new ResultCallback<DriveApi.DriveContentsResult>() {
                    @Override
                    public void onResult(DriveApi.DriveContentsResult driveContentsResult) {
                        if (!driveContentsResult.getStatus().isSuccess()){
                            updateMessage(R.string.message_drive_06);
                            return;
                        }
                        // If the local copy fails, no Drive file is created and only the failure
                        // message is shown.
                        if(uploadOutputSream(driveContentsResult.getDriveContents().getOutputStream())){
                            DriveFolder folder=Drive.DriveApi.getFolder(getGoogleApiClient(),folderId);
                            folder.createFile(getGoogleApiClient(),createMetadata(fileName),driveContentsResult.getDriveContents());
                            // The success message is set right after createFile is called; the
                            // result of that call is not read.
                            updateMessage(R.string.message_drive_10);
                        }else{
                            updateMessage(R.string.message_drive_09);
                        }

                    }
                });
    }
    //File Exist, now overwrite file
    private void overwriteFileInFolder(final DriveId fileId){
        Log.i("GastosDiarios", "File exist, App will update the file");
        final DriveFile fileDrive= Drive.DriveApi.getFile(getGoogleApiClient(),fileId);
        // The existing file is opened write-only, the local bytes are written into its contents,
        // and they are committed in the nested callback.
        fileDrive.open(getGoogleApiClient(),DriveFile.MODE_WRITE_ONLY,null)
                .setResultCallback(new ResultCallback<DriveApi.DriveContentsResult>() {
                    @Override
                    public void onResult(DriveApi.DriveContentsResult driveContentsResult) {
                        if (!driveContentsResult.getStatus().isSuccess()){
                            updateMessage(R.string.message_drive_07);
                            return;
                        }
                        if(uploadOutputSream(driveContentsResult.getDriveContents().getOutputStream())){
                            // The commit stores the written bytes and also sets the title, MIME
                            // type and star again through createMetadata.
                            driveContentsResult.getDriveContents().commit(getGoogleApiClient(),createMetadata(fileName)).setResultCallback(new ResultCallback<Status>() {
                                @Override
                                public void onResult(Status status) {
                                    if(!status.isSuccess()){
                                        updateMessage(R.string.message_drive_08);
                                    }else{
                                        updateMessage(R.string.message_drive_10);
                                    }
                                }
                            });
                        }else{
                            updateMessage(R.string.message_drive_09);
                        }

                    }
                });
    }
    //Upload file
    private boolean uploadOutputSream(OutputStream outputStream) {
        // Returns true only when the whole local file has been read and written without an
        // exception; both callers branch on this value.
        boolean uploaded=false;
        try {
            File files=new File(fileSource);
            InputStream inputStream = new FileInputStream(files);
            // Bytes are copied in 256-byte chunks; a 1000-byte file goes out as three full chunks
            // and a final read of 232 bytes.
            byte[] buffer = new byte[256];
            int bytesReaded;
            while ((bytesReaded = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesReaded);
            }
            inputStream.close();
            uploaded=true;
        } catch (FileNotFoundException f) {
            // A missing or unreadable local file shows message_drive_09 here, and the caller then
            // shows the same message again when it gets false.
            updateMessage(R.string.message_drive_09);
            Log.i("GastosDiarios",f.getMessage());
            f.printStackTrace();
        } catch (IOException e) {
            updateMessage(R.string.message_drive_09);
            Log.i("GastosDiarios",e.getMessage());
            e.printStackTrace();
        }
        return uploaded;
    }
    //Create metadata
    private MetadataChangeSet createMetadata(String fileName){
        // Every uploaded or overwritten file is titled with the given name, takes the MIME type
        // from preferences and is starred.
        return new MetadataChangeSet.Builder()
                .setTitle(fileName)
                .setMimeType(mimeType)
                .setStarred(true)
                .build();
    }
    //Update message
    private void updateMessage(int message){
        // Each call replaces the dialog text, reveals the close button and hides the progress bar,
        // so whichever message comes last is what stays on screen.
        textMessage.setText(message);
        if(!update){
            buttonClose.setVisibility(View.VISIBLE);
            progressAction.setVisibility(View.GONE);
        }else{
            update=true;
        }
    }
}
