/*
 * Robolectric tests for `ActivityPassword`, both as the splash that hands over to `ActivityMain`
 * and as the lock screen. `lockScreen` stores protection and a password in preferences, then
 * builds the activity. `tryPassword` types into `editPassword` and presses OK. The outcomes are
 * read from toasts, the next started intent, `isFinishing` and preferences.
 */
package mic.app.gastosdiarios.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.TestApp;
import mic.app.gastosdiarios.utils.Function;
import mic.app.gastosdiarios.utils.KeyStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the launcher's splash hands over to the main window. Run alone, it is the start
 * command: each screen it reaches is saved as a PNG under target/screenshots.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityPasswordTest {

    @Test
    public void splashThenMainWindow() throws Exception {
        ActivityPassword splash = Robolectric.buildActivity(ActivityPassword.class).setup().get();
        TestApp.screenshot(splash, "1-splash");

        // The same 750 ms wait as in `TestApp.start`, after which the splash has started the main
        // activity.
        ShadowLooper.idleMainLooper(750, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());

        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, next).setup().get();
        // Drains posted work so the toolbar, the floating button and the splash's finish are all
        // in place.
        ShadowLooper.idleMainLooper();
        assertTrue(splash.isFinishing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.VISIBLE, ActivityMain.floatingActionButton.getVisibility());
        TestApp.screenshot(main, "2-main");
        // Opens without animation, so the drawer is fully open after one idle and can be drawn.
        ActivityMain.drawerLayout.openDrawer(ActivityMain.layoutDrawer, false);
        ShadowLooper.idleMainLooper();
        TestApp.screenshot(main, "3-drawer");
    }

    private ActivityPassword lockScreen() {
        // A first start has set the defaults; the password was set afterwards, in Settings
        new KeyStore(RuntimeEnvironment.getApplication());
        // Both values must be in the preferences before `setup()` runs `onCreate`, which decides
        // whether to show the lock screen.
        new Function(RuntimeEnvironment.getApplication()).getSharedPreferences().edit()
                .putString("protection", "si").putString("password", "secret").apply();
        return Robolectric.buildActivity(ActivityPassword.class).setup().get();
    }

    private void tryPassword(Activity activity, String password) {
        ((EditText) activity.findViewById(R.id.editPassword)).setText(password);
        // OK is clicked at once, with no looper idle, so toasts and started intents are checked
        // straight after.
        activity.findViewById(R.id.buttonOk).performClick();
    }

    @Test
    public void passwordIsAskedAndChecked() throws Exception {
        ActivityPassword activity = lockScreen();
        TestApp.screenshot(activity, "4-password");
        tryPassword(activity, "wrong");
        assertEquals(activity.getString(R.string.message_toast_07), ShadowToast.getTextOfLatestToast());
        // A wrong password starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        tryPassword(activity, "secret");
        // The right password starts `ActivityMain`.
        assertEquals(ActivityMain.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.buttonClose).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void padlockClearsThePasswordOnlyWhenItIsTyped() {
        ActivityPassword activity = lockScreen();
        View padlock = activity.findViewById(R.id.imagePadlock);
        tryPassword(activity, "1");
        tryPassword(activity, "2");
        // After two wrong tries the padlock does not take clicks.
        assertFalse(padlock.isClickable());
        tryPassword(activity, "3");
        // After a third try the padlock takes clicks. With a wrong password still in the field,
        // they leave protection on and start nothing.
        padlock.performClick();
        padlock.performClick();
        padlock.performClick();
        SharedPreferences preferences = new Function(activity).getSharedPreferences();
        assertEquals("si", preferences.getString("protection", ""));
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((EditText) activity.findViewById(R.id.editPassword)).setText("secret");
        // With the real password in the field, the padlock shows `message_toast_08`, sets
        // protection to `no` and stores an empty password. The `x` default makes a removed key
        // fail that last check.
        padlock.performClick();
        assertEquals(activity.getString(R.string.message_toast_08), ShadowToast.getTextOfLatestToast());
        assertEquals("no", preferences.getString("protection", ""));
        assertEquals("", preferences.getString("password", "x"));
    }
}
