/*
 * Robolectric tests of recurring records. They check which dates get posted to movimientos, which
 * next date is kept in registros, and which records in automaticas stay active. Records are either
 * seeded with start dates in the past or added through the form, and the screen is opened from
 * drawer position 10. Expected dates are computed with Calendar arithmetic from the same start
 * values and compared as dd/MM/yyyy text against the rows read back for one amount.
 */
package mic.app.gastosdiarios.utils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.TestApp;
import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.files.Database;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FrequentRecordsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Database database = new Database(context);

    /** The stored date so many steps (Calendar.MONTH, DAY_OF_MONTH) after the start. */
    private static String date(Calendar start, int field, int steps) {
        // The start is cloned so the same Calendar can serve for several dates, as the tests do.
        Calendar c = (Calendar) start.clone();
        // Calendar.add carries into larger fields; adding one month to the 31st lands on the last
        // day of a shorter month.
        c.add(field, steps);
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(c.getTime());
    }

    private static Calendar ago(int field, int steps) {
        Calendar c = Calendar.getInstance();
        c.add(field, -steps);
        return c;
    }

    private String dates(String table, String amount) {
        StringBuilder out = new StringBuilder();
        // The amount is bound as a parameter and rows come in fecha_idx order; the result is
        // space-separated, or "" when no row matches.
        Cursor c = database.getWritableDatabase().rawQuery("SELECT fecha FROM " + table
                + " WHERE cantidad = ? ORDER BY fecha_idx", new String[]{amount});
        while (c.moveToNext()) out.append(c.getString(0)).append(" ");
        c.close();
        return out.toString().trim();
    }

    private ActivityMain openFrequentRecords() {
        ActivityMain activity = TestApp.start().get();
        ListView drawer = (ListView) activity.findViewById(R.id.listSliderMenu);
        drawer.performItemClick(drawer.getChildAt(10), 10, 10);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private void choose(int position) {
        ListView list = (ListView) TestApp.dialogView(R.id.listChoice);
        list.performItemClick(null, position, position);
        // One second of looper time also runs work the choice posts with a delay.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private void confirm() {
        TestApp.dialogView(R.id.buttonOk).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** An active monthly expense repeated twice, added through the form; waits for the rebuild's thread. */
    private void addTwice(String amount, Calendar start) throws InterruptedException {
        ActivityMain.actionButtonAdd.performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.editAmount)).setText(amount);
        // Turns the new record active.
        edit.findViewById(R.id.switchOnOff).performClick();
        edit.findViewById(R.id.spinnerRepeat).performClick();
        // Picks the repeat at position 3, the monthly one, as the month steps checked by the tests
        // show.
        choose(3);
        edit.findViewById(R.id.spinnerStartDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months are zero-based, as the date picker expects.
        picker.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        edit.findViewById(R.id.buttonSave).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Polls up to 500 times 10 ms, about 5 s, sleeping in real time so the rebuild's thread
        // can finish and idling so its posted results run; it stops as soon as the progress dialog
        // closes.
        for (int i = 0; i < 500 && progress.isShowing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void aStartPostsWhatFellDueAndThePendingListShowsTheNext() {
        // Rent and the inactive gym record start three months back and the bus starts 21 days
        // back, so today is a due date for both active series.
        Calendar monthly = ago(Calendar.MONTH, 3), weekly = ago(Calendar.DAY_OF_MONTH, 21);
        String expense = context.getString(R.string.expense);
        database.writeFrequentRecord(0, expense, context.getString(R.string.monthly), date(monthly, Calendar.MONTH, 0),
                "∞", "Cash", "Home", "50", "rent", "Rent", "si");
        database.writeFrequentRecord(0, expense, context.getString(R.string.weekly), date(weekly, Calendar.MONTH, 0),
                "∞", "Cash", "Transport", "7", "bus", "Bus", "si");
        database.writeFrequentRecord(0, expense, context.getString(R.string.monthly), date(monthly, Calendar.MONTH, 0),
                "∞", "Cash", "Food", "9", "gym", "Gym", "no");
        ActivityMain activity = openFrequentRecords();

        String months = "", weeks = "";
        // Offsets 0 to 3 give four expected posts each: months 0, 1, 2, 3 and days 0, 7, 14, 21,
        // the last of which is today.
        for (int i = 0; i < 4; i++) {
            months += " " + date(monthly, Calendar.MONTH, i);
            weeks += " " + date(weekly, Calendar.DAY_OF_MONTH, 7 * i);
        }
        assertEquals(months.trim(), dates("movimientos", "50"));
        assertEquals(weeks.trim(), dates("movimientos", "7"));
        // The inactive record posts nothing and keeps no next date.
        assertEquals("", dates("movimientos", "9") + dates("registros", "9"));
        // Rent's next date is four months after its start, one month from now.
        assertEquals(date(monthly, Calendar.MONTH, 4), dates("registros", "50").split(" ")[0]);

        ActivityMain.actionButtonSheduled.performClick();
        Dialog sheduled = ShadowDialog.getLatestDialog();
        ListView pending = (ListView) sheduled.findViewById(R.id.listShedule);
        ShadowLooper.idleMainLooper();
        // The next bus date is 28 days after its start, a week from now, and it heads the pending
        // list.
        String next = date(weekly, Calendar.DAY_OF_MONTH, 28);
        assertEquals(next, ((TextView) pending.getChildAt(0).findViewById(R.id.textDate)).getText().toString());
        pending.performItemClick(pending.getChildAt(0), 0, pending.getAdapter().getItemId(0));
        // Option 0 of the row's popup, once confirmed, posts that pending date as a movement after
        // the four already there.
        choose(0);
        confirm();
        assertEquals(weeks.trim() + " " + next, dates("movimientos", "7"));

        // Cleaning all pending records, once confirmed, empties the list and leaves no active
        // record.
        sheduled.findViewById(R.id.buttonCleanAll).performClick();
        confirm();
        assertEquals(0, pending.getCount());
        assertEquals(0, database.getCursor("SELECT * FROM automaticas WHERE activo = 'si'").getCount());
    }

    @Test
    public void aSeriesOfTwoPostsTwoAndStops() throws Exception {
        openFrequentRecords();
        // A month offset of 0 makes now today; past is three months back.
        Calendar now = ago(Calendar.MONTH, 0), past = ago(Calendar.MONTH, 3);
        addTwice("30", now);
        assertEquals(date(now, Calendar.MONTH, 0), dates("movimientos", "30"));
        assertEquals(date(now, Calendar.MONTH, 1), dates("registros", "30"));

        // The next save rebuilds every series, as a new month does: the second 30 is still to come
        addTwice("20", past);
        // Begun three months back, the series of two posts its start and one month later and keeps
        // no next date.
        assertEquals(date(past, Calendar.MONTH, 0) + " " + date(past, Calendar.MONTH, 1), dates("movimientos", "20"));
        assertEquals("", dates("registros", "20"));
        // The rebuild leaves the series of 30 as it was: one post and next month still to come.
        assertEquals(date(now, Calendar.MONTH, 0), dates("movimientos", "30"));
        assertEquals(date(now, Calendar.MONTH, 1), dates("registros", "30"));
    }
}
