/*
 * Uploads one local file on an AsyncTask to the Dropbox folder dropboxDir under the file's own
 * name, replacing any remote file of that name. The constructor builds and shows a progress dialog
 * whose close button stays hidden until onPostExecute. onPostExecute then swaps the progress bar
 * for either a success text or the message that doInBackground stored in messageError. Cancelling
 * the task dismisses the dialog instead.
 */
package mic.app.gastosdiarios.dropbox;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.DropboxAPI.UploadRequest;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxFileSizeException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxParseException;
import com.dropbox.client2.exception.DropboxPartialFileException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.utils.Function;

public class UploadToDropbox extends AsyncTask<Void, Long, Boolean> {

	private Dialog dlg;
	private ProgressBar progressAction;
	private TextView textMessage;
	private Button buttonClose;
	private Function func;

	private DropboxAPI<?> dropboxAPI;
	private String dropboxDir;
	private File file;
	private String messageError;
	/**
	 * Cleared by onCancelled and after a completed upload; the loop checks it before each attempt.
	 */
	private volatile boolean running = true;

	public UploadToDropbox(Context context, DropboxAPI<?> dropboxAPI, String dropboxDir, File file) {
		this.dropboxAPI = dropboxAPI;
		this.dropboxDir = dropboxDir;
		this.file = file;

		func = new Function(context);

		dlg = new Dialog(context);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(R.layout.dialog_connection_dropbox);

		progressAction = (ProgressBar) dlg.findViewById(R.id.progressAction);
		textMessage = (TextView) dlg.findViewById(R.id.textMessage);
		buttonClose = (Button) dlg.findViewById(R.id.buttonClose);

		buttonClose.setVisibility(View.GONE);

		buttonClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

		dlg.show();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		boolean success = false;
		try {

			while (!success && running) {

				FileInputStream fis = new FileInputStream(file);
				String path = dropboxDir + file.getName();
				UploadRequest request;

				// Passes the file length as the byte count. A null request leaves success false,
				// so the loop tries again with a new stream.
				request = dropboxAPI.putFileOverwriteRequest(path, fis, file.length(), null);

				if (request != null) {
					request.upload();
					success = true;
					running = false;
				}

			}

		} catch (DropboxUnlinkedException e) {
			// The subclass catches come before DropboxException because Java rejects a catch that
			// an earlier superclass catch makes unreachable. Each catch returns false with its own
			// message.
			messageError = func.getstr( R.string.message_dropbox_07);
			return false;
		} catch (DropboxFileSizeException e) {
			messageError = func.getstr( R.string.message_dropbox_08);
			return false;
		} catch (DropboxPartialFileException e) {
			messageError = func.getstr( R.string.message_dropbox_09);
			return false;
		} catch (DropboxServerException e) {
			// Prefers the server's user-facing text and falls back to its technical error text.
			messageError = e.body.userError;
			if (messageError == null)
				messageError = e.body.error;
			return false;
		} catch (DropboxIOException e) {
			messageError = func.getstr( R.string.message_dropbox_10);
			return false;
		} catch (DropboxParseException e) {
			messageError = func.getstr( R.string.message_dropbox_11);
			return false;
		} catch (DropboxException e) {
			messageError = func.getstr( R.string.message_dropbox_12);
			return false;
		} catch (FileNotFoundException e) {
			// There is no return here: success is still false, so the method returns false and
			// onPostExecute shows this message with the file name.
			messageError = func.getstr( R.string.message_attention_13) + " " + file.getName();
		}
		return success;

	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		running = false;
		// onPostExecute does not run after cancellation, so the dialog is dismissed here instead
		// of being left open.
		dlg.dismiss();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			textMessage.setText( func.getstr( R.string.message_dropbox_13));
		} else {
			textMessage.setText(messageError);
		}
		// The close button appears only now, so it cannot dismiss the dialog while the upload
		// runs.
		buttonClose.setVisibility(View.VISIBLE);
		progressAction.setVisibility(View.GONE);
	}

}
