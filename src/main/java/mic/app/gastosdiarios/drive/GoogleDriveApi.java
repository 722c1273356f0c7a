/*
 * Base for the Drive activities. It builds one GoogleApiClient for the Drive API with file scope
 * on the first resume, connects on every resume and disconnects on every pause. Subclasses
 * override onConnected to begin their work and reach the client through getGoogleApiClient. A
 * failed connection either launches the Play services resolution, whose OK result connects again,
 * or shows the error code and closes the activity.
 */
package mic.app.gastosdiarios.drive;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;

import mic.app.gastosdiarios.R;

/**
 * Base activity of the Drive screens: it connects to Drive while it is shown and calls
 * onConnected once the connection is made.
 */
public abstract class GoogleDriveApi extends Activity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Ties the resolution screen started in onConnectionFailed to its result in onActivityResult.
     */
    private static final int REQUEST_CODE_RESOLUTION = 1;

    private GoogleApiClient mGoogleApiClient;

    @Override
    protected void onResume() {
        super.onResume();
        // Built only once; later resumes reuse the same client and just connect it again.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(Drive.API)
                    .addScope(Drive.SCOPE_FILE)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }
        mGoogleApiClient.connect();
    }

    @Override
    protected void onPause() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the resolution screen triggers a connect here; other results are
        // ignored by this method.
        if (requestCode == REQUEST_CODE_RESOLUTION && resultCode == RESULT_OK) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    /**
     * Lets the user solve the problem (pick an account...), or tells it and closes.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        if (result.hasResolution()) {
            try {
                // The return keeps the activity open while the user resolves the problem; if
                // starting the resolution throws, the code falls through to the error toast.
                result.startResolutionForResult(this, REQUEST_CODE_RESOLUTION);
                return;
            } catch (IntentSender.SendIntentException ignored) {
            }
        }
        Toast.makeText(this, getString(R.string.message_drive_01) + " " + result.getErrorCode(), Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * Null until the first onResume builds the client.
     */
    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }

}
