/*
 * Robolectric tests for the Drive upload and download activities, with storage under a temporary
 * folder. The folder is named by the `drive.stub.dir` system property, which is set before and
 * cleared after each test. Each step starts a `GoogleDriveApi` subclass from `ActivityDatabase`.
 * `runDriveActivity` builds the started activity from its intent and idles it. The outcome is read
 * from its `textMessage` and from the app database.
 */
package mic.app.gastosdiarios.drive;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.TestApp;
import mic.app.gastosdiarios.activities.ActivityDatabase;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.files.FileManager;
import mic.app.gastosdiarios.files.FileShare;
import mic.app.gastosdiarios.fragments.FragmentDatabaseTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadFromDriveTest {

    /**
     * A fresh folder for each test, deleted afterwards. The uploaded backup is looked for under
     * it.
     */
    @Rule
    public TemporaryFolder cloud = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private final Database database = new Database(context);

    @Before
    public void useTheCloudFolder() {
        // Set before any Drive activity is built, so its reads and writes go under this folder.
        System.setProperty("drive.stub.dir", cloud.getRoot().getPath());
    }

    @After
    public void forgetTheCloudFolder() {
        // A system property outlives the test, so it is cleared to keep the next test from
        // pointing at a deleted folder.
        System.clearProperty("drive.stub.dir");
    }

    /** The Drive activity that the screen started last, shown until its work is done. */
    private GoogleDriveApi runDriveActivity(ActivityDatabase screen, Class<? extends GoogleDriveApi> type) {
        // Checks that the class of the started activity is the expected one before building it.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        GoogleDriveApi drive = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return drive;
    }

    private String message(GoogleDriveApi drive) {
        return ((TextView) drive.findViewById(R.id.textMessage)).getText().toString();
    }

    @Test
    public void uploadTheBackupResetAndRestoreFromDrive() {
        // Seeds three movements, then asks to restore before anything is uploaded, which ends with
        // `message_drive_11`.
        FragmentDatabaseTest.writeThreeMovements(database, "01/12/2026");
        ActivityDatabase screen = FragmentDatabaseTest.openDatabaseScreen();
        FileManager fileManager = new FileManager(screen, screen);
        fileManager.restoreDatabase(null, "drive");
        assertEquals(context.getString(R.string.message_drive_11), message(runDriveActivity(screen, DownloadFromDrive.class)));

        FileShare share = new FileShare(screen, screen);
        // `setFileBackup` runs first. The upload then sends `DailyExpenses/temp/database.db` and
        // reports `message_drive_10`, and the file lands in the cloud folder.
        share.setFileBackup();
        share.uploadToDrive(new File(Environment.getExternalStorageDirectory(), "DailyExpenses/temp/database.db"));
        assertEquals(context.getString(R.string.message_drive_10), message(runDriveActivity(screen, UploadToDrive.class)));
        assertTrue(new File(cloud.getRoot(), "DailyExpenses/database.db").isFile());

        // Reset needs its confirmation. After idling, no movements are left.
        screen.findViewById(R.id.buttonReset).performClick();
        TestApp.dialogView(R.id.buttonOk).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, database.getCount("movimientos", "rows"));

        fileManager.restoreDatabase(null, "drive");
        // The download asks `message_question_04`. OK restores the file, the activity reports
        // `message_information_02` and all three movements are back.
        GoogleDriveApi restore = runDriveActivity(screen, DownloadFromDrive.class);
        assertEquals(context.getString(R.string.message_question_04), ((TextView) TestApp.dialogView(R.id.textBody)).getText().toString());
        TestApp.dialogView(R.id.buttonOk).performClick();
        assertEquals(context.getString(R.string.message_information_02), message(restore));
        assertEquals(3, database.getCount("movimientos", "rows"));
    }

    @Test
    public void aFailedDriveStepStopsWithItsMessage() throws Exception {
        ActivityDatabase screen = FragmentDatabaseTest.openDatabaseScreen();
        FileShare share = new FileShare(screen, screen);
        share.setFileBackup();
        File backup = new File(Environment.getExternalStorageDirectory(), "DailyExpenses/temp/database.db");
        assertTrue(new File(cloud.getRoot(), "DailyExpenses/database.db").mkdirs()); // a folder can't be opened as the file
        share.uploadToDrive(backup);
        // Uploading onto the folder fails with `message_drive_07`.
        assertEquals(context.getString(R.string.message_drive_07), message(runDriveActivity(screen, UploadToDrive.class)));

        // Points the root at a plain empty file, so the upload fails earlier with
        // `message_drive_03`. `@After` still clears the property.
        System.setProperty("drive.stub.dir", cloud.newFile().getPath()); // a root that can't be searched
        share.uploadToDrive(backup);
        assertEquals(context.getString(R.string.message_drive_03), message(runDriveActivity(screen, UploadToDrive.class)));
    }
}
