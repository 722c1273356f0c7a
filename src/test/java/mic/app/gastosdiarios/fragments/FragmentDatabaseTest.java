/*
 * Robolectric tests of the database screen, reached through the main activity's drawer and its
 * settings list. Native graphics mode is set so that views are really drawn. Movements are written
 * directly, then the tests press backup, reset, restore, clean-all and the hidden test-data label.
 * They check the on-screen counters, the dialog texts, the files in the DailyExpenses folder of
 * external storage, and table counts. openDatabaseScreen and writeThreeMovements are public and
 * static so that other tests can reuse them. One test builds an older-schema SQLite file by hand
 * to check that restoring it fills the fecha_idx columns.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.TestApp;
import mic.app.gastosdiarios.activities.ActivityDatabase;
import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.utils.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FragmentDatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Database database = new Database(context);
    /**
     * The folder where backups are written and listed. Backup creates database.db here, and
     * clean-all empties it.
     */
    private final File appFolder = new File(Environment.getExternalStorageDirectory(), "DailyExpenses");

    /** Settings in the drawer, then its database option. */
    public static ActivityDatabase openDatabaseScreen() {
        return openDatabaseScreen(TestApp.start().get());
    }

    public static ActivityDatabase openDatabaseScreen(ActivityMain main) {
        // Drawer position 12 and then settings position 6 lead to the database option.
        ListView drawer = (ListView) main.findViewById(R.id.listSliderMenu);
        drawer.performItemClick(drawer.getChildAt(12), 12, 12);
        ShadowLooper.idleMainLooper();
        ListView settings = (ListView) main.findViewById(R.id.listSettings);
        settings.performItemClick(settings.getChildAt(6), 6, 6);
        // Robolectric records the started intent instead of launching it. The screen is therefore
        // built from that intent, and setup runs it through create, start and resume.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ActivityDatabase.class, intent).setup().get();
    }

    public static void writeThreeMovements(Database database, String date) {
        // One income of 100 and two expenses of 12.5 and 30, all in Cash. The movement counter
        // then reads 3.
        database.writeMovement(0, "Cash", "Salary", "100", "+", "pay", date, "12:30 am");
        database.writeMovement(0, "Cash", "Food", "12.5", "-", "lunch", date, "09:00 am");
        database.writeMovement(0, "Cash", "Transport", "30", "-", "taxi", date, "10:00 am");
    }

    private String text(ActivityDatabase screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private String dialogText(int id) {
        return ((TextView) TestApp.dialogView(id)).getText().toString();
    }

    @Test
    public void screenShowsTheCountersAndTheAutomaticBackupSwitch() throws Exception {
        writeThreeMovements(database, "01/12/2026");
        ActivityDatabase screen = openDatabaseScreen();
        TestApp.screenshot(screen, "database");

        assertEquals("3", text(screen, R.id.database_row_1));
        assertEquals("28", text(screen, R.id.textVersion));
        assertEquals(context.getString(R.string.database_no_backup), text(screen, R.id.textLastBackup));
        CheckBox automatic = (CheckBox) screen.findViewById(R.id.checkBackup);
        // Automatic backup starts switched on. One click turns it off and stores "no" under
        // backup_automatic.
        assertTrue(automatic.isChecked());
        automatic.performClick();
        assertEquals("no", new Function(context).getSharedPreferences().getString("backup_automatic", ""));
    }

    @Test
    public void backupResetRestoreAndDeleteAllBackups() {
        writeThreeMovements(database, "01/12/2026");
        ActivityDatabase screen = openDatabaseScreen();

        screen.findViewById(R.id.buttonBackup).performClick();
        // The backup dialog's send button writes database.db into appFolder and replaces the "no
        // backup" label with the backup date.
        TestApp.dialogView(R.id.buttonSend).performClick();
        assertEquals(context.getString(R.string.message_information_01), dialogText(R.id.textLine1));
        assertTrue(new File(appFolder, "database.db").isFile());
        assertTrue(text(screen, R.id.textLastBackup).startsWith(context.getString(R.string.database_backup_date)));

        // Reset asks question 03 first. After OK the movement counter drops to 0, but the accounts
        // table still has rows.
        screen.findViewById(R.id.buttonReset).performClick();
        assertEquals(context.getString(R.string.message_question_03), dialogText(R.id.textBody));
        TestApp.dialogView(R.id.buttonOk).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(context.getString(R.string.message_toast_04), ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(screen, R.id.database_row_1));
        assertEquals("2", text(screen, R.id.database_row_3));
        assertTrue(database.getCount("cuentas", "rows") > 0);

        screen.findViewById(R.id.buttonRestore).performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        ListView backups = (ListView) list.findViewById(R.id.listShedule);
        // The single backup listed is the database.db written above. Choosing it and confirming
        // shows information message 02, and the counter returns to 3.
        assertEquals(1, backups.getCount());
        backups.performItemClick(null, 0, 0);
        TestApp.dialogView(R.id.buttonOk).performClick();
        assertEquals(context.getString(R.string.message_information_02), dialogText(R.id.textLine1));
        TestApp.dialogView(R.id.buttonOk).performClick();
        list.findViewById(R.id.buttonClose).performClick();
        assertEquals("3", text(screen, R.id.database_row_1));

        screen.findViewById(R.id.buttonRestore).performClick();
        list = ShadowDialog.getLatestDialog();
        // Clean-all asks question 10. After OK both the list and the folder are empty.
        list.findViewById(R.id.buttonCleanAll).performClick();
        assertEquals(context.getString(R.string.message_question_10), dialogText(R.id.textBody));
        TestApp.dialogView(R.id.buttonOk).performClick();
        assertEquals(0, ((ListView) list.findViewById(R.id.listShedule)).getCount());
        assertEquals(0, appFolder.list().length);
    }

    @Test
    public void restoringABackupOfAnOlderSchemaUpgradesIt() {
        appFolder.mkdirs();
        // The file name matches a dated backup. It gets the four older tables, which have no
        // fecha_idx column, plus one movement and one record, and schema version 20.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(new File(appFolder, "database-2020-04-01.db"), null);
        old.execSQL("CREATE TABLE movimientos (_id INTEGER PRIMARY KEY AUTOINCREMENT, categoria TEXT, cantidad TEXT, signo TEXT, detalle TEXT, fecha TEXT, hora TEXT, mes TEXT, year TEXT)");
        old.execSQL("CREATE TABLE registros (_id INTEGER PRIMARY KEY AUTOINCREMENT, titulo TEXT, categoria TEXT, cantidad TEXT, signo TEXT, detalle TEXT, fecha TEXT)");
        old.execSQL("CREATE TABLE categorias (_id INTEGER PRIMARY KEY AUTOINCREMENT, categoria TEXT, signo TEXT)");
        old.execSQL("CREATE TABLE automaticas (_id INTEGER PRIMARY KEY AUTOINCREMENT, titulo TEXT, regla TEXT, periodo TEXT, activo TEXT, categoria TEXT, cantidad TEXT, tipo TEXT, detalle TEXT)");
        old.execSQL("INSERT INTO movimientos (categoria, cantidad, signo, detalle, fecha, hora, mes, year) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{"Food", "12.5", "-", "", "05/03/2020", "09:00 am", "03", "2020"});
        old.execSQL("INSERT INTO registros (titulo, categoria, cantidad, signo, detalle, fecha) VALUES (?, ?, ?, ?, ?, ?)",
                new Object[]{"Rent", "Home", "700", "-", "", "01/04/2020"});
        old.setVersion(20);
        old.close();

        ActivityDatabase screen = openDatabaseScreen();
        screen.findViewById(R.id.buttonRestore).performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        ((ListView) list.findViewById(R.id.listShedule)).performItemClick(null, 0, 0);
        // The first OK confirms the restore. The second dismisses the message that follows.
        TestApp.dialogView(R.id.buttonOk).performClick();
        TestApp.dialogView(R.id.buttonOk).performClick();
        list.findViewById(R.id.buttonClose).performClick();

        assertEquals("1", text(screen, R.id.database_row_1));
        assertEquals("1", text(screen, R.id.database_row_4));
        // The query fails unless both tables gained fecha_idx. With one row in each, the cross
        // join yields a single row.
        Cursor cursor = database.getCursor("SELECT m.fecha_idx, r.fecha_idx FROM movimientos m, registros r");
        cursor.moveToFirst();
        assertEquals(new Function(context).getDateIdx("05/03/2020", "09:00 am"), cursor.getString(0));
        // The record had no time, so only its date part is checked: 01/04/2020 read as year, month
        // and day gives 20200401.
        assertTrue(cursor.getString(1).startsWith("20200401"));
        cursor.close();
    }

    @Test
    public void threeTapsLoadTestDataOnlyIntoAnEmptyDatabase() {
        ActivityDatabase screen = openDatabaseScreen();
        TextView hidden = (TextView) screen.findViewById(R.id.textActivateTest);
        // Three taps on the hidden label ask to load test data, and OK loads it.
        hidden.performClick();
        hidden.performClick();
        hidden.performClick();
        TestApp.dialogView(R.id.buttonOk).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(context.getString(R.string.message_toast_01), ShadowToast.getTextOfLatestToast());
        assertTrue(Integer.parseInt(text(screen, R.id.database_row_1)) > 100);
        // Over 100 movements and three budgets are loaded.
        assertEquals(3, database.getCount("presupuestos", "rows"));
        // With data present, another tap is refused with attention message 20.
        hidden.performClick();
        assertEquals(context.getString(R.string.message_attention_20), dialogText(R.id.textLine1));
    }
}
