/*
 * Wraps the Dropbox Core SDK for the app. The constructor builds an AndroidAuthSession from an
 * access token pair kept in SharedPreferences, or an unauthenticated session when no pair is
 * stored. Linking takes two calls: logIn opens the Dropbox authentication flow, then
 * completeAuthenticationDropbox, called once the user returns, finishes the session and saves the
 * token pair for later instances; logOut removes the pair. getEntries lists a remote folder on an
 * AsyncTask and reports back through the OnGetEntries callbacks. uploadFile and downloadFile pass
 * the shared DropboxAPI and the remote app folder to separate tasks, or show an attention dialog
 * when isLinked is false.
 */
package mic.app.gastosdiarios.dropbox;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.DropboxAPI.Entry;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;
import com.dropbox.client2.session.TokenPair;

import java.io.File;
import java.util.List;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.utils.Function;
import mic.app.gastosdiarios.utils.Theme;

public class DropboxApi {

	/**
	 * Callbacks for getEntries, run on the UI thread: onStarting before the request, onFinished
	 * with the listing or null.
	 */
	public interface OnGetEntries {
		void onStarting();
		void onFinished(List<Entry> entries);
	}

	private static final String LOGCAT = DropboxAPI.class.getSimpleName();

	private final static String APP_KEY = "YOUR_APP_KEY";
	private final static String APP_SECRET = "YOUR_APP_SECRET";
	/**
	 * Upper bound on the entries asked for in one metadata call in getEntries; it is
	 * package-visible, so other classes in this package can read it.
	 */
	static final int DROPBOX_FILE_LIMIT = 1000;

	private final static String ACCESS_KEY_NAME = "ACCESS_KEY";
	private final static String ACCESS_SECRET_NAME = "ACCESS_SECRET";

	private SharedPreferences preferences;
	private Context context;
	private Activity activity;
	private DropboxAPI<AndroidAuthSession> dropboxAPI;
	private Function func;
	private String dropboxFolder;

	public DropboxApi(Context context, Activity activity) {
		super();
		this.context = context;
		this.activity = activity;
		func = new Function(context);
		preferences = func.getSharedPreferences();
		// The remote folder has a leading and a trailing slash, so a file name can be appended
		// directly: with app_folder "Data" and file "a.db" the upload path is "/Data/a.db".
		dropboxFolder = "/" + func.getstr( R.string.app_folder) + "/";
		
		// The session is built before the DropboxAPI, so a stored token pair is reused without a
		// new login.
		AndroidAuthSession session = buildSession();
		dropboxAPI = new DropboxAPI<AndroidAuthSession>(session);
	}
	
	private AndroidAuthSession buildSession() {
		AppKeyPair appKeyPair = new AppKeyPair(APP_KEY, APP_SECRET);
		AndroidAuthSession session;

		String[] stored = getKeysToken();
		// Only a complete pair is used; if either part is missing, the session starts
		// unauthenticated and needs logIn.
		if (stored != null) {
			AccessTokenPair accessToken = new AccessTokenPair(stored[0], stored[1]);
			session = new AndroidAuthSession(appKeyPair, Session.AccessType.DROPBOX, accessToken);
		} else {
			session = new AndroidAuthSession(appKeyPair);
		}

		return session;
	}

	/**
	 * Meant to run after the authentication flow returns to the app, and does nothing unless the
	 * session reports success. Saving the tokens lets buildSession restore the link on the next
	 * construction. If finishing fails, a toast shows the exception message.
	 */
	public void completeAuthenticationDropbox() {
		AndroidAuthSession session = dropboxAPI.getSession();
		if (session.authenticationSuccessful()) {
			try {
				session.finishAuthentication();
				TokenPair tokens = session.getAccessTokenPair();
				storeKeysToken(tokens.key, tokens.secret);
			} catch (IllegalStateException e) {
				showToast(func.getstr( R.string.message_dropbox_01) + " " + e.getMessage());
			}
		}
	}

	/**
	 * Lists the Dropbox root folder.
	 */
	public void getEntries(OnGetEntries callbacks){
		getEntries( "/", callbacks);
	}
	
	/**
	 * Lists the children of path off the UI thread; onFinished receives null when path is not a
	 * folder or the listing fails.
	 */
	public void getEntries(String path, final OnGetEntries callbacks) {
		AsyncTask<String, Long, List<Entry>> asyncTask = new AsyncTask<String, Long, List<Entry>>() {
			volatile boolean running = true;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if(callbacks != null){
					callbacks.onStarting();
				}
			}
			@Override
			protected List<Entry> doInBackground( String... params ) {
				boolean success = false;
				List<Entry> entries = null;
				// A failed request ends the loop and onFinished receives null; cancelling the task
				// also ends it.
				while (!success && running) {
					try {

						// Asks for at most DROPBOX_FILE_LIMIT entries with their contents; larger
						// folders make the call fail.
						Entry dirent = dropboxAPI.metadata(params[0], DROPBOX_FILE_LIMIT, null, true, null);
						if ( !dirent.isDir ){
							entries =  null;
						} else {
							entries = dirent.contents;
						}
						success = true;
						
					} catch (DropboxException e) {
						Log.e(LOGCAT, e.getMessage());
						break;
					}
				}
				return entries;
			}
			@Override
			protected void onPostExecute(List<Entry> result) {
				super.onPostExecute(result);
				if(callbacks != null){
					callbacks.onFinished(result);
				}
			}
			@Override
			protected void onCancelled() {
				super.onCancelled();
				// Keeps the loop from starting another request, but does not interrupt a request
				// already in progress.
				running = false;
			}
		};
		
		asyncTask.execute(path);
		
	}

	/**
	 * Reads the integer preference "dropbox", not the stored tokens. Only the value 1 counts as
	 * linked, and a missing entry reads as 0.
	 */
	public boolean isLinked() {
		int option = preferences.getInt( "dropbox", 0);
		return (option != 1 ? false : true);
	}

	public void logIn() {
		dropboxAPI.getSession().startAuthentication( context);
	}

	/**
	 * The tokens are removed first, so a later DropboxApi builds an unauthenticated session; the
	 * current session is then unlinked.
	 */
	public void logOut() {
		clearKeysToken();
		dropboxAPI.getSession().unlink();
		showToast( func.getstr(R.string.message_dropbox_03));
	}

	private String[] getKeysToken() {
		String[] ret = null;
		String key = preferences.getString(ACCESS_KEY_NAME, null);
		String secret = preferences.getString(ACCESS_SECRET_NAME, null);
		if (key != null && secret != null) {
			ret = new String[2];
			ret[0] = key;
			ret[1] = secret;
		} else {
			ret = null;
		}
		return ret;
	}

	private void clearKeysToken() {
		preferences.edit().remove(ACCESS_KEY_NAME).apply();
		preferences.edit().remove(ACCESS_SECRET_NAME).apply();
	}

	/**
	 * getKeysToken returns the pair only when both entries are present.
	 */
	private void storeKeysToken(String key, String secret) {
		preferences.edit().putString(ACCESS_KEY_NAME, key).apply();
		preferences.edit().putString(ACCESS_SECRET_NAME, secret).apply();
	}

	/**
	 * The upload task shows its own progress dialog; when not linked, only the attention dialog
	 * appears.
	 */
	public void uploadFile(final File file){
		if (isLinked()) {			
			new UploadToDropbox(context, dropboxAPI, dropboxFolder, file).execute();
		}
		else {
			dialogNoLinked();
		}
	}
	
	public void downloadFile(final String fileName){
		if (isLinked()) {
			File sd = Environment.getExternalStorageDirectory();
			File sdDir = new File(sd, "/" + func.getstr( R.string.app_folder));
			// mkdir creates only the last folder level. If the folder is missing and cannot be
			// made, a toast is shown and no download starts.
			if(!sdDir.exists() && !sdDir.mkdir()){
				showToast( func.getstr(R.string.message_dropbox_04));
			} 
			else {
				new DownloadFromDropbox(context, activity, dropboxAPI, dropboxFolder, fileName).execute();
			}
		}
		else {
			dialogNoLinked();
		}
	}
	
	/**
	 * Tells the user that Dropbox is not linked. The dialog is styled through Theme on its content
	 * view, and its OK button dismisses it.
	 */
	private void dialogNoLinked(){
		final Dialog dlg = new Dialog( context );
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(R.layout.dialog_attention);
		
		Theme appTheme = new Theme(context, dlg.getWindow().getDecorView().findViewById(android.R.id.content));
		appTheme.setTitleDialog( R.id.titleDialog);
		appTheme.setDialogLayout( R.id.layoutMain);
		appTheme.setDialogRelativeLayout( R.id.relativeLayoutMain);
		TextView textLine1 = appTheme.setTextDialog( R.id.textLine1);
		TextView textLine2 = appTheme.setTextDialog( R.id.textLine2);
		
		textLine1.setText( R.string.message_dropbox_07);
		textLine2.setText( R.string.message_dropbox_18);
		
		final Button buttonClose = appTheme.setButton( R.id.buttonOk);
		
		buttonClose.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) { 
				dlg.dismiss(); 
			}
		});
		
		dlg.show();  
	}
	
	private void showToast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

}
