/*
 * Checks the monthly agenda screen, a FragmentAgenda placed in ActivityMain. It covers each day's
 * income, expense and running balance in list and calendar styles, and month totals for the chosen
 * account. It also covers a day's detail dialog, the move to the next month and the spreadsheet
 * export. Movements are written in the current month before open() builds the screen. Zero figures
 * show blank in rows and cells but as 0.00 in the totals.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.Calendar;

import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.rows.RowImageText;
import mic.app.gastosdiarios.utils.Function;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentAgendaTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Function func = new Function(context);
    private final Database database = new Database(context);
    /**
     * Set by open(); every helper below reads from it, so open() must run first.
     */
    private View view;

    /*PRO screen: opened in ActivityMain itself, behind the licence check*/
    private void open() {
        // The start-up task (pending frequent records) runs at once instead of on another thread
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        FragmentAgenda fragment = new FragmentAgenda();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.frameContainer, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        view = fragment.getView();
    }

    /**
     * Swaps the first two characters of getDate's text for the two-digit day, so d = 5 gives 05
     * followed by today's month and year.
     */
    private String day(int d) {
        return func.doubleDigit(d) + func.getDate().substring(2);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String figures(View root) {
        return text(root, R.id.textIncome) + "|" + text(root, R.id.textExpense) + "|" + text(root, R.id.textBalance);
    }

    private String totals() {
        return text(view, R.id.textTotalIncome) + "|" + text(view, R.id.textTotalExpense) + "|" + text(view, R.id.textTotalBalance);
    }

    /**
     * Asks the adapter for the view at position d - 1, so the list holds one row per day starting
     * at day 1.
     */
    private String row(int d) {
        ListView list = view.findViewById(R.id.listDays);
        return figures(list.getAdapter().getView(d - 1, null, list));
    }

    private String cell(int d) {
        ViewGroup calendar = view.findViewById(R.id.layoutCalendar);
        // Starts at child 1, so child 0 of the calendar is not searched. Only visible cells match,
        // so a day outside the month gives null.
        for (int w = 1; w < calendar.getChildCount(); w++) {
            ViewGroup week = (ViewGroup) calendar.getChildAt(w);
            for (int i = 0; i < week.getChildCount(); i++) {
                View cell = week.getChildAt(i);
                if (cell.getVisibility() == View.VISIBLE && text(cell, R.id.textDay).equals(String.valueOf(d)))
                    return figures(cell);
            }
        }
        return null;
    }

    private void chooseAccount(String account) {
        ActivityMain.actionButtonAccount.performClick();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getCount(); i++)
            if (((RowImageText) list.getItemAtPosition(i)).getText().equals(account))
                list.performItemClick(null, i, 0);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void daysShowTheirFiguresAndTheMonthTotalsOfTheChosenAccount() {
        database.writeMovement(0, "Cash", "Salary", "100", "+", "", day(1), "09:00 am");
        database.writeMovement(0, "Cash", "Food", "30", "-", "", day(5), "09:00 am");
        database.writeMovement(0, "Cash", "Gift", "20", "+", "", day(10), "09:00 am");
        database.writeMovement(0, "Cash", "Food", "5", "-", "", day(10), "10:00 am");
        database.writeMovement(0, "Savings", "Food", "40", "-", "", day(5), "09:00 am");
        open();

        // For Cash the balance runs on through empty days: 100, then 100 - 30 = 70 on day 5, then
        // 70 + 20 - 5 = 85 on day 10. Totals are 120 in and 35 out.
        assertEquals("100.00||100.00", row(1));
        assertEquals("||100.00", row(2));
        assertEquals("|30.00|70.00", row(5));
        assertEquals("20.00|5.00|85.00", row(10));
        assertEquals("120.00|35.00|85.00", totals());

        chooseAccount("Savings");
        assertEquals("|40.00|-40.00", row(5));
        assertEquals("0.00|40.00|-40.00", totals());

        chooseAccount("All");
        // All adds both accounts: day 5 spends 30 + 40 = 70, and the balance is 100 - 70 = 30.
        // Totals are 120, 75 and 45.
        assertEquals("|70.00|30.00", row(5));
        assertEquals("120.00|75.00|45.00", totals());
    }

    @Test
    public void tappingADayListsItsMovementsAndScheduledRecords() {
        database.writeMovement(0, "Cash", "Food", "30", "-", "lunch", day(5), "01:00 pm");
        open();
        // The record is written after the screen opened and still shows below, so the day's detail
        // is read when the day is tapped.
        database.writeRecord(0, "Cash", "Rent", "Rent", "500", "-", "monthly", day(5));

        ((ListView) view.findViewById(R.id.listDays)).performItemClick(null, 4, 0);
        ShadowLooper.idleMainLooper();
        // Position 4 is day 5. Its dialog lists the movement first and the scheduled record
        // second, each marked by its icon.
        ListView detail = ShadowDialog.getLatestDialog().findViewById(R.id.listDetail);
        assertEquals(2, detail.getAdapter().getCount());
        View movement = detail.getAdapter().getView(0, null, detail);
        View scheduled = detail.getAdapter().getView(1, null, detail);
        assertEquals("Food", text(movement, R.id.textCategory));
        assertEquals(R.drawable.small_expense, shadowOf(((ImageView) movement.findViewById(R.id.imageSign)).getDrawable()).getCreatedFromResId());
        assertEquals("Rent", text(scheduled, R.id.textCategory));
        assertEquals(R.drawable.small_calendar_clock, shadowOf(((ImageView) scheduled.findViewById(R.id.imageSign)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void calendarStyleShowsTheSameFiguresAndNextMonthItsOwnDays() {
        database.writeMovement(0, "Cash", "Salary", "50", "+", "", day(3), "09:00 am");
        open();
        assertEquals("50.00||50.00", row(3));

        // buttonStyle switches to the calendar and hides the day list.
        view.findViewById(R.id.buttonStyle).performClick();
        assertEquals(View.GONE, view.findViewById(R.id.listDays).getVisibility());
        assertEquals("50.00||50.00", cell(3));

        // In the next month the 50 balance carries into day 3 with no figures, and the day after
        // the last has no cell. Totals read 0.00 in, 0.00 out and 50.00 balance.
        view.findViewById(R.id.buttonNext).performClick();
        // Moves to the first day of the month after the current one, for its name, year and
        // length.
        Calendar next = Calendar.getInstance();
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);
        assertEquals(func.getListFromResource(R.array.months).get(next.get(Calendar.MONTH)) + " " + next.get(Calendar.YEAR),
                text(view, R.id.textMonth));
        assertEquals("||50.00", cell(3));
        assertEquals(null, cell(next.getActualMaximum(Calendar.DAY_OF_MONTH) + 1));
        assertEquals("0.00|0.00|50.00", totals());
    }

    @Test
    public void exportWritesOneRowPerDayOfTheMonth() throws Exception {
        database.writeMovement(0, "Cash", "Salary", "100", "+", "", day(2), "09:00 am");
        database.writeMovement(0, "Cash", "Food", "40", "-", "", day(4), "09:00 am");
        open();

        view.findViewById(R.id.buttonExport).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.buttonSend).performClick();

        // Send leaves the workbook in the temp folder under the app folder on external storage,
        // and exactly one .xls is expected there.
        File[] files = new File(Environment.getExternalStorageDirectory(), func.getstr(R.string.app_folder) + "/temp")
                .listFiles((dir, name) -> name.endsWith(".xls"));
        assertEquals(1, files.length);
        Sheet sheet = Workbook.getWorkbook(files[0]).getSheet(0);
        // There are four rows besides one per day, and day d sits on row d + 3. So row 7 is day 4,
        // with 40 spent in column 2 and a balance of 100 - 40 = 60 in column 3.
        assertEquals(4 + Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH), sheet.getRows());
        assertEquals(4.0, ((NumberCell) sheet.getCell(0, 7)).getValue(), 0);
        assertEquals(40.0, ((NumberCell) sheet.getCell(2, 7)).getValue(), 0);
        assertEquals(60.0, ((NumberCell) sheet.getCell(3, 7)).getValue(), 0);
    }
}
