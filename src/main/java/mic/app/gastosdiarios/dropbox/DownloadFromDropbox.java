/*
 * Downloads a named file from a Dropbox folder into a temp file on external storage, then offers
 * to restore it over the app database. The constructor builds and shows a progress dialog.
 * doInBackground lists the folder, finds the file by exact name and streams it into the temp file.
 * On failure it stores an error text in messageError instead of touching views. onPostExecute
 * shows the outcome and, after a successful download, a yes/no dialog whose Yes handler copies the
 * temp file onto the database.
 */
package mic.app.gastosdiarios.dropbox;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxParseException;
import com.dropbox.client2.exception.DropboxPartialFileException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.utils.CustomDialog;
import mic.app.gastosdiarios.utils.Function;

public class DownloadFromDropbox extends AsyncTask<Void,Long,Boolean> {
    /**
     * mFileName is the exact Dropbox file name to look for, dropboxDir is the folder listed, and
     * messageError carries the failure text from the background thread to onPostExecute.
     */
    private String mFileName,dropboxDir,messageError;
    private Context context;
    private Activity activity;
    private Function func;
    private DropboxAPI<?> dropboxAPI;
    /**
     * Volatile because onCancelled sets it on the UI thread while doInBackground reads it on the
     * worker thread.
     */
    private volatile boolean running=true;
    /**
     * Set by doInBackground and read later by the confirm dialog's Yes handler as the source of
     * the restore.
     */
    private File tmpBackup;
    private FileOutputStream fileOutput;
    private Dialog dlg;
    private TextView textMessage;
    private Button buttonClose;
    private ProgressBar progressAction;

    /**
     * The dialog is built and shown here, so the views that onPostExecute and the restore update
     * already exist when they are used.
     */
    public DownloadFromDropbox(Context context, Activity activity,DropboxAPI<?> dropboxAPI, String dropboxDir,String file){
        this.context=context;
        this.activity=activity;
        this.dropboxAPI=dropboxAPI;
        this.dropboxDir=dropboxDir;
        mFileName=file;
        func=new Function(context);
        dlg = new Dialog(context);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(R.layout.dialog_connection_dropbox);
        progressAction=(ProgressBar)dlg.findViewById(R.id.progressAction);
        textMessage=(TextView)dlg.findViewById(R.id.textMessage);
        buttonClose=(Button)dlg.findViewById(R.id.buttonClose);
        buttonClose.setVisibility(View.GONE);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        dlg.show();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {

            // The body runs at most once: every path through it either returns or clears running.
            while (running) {
                //Get files and folder metadata from Dropbox root directory
                DropboxAPI.Entry files = dropboxAPI.metadata(dropboxDir, DropboxApi.DROPBOX_FILE_LIMIT, null, true, null);
                if (files.isDir && files.contents != null) {
                    for (DropboxAPI.Entry fileDropbox : files.contents){
                        // The first entry whose name matches exactly, with case counted, is
                        // downloaded; later duplicates are never looked at.
                        if (mFileName.equals(fileDropbox.fileName())){
                            Log.i("GastosDiarios", "exist!");
                            try{
                                // A null temp file means the app folder could not be made, and
                                // getTempBackup has already set the error text.
                                tmpBackup=getTempBackup();
                                if (tmpBackup==null){
                                    running=false;
                                    return false;
                                }
                                // Opening the stream truncates any temp file left by an earlier
                                // download before the new bytes are written.
                                fileOutput = new FileOutputStream(tmpBackup);
                                dropboxAPI.getFile(fileDropbox.path,null, fileOutput, null);
                                running=false;
                                return true;
                            }catch (FileNotFoundException e) {
                                messageError=func.getstr(R.string.message_dropbox_15);
                                running=false;
                                return false;
                            }
                        }
                    }
                    // file not found in the folder
                    running=false;
                } else {
                    messageError=func.getstr(R.string.message_dropbox_05);
                    running=false;
                    return false;
                }
            }
            // Reached only when no entry matched mFileName, or when cancellation cleared running
            // before the loop began.
            messageError=func.getstr(R.string.message_dropbox_19);
        } catch (DropboxUnlinkedException e) {
            messageError=func.getstr(R.string.message_dropbox_07);
        } catch (DropboxPartialFileException e) {
            messageError=func.getstr(R.string.message_dropbox_16);
        } catch (DropboxServerException e) {
            // No case changes the outcome; every server status falls through to the message taken
            // from the error body below.
            int status=e.error;
            switch (status){
                case DropboxServerException._304_NOT_MODIFIED:
                    // won't happen since we don't pass in revision with metadata
                    break;
                case DropboxServerException._401_UNAUTHORIZED:
                    // Unauthorized
                    break;
                case DropboxServerException._403_FORBIDDEN:
                    // Not allowed to access this
                    break;
                case DropboxServerException._404_NOT_FOUND:
                    // path not found
                    break;
                case DropboxServerException._406_NOT_ACCEPTABLE:
                    // too many entries to return
                    break;
                case DropboxServerException._415_UNSUPPORTED_MEDIA:
                    // unsupported media
                    break;
                case DropboxServerException._507_INSUFFICIENT_STORAGE:
                    // user is over quota
                    break;
                default:
                    // Something else
                    break;
            }
            // This gets the Dropbox error, translated into the user's language
            messageError=e.body.userError;
            // When Dropbox gives no user-facing text, the technical error text is shown instead.
            if (messageError==null){
                messageError=e.body.error;
            }
        } catch (DropboxIOException e) {
            messageError=func.getstr(R.string.message_dropbox_10);
        } catch (DropboxParseException e) {
            messageError=func.getstr(R.string.message_dropbox_11);
        } catch (DropboxException e) {
            messageError=func.getstr(R.string.message_dropbox_12);
            // Unknown error
        }
        // Every exception path and the not-found path return false, so onPostExecute shows
        // messageError.
        return false;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Clearing running stops the loop, but a download that is already running is not
        // interrupted by this flag.
        running=false;
        dlg.dismiss();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // A true result means the file is now in tmpBackup, so the user is asked whether to
        // restore it.
        if(result){
            textMessage.setText(func.getstr(R.string.message_dropbox_17));
            dialogConfirm();
        }else{
            textMessage.setText(messageError);
        }
        // Success and failure both end with the close button shown and the progress bar hidden.
        buttonClose.setVisibility(View.VISIBLE);
        progressAction.setVisibility(View.GONE);
    }

    /**
     * Creates the app folder on external storage if needed and returns
     * <app_folder>/temp/database.db, creating the "temp" subfolder if needed. Returns null if the
     * app folder cannot be made, with message_attention_05 as the error. It runs in the background
     * task, so it leaves the views to onPostExecute.
     */
    private File getTempBackup(){
        File sdCard= Environment.getExternalStorageDirectory();
        File dir=new File (sdCard,"/"+func.getstr(R.string.app_folder));
        File tempFile=null;
        if(dir.exists() || dir.mkdir()) {
           tempFile = new File(sdCard, "/"+func.getstr(R.string.app_folder)+"/temp/database.db");
            tempFile.getParentFile().mkdir();
            try {
                tempFile.createNewFile();
            } catch (IOException e) {
                Log.i("GastosDiarios", e.getMessage());
                e.printStackTrace();
            }
        }else{
            messageError=func.getstr(R.string.message_attention_05);
        }
        return tempFile;
    }

    private void dialogConfirm(){
        CustomDialog customDialog=new CustomDialog(context,activity);
        // The confirm dialog is built only if the activity is still alive, since the task can
        // finish after the user has left.
        if(!activity.isFinishing()) {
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
                    // The restore target is the app's internal database file named "database"; Yes
                    // overwrites it with the downloaded copy and reports the result in the
                    // progress dialog.
                    File db= new File(context.getDatabasePath("database").toString());
                    boolean succesRestore=copyFile(tmpBackup,db);
                    if (succesRestore){
                        textMessage.setText(func.getstr(R.string.message_information_02));
                    }else{
                        textMessage.setText(func.getstr(R.string.message_attention_04));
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

    /**
     * Returns false when the external storage root is not writable, with message_attention_07
     * shown, or when any exception occurs, with a toast; otherwise it returns true after copying.
     */
    public boolean copyFile(File src, File dst){
        boolean copied=true;
        try {
            File sd = Environment.getExternalStorageDirectory();

            // The write check is made on the external storage root, not on dst's own directory.
            if (sd.canWrite()) {

                if(!dst.exists()){
                    dst.createNewFile();
                }

                FileChannel fromChannel = new FileInputStream(src).getChannel();
                FileChannel toChannel = new FileOutputStream(dst).getChannel();

                // Copies from position 0 for the source's full size, so dst receives the whole
                // source file starting at its first byte.
                toChannel.transferFrom(fromChannel, 0, fromChannel.size());

                fromChannel.close();
                toChannel.close();
            }else{
                textMessage.setText(func.getstr(R.string.message_attention_07));
                copied=false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // The exception's message is shown to the user as a long toast, and the method reports
            // failure.
            Toast.makeText(context, ex.getMessage().toString(), Toast.LENGTH_LONG).show();
            copied=false;
        }
        return copied;
    }
}
