/*
 * Sends one email through GmailSender on a background thread and tells the user how it went. The
 * constructor builds the sender and loads the success and failure texts. The framework then runs
 * onPreExecute on the UI thread to show a non-cancelable progress dialog, doInBackground off the
 * UI thread to send, and onPostExecute back on the UI thread to dismiss the dialog and show a
 * toast. The text returned by sendMail passes between the threads in a field, not through the
 * task's result.
 */
package mic.app.gastosdiarios.mail;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import mic.app.gastosdiarios.R;

public class SendEmail extends AsyncTask<String, Void, String> {

    private ProgressDialog dlg;
    private GmailSender mail;
    private Context context;
    /**
     * Read in both onPreExecute and onPostExecute, so set it before execute is called; when false,
     * no dialog or toast appears.
     */
    private boolean processVisibility = true;
    /**
     * Starts empty, so a send that leaves no error text counts as success.
     */
    private String exceptionError = "";
    private String messageSuccess;
    private String messageError;
    private String to;

    public SendEmail(Context contextApp, String user, String pass, String dest, String subject, String content) {
        context = contextApp;
        to = dest;
        // The user value fills two of the sender's arguments.
        mail = new GmailSender(user, pass, user, dest, subject, content);
        // Both messages are read here on the calling thread, so onPostExecute only has to join
        // strings.
        messageSuccess = context.getResources().getString(R.string.message_toast_15);
        messageError = context.getResources().getString(R.string.message_toast_16);
    }

    public void setVisibility(boolean visible) {
        processVisibility = visible;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(processVisibility) {
            dlg = new ProgressDialog(context);
            dlg.setMessage(context.getResources().getString(R.string.message_progress_06) + "\n" + to);
            dlg.setCancelable(false);
            dlg.show();
        }
    }

    @Override
    protected String doInBackground(String... params) {
        // null is returned, so onPostExecute ignores its result argument and reads exceptionError
        // instead.
        exceptionError = mail.sendMail();
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if(processVisibility) {
            dlg.dismiss();
            // Empty error text means success; otherwise the error text is added on a new line
            // after the generic failure message.
            if (exceptionError.isEmpty()) {
                Toast.makeText(context, messageSuccess, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, messageError + "\n" + exceptionError, Toast.LENGTH_LONG).show();
            }
        }
    }

}
