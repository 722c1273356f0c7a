package mic.app.gastosdiarios.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.graphics.ViewGraphics;
import mic.app.gastosdiarios.utils.Function;
import mic.app.gastosdiarios.utils.Theme;

/**
 * Graph activity: shows the chart that the screen which opened it prepared
 */
public class ActivityGraph extends AppCompatActivity {

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        // Theme and setToolbar find their views in this layout, so it is inflated first.
        setContentView( R.layout.activity_graph );
        // Theme management
        Theme appTheme = new Theme (this, getWindow().getDecorView().findViewById(android.R.id.content) );
        // Set Toolbar
        Toolbar toolbar = appTheme.setToolbar( R.id.toolbar );
        setSupportActionBar(toolbar);
        TextView textTitle = (TextView) toolbar.findViewById( R.id.textTitle );
        // The title comes from the "title_graph" preference that the opening screen stores. If
        // none is stored, the title is empty.
        textTitle.setText(new Function(this).getSharedPreferences().getString("title_graph", ""));
        toolbar.setNavigationIcon( R.drawable.left_white );
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                onBackPressed(v);
            }
        });
        // Enabled custom buttons
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar may return null, and the flags are skipped then.
        if ( actionBar != null) {
            actionBar.setDisplayShowCustomEnabled( true );
            actionBar.setDisplayShowTitleEnabled( false );
        }
        // The chart reads its type and data when it is built
        FrameLayout frameContainer = (FrameLayout) findViewById( R.id.frameContainer );
        // Each onCreate adds a new chart view, so a recreated screen reads the current preferences
        // again.
        frameContainer.addView( new ViewGraphics(this, this) );
    }

    /**
     * Enable return touch
     * @param v: button
     */
    public void onBackPressed( View v ) {
        super.onBackPressed();
        // This must come right after super.onBackPressed() for the slide-out to use these
        // animations.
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
            // Back key and toolbar arrow share one path, so both play the same slide. The view
            // passed is never read.
            onBackPressed( getWindow().getDecorView().findViewById(android.R.id.content) );
        }
        return false;
    }
}
