/*
 * Acts as the launch screen and, when protection is on, as a password gate in front of
 * ActivityMain. onCreate shows the splash layout and animation, reads the "protection" and
 * "password" preferences, and either opens the main activity after a short delay or swaps in the
 * password layout with its listeners. Those listeners share the fields holding the stored
 * password, the "1"/"2"/"3" flags and the padlock tap counter. A recovery link finds a device
 * account with an email address, asks for that account's password and mails the stored password
 * through SendEmail.
 */
package mic.app.gastosdiarios.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.regex.Pattern;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.mail.SendEmail;
import mic.app.gastosdiarios.utils.AnalyticsApplication;
import mic.app.gastosdiarios.utils.CustomDialog;
import mic.app.gastosdiarios.utils.Function;
import mic.app.gastosdiarios.utils.KeyStore;
import mic.app.gastosdiarios.utils.Theme;

/**
 * Splash screen and password check
 */
public class ActivityPassword extends AppCompatActivity {

    private SharedPreferences preferences;
    private Function func;
    /**
     * Only three has an explicit initialiser, but boolean fields default to false, so all three
     * start false; they record which of "1", "2" and "3" were tried as wrong passwords.
     */
    private boolean one, two, three = false;
    /**
     * Padlock tap counter; starting at 1 means the unlock check can first pass on the third tap.
     */
    private int counter = 1;
    private String password;
    private String protection;
    /**
     * Set in onCreate and returned by getInstance; it holds the last created instance.
     */
    private static Activity activityPassword;
    private String user;
    private CustomDialog dialog;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        Theme appTheme = new Theme( this, getWindow().getDecorView().findViewById(android.R.id.content) );
        appTheme.setRelativeLayout( R.id.relativeLayoutMain );
        appTheme.setTotalText( R.id.textAppName );
        StartAnimation();
        new KeyStore( this );
        // Load function
        func = new Function(this);
        dialog = new CustomDialog( this, this );
        activityPassword = this;
        // Load preferences
        preferences = func.getSharedPreferences();
        // Get password option
        protection = preferences.getString( "protection", "no" );
        password = preferences.getString( "password", "" );
        if ( protection.equals("si") ) {
            // Replaces the splash layout, so the theme helpers below find their views in the
            // password layout.
            setContentView(R.layout.activity_password);
            // Tracking Analytics
            handleScreenTrackingAnalytics();
            // Apply actionbar
            appTheme.setLayoutMain( R.id.layoutMain );
            appTheme.setScrollMain( R.id.scrollMain );
            appTheme.setTextView( R.id.text1 );
            Toolbar toolbar = appTheme.setToolbar( R.id.toolbar );
            setSupportActionBar(toolbar);
            // Enabled options in actionbar
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowCustomEnabled( true );
                actionBar.setDisplayShowTitleEnabled( true );
            }
            // Load screen objects
            final ImageView imagePadlock = (ImageView) findViewById( R.id.imagePadlock );
            final EditText editPassword = appTheme.setEditText( R.id.editPassword );
            Button buttonOk = appTheme.setButton( R.id.buttonOk );
            Button buttonClose = appTheme.setButton( R.id.buttonClose );
            TextView textRecover = appTheme.setTextView( R.id.textRecover );
            // Listener for images
            imagePadlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    // Example: counter starts at 1, the first two taps fail the check and raise it
                    // to 2 then 3, and the third tap passes if the field holds the stored
                    // password; that clears both preferences, turning protection off, and opens
                    // the main activity.
                    if ( counter >= 3 && password.equals( editPassword.getText().toString() ) ) {
                        func.toast( R.string.message_toast_08 );
                        preferences.edit().putString( "protection", "no" ).apply();
                        preferences.edit().putString( "password", "" ).apply();
                        startActivityMain();
                    } else counter++;
                }
            });
            // The padlock starts inert; the OK handler enables it once all three flags are set.
            imagePadlock.setClickable( false );
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    String pass = editPassword.getText().toString();
                    // A match opens ActivityMain at once with a zoom transition, without the delay
                    // used by startActivityMain.
                    if ( password.equals( pass ) ) {
                        startActivity( new Intent( ActivityPassword.this, ActivityMain.class ) );
                        overridePendingTransition( R.anim.zoom_in, R.anim.zoom_out );
                    } else {
                        // Wrong entries of "1", "2" and "3", in any order and across separate
                        // attempts, each set one flag; a stored password equal to one of them is
                        // accepted above and never sets its flag.
                        if ( pass.equals("1") ) one = true;
                        if ( pass.equals("2") ) two = true;
                        if ( pass.equals("3") ) three = true;
                        if ( one && two && three ) {
                            imagePadlock.setClickable( true );
                        }
                        func.toast( R.string.message_toast_07 );
                    }
                }
            });
            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    finish();
                }
            });
            // Recover password
            textRecover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    // An empty result means no device account name looks like an email address,
                    // which leads to the attention dialog instead of the recovery dialog.
                    user = getUserAccount();
                    if (user.isEmpty()) {
                        dialog.createDialog(R.string.message_attention_10, "", R.layout.dialog_attention);
                    } else {
                        dialogAskPermission();
                    }
                }
            });
        } else {
            startActivityMain();
        }
    }

    /**
     * Start animation for logo
     */
    private void StartAnimation() {
        // The animation is reset and any running one on the layout cleared before starting, so it
        // begins from its first frame.
        Animation anim = AnimationUtils.loadAnimation( this, R.anim.splash );
        anim.reset();
        LinearLayout layout = (LinearLayout) findViewById( R.id.layoutContener );
        layout.clearAnimation();
        layout.startAnimation( anim );
    }

    /**
     * Start main activity
     */
    private void startActivityMain() {
        // Delays the switch by 750 ms so the splash stays visible; the Handler posts to the thread
        // that created it, here the main thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                startActivity( new Intent( ActivityPassword.this, ActivityMain.class ) );
                overridePendingTransition( R.anim.fade_in, R.anim.fade_out );
            }
        }, 750 );
    }

    /**
     * Dialog: create a dialog to ask permission to user for get password
     */
    private void dialogAskPermission() {
        final Dialog dlg = new Dialog( this );
        dlg.requestWindowFeature( Window.FEATURE_NO_TITLE );
        dlg.setContentView( R.layout.dialog_connection_gmail );
        // Get objects of dialog
        TextView textUserEmail = (TextView) dlg.findViewById( R.id.textUserEmail );
        textUserEmail.setText( user );
        final EditText editPassword = (EditText) dlg.findViewById( R.id.editPassword );
        Button buttonSend = (Button) dlg.findViewById( R.id.buttonSend );
        Button buttonCancel = (Button) dlg.findViewById( R.id.buttonCancel );
        // Add watcher
        editPassword.addTextChangedListener( func.getWatcher( editPassword, buttonSend ) );
        // The send button starts disabled and is left to the watcher attached above.
        buttonSend.setEnabled( false );
        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // The entered text is the email account's password, used by sendMail for
                // SendEmail, not the app password.
                sendMail( editPassword.getText().toString() );
                dlg.dismiss();
            }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                dlg.dismiss();
            }
        });
        dlg.show();
    }

    /**
     * Get email account
     * @return: email user
     */
    private String getUserAccount() {
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        // Returns the name of the first account, in the order AccountManager lists them, that
        // matches Patterns.EMAIL_ADDRESS, or "" when none does or the list is empty.
        Account[] accounts = AccountManager.get(this).getAccounts();
        for ( Account account : accounts ) {
            if ( emailPattern.matcher(account.name).matches() ) {
                return account.name;
            }
        }
        return "";
    }

    /**
     * Send email
     * @param pass: Email password
     */
    private void sendMail( String pass ) {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // Permits everything in the current thread's StrictMode policy, so no StrictMode check on
        // this thread flags or blocks the work that follows.
        StrictMode.setThreadPolicy(policy);
        String to = preferences.getString("password_email", "");
        String subject = func.getstr(R.string.app_name) + " - " + func.getstr(R.string.password_recover);
        String body = func.getstr(R.string.app_name) + '\n' + func.getstr(R.string.password_text_2) + " " + password;
        // The "password_email" preference is the recipient when set; otherwise the mail goes to
        // the same device account that sends it.
        if ( to.isEmpty() ) to = user;
        // user is the account found when the recovery link was tapped; the body carries the stored
        // app password after the recovery text.
        SendEmail sendEmail = new SendEmail(this, user, pass, to, subject, body);
        sendEmail.execute();
    }

    /**
     * Public method:
     *      Access this method for get the actual activity
     * @return: Activity instance
     */
    public static Activity getInstance() {
        // Null until an instance has run onCreate.
        return activityPassword;
    }

    /**
     * Tracking screen
     */
    private void handleScreenTrackingAnalytics() {
        // The cast requires the app's Application class to be AnalyticsApplication, otherwise it
        // throws ClassCastException.
        AnalyticsApplication application = ( AnalyticsApplication ) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        // The screen is reported under the class's simple name, "ActivityPassword".
        mTracker.setScreenName( getClass().getSimpleName() );
        mTracker.send( new HitBuilders.ScreenViewBuilder().build() );
    }
}
