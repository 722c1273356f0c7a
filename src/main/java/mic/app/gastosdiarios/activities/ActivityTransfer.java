/*
 * Hosts the transfer screen: onCreate themes the toolbar, keeps the save action button in a static
 * field and puts a FragmentTransfer in the frame container, reusing the tagged one after
 * recreation. The toolbar icon and the hardware back key share onBackPressed(View), which adds a
 * slide animation to the default back behaviour.
 */
package mic.app.gastosdiarios.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.fragments.FragmentTransfer;
import mic.app.gastosdiarios.utils.Theme;

/**
 * Transfer activity
 */
public class ActivityTransfer extends AppCompatActivity {

    /**
     * Static and reassigned on every onCreate, so it refers to the button of the latest instance.
     */
    public static ImageButton actionButtonSave;
    private Fragment fragment;
    private static final String FRAGMENT_TRANSFER = "FRAGMENT_TRANSFER";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer);
        Theme appTheme = new Theme (this, getWindow().getDecorView().findViewById(android.R.id.content) );
        // Set Toolbar
        Toolbar toolbar = appTheme.setToolbar( R.id.toolbar );
        setSupportActionBar(toolbar);
        toolbar.setTitle( R.string.title_activity_transfer );
        toolbar.setNavigationIcon(R.drawable.left_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed(v);
            }
        });
        // Enabled custom buttons
        ActionBar actionBar = getSupportActionBar();
        if ( actionBar != null ) {
            actionBar.setDisplayShowCustomEnabled(true);
            // Unlike the add screens, the action bar's own title stays shown alongside the custom
            // views.
            actionBar.setDisplayShowTitleEnabled(true);
        }
        // Set Actionbar custom
        actionButtonSave = appTheme.setActionButton(R.id.actionButtonSave);
        // Fragment application
        FragmentManager fm = getSupportFragmentManager();
        // With saved state the fragment comes from the tag lookup; a null result skips the commit
        // below.
        if ( savedInstanceState != null ) fragment = fm.findFragmentByTag( FRAGMENT_TRANSFER ); else
            fragment = new FragmentTransfer();
        if ( fragment != null ) fm.beginTransaction().replace(R.id.frameContainer, fragment).commit();
    }

    /**
     * Both lifecycle overrides only delegate to the superclass and add no behaviour.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Enable return touch
     * @param v: button
     */
    public void onBackPressed( View v ) {
        super.onBackPressed();
        // Placed right after the back handling so the slide animation applies to that exit.
        overridePendingTransition(R.anim.right_in,R.anim.right_out);
    }

    /**
     * Enable return event touch
     * @param keyCode: Code key
     * @param event: event key
     * @return: always false
     */
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )  {
        // Back goes through the animated handler; the return value is false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed( getWindow().getDecorView().findViewById(android.R.id.content) );
        }
        return false;
    }
}
