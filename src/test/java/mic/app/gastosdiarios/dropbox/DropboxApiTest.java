/*
 * Robolectric tests for Dropbox linking, upload, restore and unlinking, with storage under a
 * temporary folder. The folder is named by the `dropbox.stub.dir` system property. `link` first
 * checks that Settings refuses Dropbox to a free user, then links by calling `DropboxApi`
 * directly, and the tests drive the backup flows. Results are read from the latest dialog, its
 * `textMessage`, toasts, the cloud folder and movement counts.
 */
package mic.app.gastosdiarios.dropbox;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import com.dropbox.client2.DropboxAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.TestApp;
import mic.app.gastosdiarios.activities.ActivityDatabase;
import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.files.FileManager;
import mic.app.gastosdiarios.files.FileShare;
import mic.app.gastosdiarios.fragments.FragmentDatabaseTest;
import mic.app.gastosdiarios.utils.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DropboxApiTest {

    /**
     * A fresh cloud folder for each test. Uploaded files appear under `DailyExpenses` in it.
     */
    @Rule
    public TemporaryFolder cloud = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private final Database database = new Database(context);
    /**
     * The tests read and write `ACCESS_KEY` and `dropbox` in these preferences.
     */
    private final SharedPreferences preferences = new Function(context).getSharedPreferences();

    @Before
    public void useTheCloudFolder() {
        System.setProperty("dropbox.stub.dir", cloud.getRoot().getPath());
    }

    @After
    public void forgetTheCloudFolder() {
        System.clearProperty("dropbox.stub.dir");
    }

    private String dialogText(int id) {
        return ((TextView) TestApp.dialogView(id)).getText().toString();
    }

    /** Settings > Dropbox refuses a free user; past the licence check, Link does this. */
    private DropboxApi link(ActivityMain main) {
        // Menu row 12, then settings row 5. Both must be visible rows, as `getChildAt` counts only
        // those.
        ListView drawer = (ListView) main.findViewById(R.id.listSliderMenu);
        drawer.performItemClick(drawer.getChildAt(12), 12, 12);
        ShadowLooper.idleMainLooper();
        ListView settings = (ListView) main.findViewById(R.id.listSettings);
        settings.performItemClick(settings.getChildAt(5), 5, 5);
        assertEquals(context.getString(R.string.message_attention_22), dialogText(R.id.textBody));

        // `logIn`, the stored int and `completeAuthenticationDropbox` run in this order. After
        // them, `ACCESS_KEY` is stored.
        DropboxApi dropbox = new DropboxApi(main, main);
        dropbox.logIn();
        preferences.edit().putInt("dropbox", 1).apply();
        dropbox.completeAuthenticationDropbox();
        return dropbox;
    }

    @Test
    public void linkSendTheBackupResetRestoreAndUnlink() {
        FragmentDatabaseTest.writeThreeMovements(database, "01/12/2026");
        ActivityMain main = TestApp.start().get();
        DropboxApi dropbox = link(main);
        assertNotNull(preferences.getString("ACCESS_KEY", null));

        ActivityDatabase screen = FragmentDatabaseTest.openDatabaseScreen(main);
        FileShare share = new FileShare(screen, screen);
        share.setFileBackup();
        // Picks row 2 in the send-to list and sends. A free user gets the licence message, so the
        // upload is then started directly.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.spinnerSendTo).performClick();
        ((ListView) TestApp.dialogView(R.id.listChoice)).performItemClick(null, 2, 2);
        dialog.findViewById(R.id.buttonSend).performClick();
        assertEquals(context.getString(R.string.message_attention_22), dialogText(R.id.textBody));
        share.uploadToDropbox(new File(Environment.getExternalStorageDirectory(), "DailyExpenses/temp/database.db"));
        // The upload reports `message_dropbox_13`, and the file is in the cloud folder.
        ShadowLooper.idleMainLooper();
        assertEquals(context.getString(R.string.message_dropbox_13), dialogText(R.id.textMessage));
        assertTrue(new File(cloud.getRoot(), "DailyExpenses/database.db").isFile());

        screen = FragmentDatabaseTest.openDatabaseScreen(); // a new start empties temp
        // Reset and confirm, then idle, which leaves no movements.
        screen.findViewById(R.id.buttonReset).performClick();
        TestApp.dialogView(R.id.buttonOk).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, database.getCount("movimientos", "rows"));
        // The local restore list is cleared with `buttonCleanAll`, confirmed and closed before the
        // Dropbox restore starts.
        screen.findViewById(R.id.buttonRestore).performClick();
        Dialog local = ShadowDialog.getLatestDialog();
        local.findViewById(R.id.buttonCleanAll).performClick();
        TestApp.dialogView(R.id.buttonOk).performClick();
        local.findViewById(R.id.buttonClose).performClick();
        new FileManager(screen, screen).restoreDatabase(null, "dropbox");
        // The progress dialog is captured before idling, because the question dialog then becomes
        // the latest. The final message is read from this captured dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper();
        assertEquals(context.getString(R.string.message_question_04), dialogText(R.id.textBody));
        TestApp.dialogView(R.id.buttonOk).performClick();
        assertEquals(context.getString(R.string.message_information_02), ((TextView) progress.findViewById(R.id.textMessage)).getText().toString());
        assertEquals(3, database.getCount("movimientos", "rows"));

        // Unlinking shows `message_dropbox_03` and removes `ACCESS_KEY`.
        dropbox.logOut();
        assertEquals(context.getString(R.string.message_dropbox_03), ShadowToast.getTextOfLatestToast());
        assertNull(preferences.getString("ACCESS_KEY", null));
    }

    @Test
    public void restoreWithNoBackupUploadedSaysSo() throws Exception {
        ActivityMain main = TestApp.start().get();
        final List<List<DropboxAPI.Entry>> listed = new ArrayList<>();
        // Lists a folder that doesn't exist yet. `onFinished` must be called exactly once, with
        // null.
        link(main).getEntries("/DailyExpenses", new DropboxApi.OnGetEntries() {
            public void onStarting() {
            }

            public void onFinished(List<DropboxAPI.Entry> entries) {
                listed.add(entries);
            }
        });
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList(null), listed); // the missing folder ends the listing
        new FileManager(main, main).restoreDatabase(null, "dropbox");
        ShadowLooper.idleMainLooper();
        // With no folder, the restore shows the raw `Path not found` text.
        assertEquals("Path not found: /DailyExpenses/", dialogText(R.id.textMessage));

        // Once the folder holds only a CSV export, the restore reports `message_dropbox_19`.
        File export = new File(Environment.getExternalStorageDirectory(), "DailyExpenses/temp/list_1.csv");
        assertTrue(export.createNewFile());
        new FileShare(main, main).uploadToDropbox(export);
        new FileManager(main, main).restoreDatabase(null, "dropbox");
        ShadowLooper.idleMainLooper();
        assertEquals(context.getString(R.string.message_dropbox_19), dialogText(R.id.textMessage));
    }

    @Test
    public void aLocalCopyThatCantBeMadeIsReported() throws Exception {
        ActivityMain main = TestApp.start().get();
        link(main);
        // Puts an empty `database.db` in the cloud, then swaps the local temp folder for a plain
        // file of the same name. The local copy then can't be written.
        assertTrue(new File(cloud.getRoot(), "DailyExpenses").mkdirs());
        assertTrue(new File(cloud.getRoot(), "DailyExpenses/database.db").createNewFile());
        File temp = new File(Environment.getExternalStorageDirectory(), "DailyExpenses/temp");
        File[] files = temp.listFiles();
        for (int i = 0; files != null && i < files.length; i++) files[i].delete();
        temp.delete();
        assertTrue(temp.createNewFile()); // a file where the temp folder goes

        // Replaces `TestApp`'s run-at-once executor for the rest of this test. The restore then
        // runs off the main thread.
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR); // a real background thread
        new FileManager(main, main).restoreDatabase(null, "dropbox");
        String expected = context.getString(R.string.message_dropbox_15);
        // Polls up to 50 times, 100 ms apart (about 5 s), and idles the main looper each time so
        // the posted result reaches the dialog.
        for (int t = 0; t < 50 && !expected.equals(dialogText(R.id.textMessage)); t++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(expected, dialogText(R.id.textMessage));
    }
}
