/*
 * Starts the app the way the launcher does and gives the tests helpers to read its dialogs and
 * save screenshots. `start` builds the splash, lets its delayed handoff run, then builds the main
 * activity from the intent the splash started. `dialogView` reads from whichever dialog was shown
 * last. `screenshot` draws an activity's window into a PNG file.
 */
package mic.app.gastosdiarios;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.activities.ActivityPassword;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does and gives the tests a look at what it shows.
 */
public class TestApp {

    /**
     * The splash, then the main window that it opens; background tasks run at once.
     */
    public static ActivityController<ActivityMain> start() {
        // AsyncTask work now runs at once on the calling thread, so results land before `setup()`
        // returns. DropboxApiTest replaces this executor later when it needs a real background
        // thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityPassword splash = Robolectric.buildActivity(ActivityPassword.class).setup().get();
        // Advances the paused main looper by 750 ms so posts delayed up to that long run. The
        // splash has started its next activity by then.
        ShadowLooper.idleMainLooper(750, TimeUnit.MILLISECONDS);
        Intent main = shadowOf(splash).getNextStartedActivity();
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class, main).setup();
        // Lets main-looper work posted during `setup()` run, such as fragment transactions and
        // first dialogs, before tests inspect the window.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return controller;
    }

    /**
     * Looks only in the latest dialog, so a caller must read it right after the dialog it means
     * has opened.
     */
    public static View dialogView(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.findViewById(id);
    }

    public static void screenshot(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        // The decor view must already be laid out, as `setup()` leaves it; `createBitmap` rejects
        // a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // A relative path, so it resolves against the test run's working directory.
        File dir = new File("target/screenshots");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
