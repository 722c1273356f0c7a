/*
 * Shows FragmentHelp inside a themed toolbar screen, and the activity adds only the frame and the
 * way back around it. onCreate sets the layout first so Theme can find the toolbar, then puts the
 * fragment into frameContainer. The back arrow and the hardware back key both reach
 * onBackPressed(View), which leaves with the right_in/right_out animation.
 */
package mic.app.gastosdiarios.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.fragments.FragmentHelp;
import mic.app.gastosdiarios.utils.Theme;

/**
 * Help activity
 */
public class ActivityHelp extends AppCompatActivity {

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        // Must run before the lookups below, which find R.id.toolbar and R.id.frameContainer in
        // this layout.
        setContentView( R.layout.activity_help );
        // Theme management
        Theme appTheme = new Theme (this, getWindow().getDecorView().findViewById(android.R.id.content) );
        // Set Toolbar
        Toolbar toolbar = appTheme.setToolbar( R.id.toolbar );
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.title_activity_help);
        toolbar.setNavigationIcon( R.drawable.left_white );
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // Same exit as the back key, so both ways out share the closing animation.
                onBackPressed(v);
            }
        });
        // Enabled custom buttons
        ActionBar actionBar = getSupportActionBar();
        if ( actionBar != null) {
            actionBar.setDisplayShowCustomEnabled( true );
            actionBar.setDisplayShowTitleEnabled( false );
        }
        // Fragment application
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new FragmentHelp();
        // replace drops any fragment already in frameContainer, such as a restored one after
        // recreation, so only one help fragment shows; nothing is pushed on the back stack.
        ft.replace( R.id.frameContainer, fragment ).commit();
    }

    /**
     * Enable return touch
     * @param v: button
     */
    public void onBackPressed( View v ) {
        // With an empty back stack super.onBackPressed finishes the activity, and
        // overridePendingTransition must follow it to take effect for this exit.
        super.onBackPressed();
        overridePendingTransition(R.anim.right_in,R.anim.right_out);
    }

    /**
     * Enable return event touch
     * @param keyCode: Code key
     * @param event: event key
     * @return: always false
     */
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the back key is handled; the content view only fills the View parameter.
            onBackPressed( getWindow().getDecorView().findViewById(android.R.id.content) );
        }
        return false;
    }
}
