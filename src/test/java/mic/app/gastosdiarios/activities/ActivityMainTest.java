/*
 * Robolectric tests that start the app through `TestApp.start` and check what the main activity
 * does. They look at the database, the fragment in `frameContainer`, the latest dialog, static
 * views on `ActivityMain` and shared preferences. Tests that need a special start first seed the
 * database or external storage, because the start path reads that state. Drawer choices are made
 * by clicking menu rows by position, then idling the looper so fragment changes commit.
 */
package mic.app.gastosdiarios.activities;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.TestApp;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.fragments.FragmentAboutNewVersion;
import mic.app.gastosdiarios.fragments.FragmentHome;
import mic.app.gastosdiarios.fragments.FragmentMovementList;
import mic.app.gastosdiarios.utils.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityMainTest {

    /**
     * The application context. Rows the tests write through `database` are seen by the activity
     * they start afterwards.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final Database database = new Database(context);
    /**
     * Backups named `database-YYYY-MM-DD.db` are placed and looked for in this folder on external
     * storage.
     */
    private final File appFolder = new File(Environment.getExternalStorageDirectory(), "DailyExpenses");

    private Object fragment(ActivityMain activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
    }

    private void drawer(ActivityMain activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.listSliderMenu);
        // `getChildAt` counts only rows that are on screen, so each position used must be visible
        // in the menu list.
        list.performItemClick(list.getChildAt(position), position, position);
        // Fragment transactions from the click are posted, so the looper is drained before callers
        // look at `frameContainer`.
        ShadowLooper.idleMainLooper();
    }

    private String dialogText(int id) {
        return ((TextView) TestApp.dialogView(id)).getText().toString();
    }

    @Test
    public void startMakesTheHomeCardsAndAFreeUserMeetsTheLicenceCheck() {
        ActivityMain activity = TestApp.start().get();
        // After a plain first start, exactly four card rows are marked visible with `si`.
        Cursor cards = database.getCursor("SELECT * FROM cardviews WHERE visible = 'si'");
        assertEquals(4, cards.getCount());
        cards.close();
        assertTrue(fragment(activity) instanceof FragmentHome);

        // Menu row 3 is refused to a free user: the licence message shows and the home screen
        // stays.
        drawer(activity, 3);
        assertEquals(activity.getString(R.string.message_attention_22), dialogText(R.id.textBody));
        assertTrue(fragment(activity) instanceof FragmentHome);
        assertEquals(View.VISIBLE, ActivityMain.actionButtonConfig.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutBanner).getVisibility());
    }

    private void assertShown(ActivityMain activity, int id) {
        View view = activity.findViewById(id);
        // `isShown` needs the view and every ancestor to be visible. A positive width and height
        // also prove the view was laid out.
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
    }

    /** The tablet start: the menu stays at the side of the screens; in portrait it is a drawer. */
    @Test
    @Config(qualifiers = "w1024dp-h768dp-large-land")
    public void tabletInLandscapeShowsTheMenuBesideTheScreens() throws Exception {
        // The landscape tablet qualifiers come from the annotation. Each screen is saved before
        // any menu choice.
        ActivityController<ActivityMain> controller = TestApp.start();
        ActivityMain activity = controller.get();
        TestApp.screenshot(activity, "tablet-landscape");
        assertTrue(fragment(activity) instanceof FragmentHome);
        assertShown(activity, R.id.frameContainer);
        assertShown(activity, R.id.listSliderMenu);

        drawer(activity, 1);
        assertTrue(fragment(activity) instanceof FragmentMovementList);
        // Turns to portrait and back. After each turn the movement list must still be the shown
        // fragment and the container must have a size.
        for (String turn : new String[]{"+port", "+land"}) {
            RuntimeEnvironment.setQualifiers(turn);
            controller.configurationChange();
            ShadowLooper.idleMainLooper();
            assertTrue(fragment(activity) instanceof FragmentMovementList);
            assertShown(activity, R.id.frameContainer);
        }
        // Back in landscape, the side menu is laid out on screen again.
        assertShown(activity, R.id.listSliderMenu);
    }

    @Test
    public void cancelledPermissionRequestCountsAsDenied() {
        ActivityMain activity = TestApp.start().get();
        // Empty arrays are what a cancelled permission request delivers. The activity must still
        // show the denied message.
        activity.onRequestPermissionsResult(0, new String[0], new int[0]);
        assertEquals(activity.getString(R.string.message_information_08), dialogText(R.id.textLine1));
    }

    @Test
    public void titleStaysAfterResume() {
        ActivityController<ActivityMain> controller = TestApp.start();
        drawer(controller.get(), 1);
        // A pause and resume must not reset the title or the fragment that the drawer choice set.
        controller.pause().resume();
        assertEquals(context.getString(R.string.title_activity_movement_list), ActivityMain.textTitle.getText().toString());
        assertTrue(fragment(controller.get()) instanceof FragmentMovementList);
    }

    @Test
    public void emptyDatabaseOffersTheNewestBackup() throws Exception {
        // Seeds one movement and closes the helper before copying the database file. This makes a
        // dated backup that holds the movement. The movements are then deleted, so the app starts
        // with an empty table.
        database.createCategories("Cash");
        database.writeMovement(0, "Cash", "Food", "7", "-", "kept", "01/12/2026", "09:00 am");
        database.close();
        appFolder.mkdirs();
        copy(context.getDatabasePath("database"), new File(appFolder, "database-2026-12-01.db"));
        database.delete("movimientos", null);

        ActivityMain activity = TestApp.start().get();
        // The offer dialog's window must span at least 85% of the screen width.
        View offer = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(offer.getWidth() >= activity.getResources().getDisplayMetrics().widthPixels * 0.85);
        // The first OK takes the offer and asks `message_question_04`. The second OK confirms it,
        // and that restores the backup.
        TestApp.dialogView(R.id.buttonOk).performClick();
        assertEquals(activity.getString(R.string.message_question_04), dialogText(R.id.textBody));
        TestApp.dialogView(R.id.buttonOk).performClick();

        // A fresh `Database` reads the file on disk, so the restored movement must be present in
        // it.
        assertFalse(new Database(context).isEmpty("movimientos"));
    }

    @Test
    public void whatsNewScreenUntilItsButton() {
        // With a category already stored, the start opens the new-version screen, not home.
        database.createCategories("Cash");
        ActivityMain activity = TestApp.start().get();
        assertTrue(fragment(activity) instanceof FragmentAboutNewVersion);

        activity.findViewById(R.id.actionButtonIGetIt).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(fragment(activity) instanceof FragmentHome);
        // The default is true, so only a stored false passes this check.
        assertFalse(new Function(context).getSharedPreferences().getBoolean("show_update_fragment", true));
    }

    @Test
    public void promptTurnsOnTheFloatingButton() {
        // Creates the cards and hides card 6 before the start, which leads to the floating-button
        // prompt.
        database.createCardviews(false);
        database.setCardviewVisibility(6, false);
        TestApp.start();
        assertEquals(context.getString(R.string.message_information_10), dialogText(R.id.textBody));
        TestApp.dialogView(R.id.buttonOk).performClick();

        // The default is false, so only a stored true passes.
        assertTrue(new Function(context).getSharedPreferences().getBoolean("show_floating_button", false));
        assertEquals(View.VISIBLE, ActivityMain.floatingActionButton.getVisibility());
    }

    @Test
    public void doubleBackWritesTheDayBackup() {
        ActivityMain activity = TestApp.start().get();
        database.writeMovement(0, "Cash", "Food", "7", "-", "", "01/12/2026", "09:00 am");
        // Two back presses in a row. After the second, the activity is finishing and today's
        // backup file exists.
        activity.onBackPressed();
        activity.onBackPressed();

        String date = new Function(context).getDate();
        // `getDate` is read as `dd/MM/yyyy`. For example, `01/12/2026` gives `2026`, `12` and
        // `01`, which makes `database-2026-12-01.db`.
        String name = "database-" + date.substring(6) + "-" + date.substring(3, 5) + "-" + date.substring(0, 2) + ".db";
        assertTrue(new File(appFolder, name).exists());
        assertTrue(activity.isFinishing());
    }

    private static void copy(File from, File to) throws Exception {
        try (FileInputStream in = new FileInputStream(from); FileOutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            // Copies up to 8192 bytes at a time until `read` reports no more bytes.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
    }
}
