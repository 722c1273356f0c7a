/*
 * Checks the Database helper together with the main screen under Robolectric. Starting
 * ActivityMain on an empty database seeds categories and three accounts. The screen then writes
 * the month's income and expense totals into shared preferences, for one account or for "All". The
 * fecha_idx column orders movements by real time. Each test writes rows through writeMovement and
 * reads them back with raw SQL cursors.
 */
package mic.app.gastosdiarios.files;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.utils.Function;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /**
     * JUnit makes a new instance for each test method, so these three are built afresh for every
     * test.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final Function func = new Function(context);
    private final Database database = new Database(context);

    /**
     * Returns the query's row count and closes the cursor before returning.
     */
    private int count(String sql) {
        Cursor c = database.getCursor(sql);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void emptyDatabaseGetsDefaultCategoriesAndAccounts() {
        // Setting up ActivityMain on the empty database is what seeds the defaults counted below.
        Robolectric.buildActivity(ActivityMain.class).setup();

        assertEquals(context.getResources().getStringArray(R.array.categories_expense).length,
                count("SELECT * FROM categorias WHERE signo = '-' AND cuenta = 'Cash'"));
        assertEquals(context.getResources().getStringArray(R.array.categories_income).length,
                count("SELECT * FROM categorias WHERE signo = '+' AND cuenta = 'Cash'"));
        assertEquals(3, count("SELECT * FROM cuentas"));
    }

    @Test
    public void monthTotalsForOneAccountAndForAll() {
        String today = func.getDate();
        database.writeMovement(0, "Cash", "Salary", "100", "+", "", today, "09:00 am");
        database.writeMovement(0, "Cash", "Food", "12.5", "-", "", today, "10:00 am");
        database.writeMovement(0, "Savings", "Food", "30", "-", "", today, "11:00 am");
        database.writeMovement(0, "Cash", "Transfer", "20", "-", "", today, "12:00 pm");
        database.writeMovement(0, "Savings", "Transfer", "20", "+", "", today, "12:00 pm");
        // This row has the same account and category as a current-month row but lies in another
        // month, so it must stay out of both totals.
        database.writeMovement(0, "Cash", "Food", "99", "-", "", "01/01/2000", "10:00 am");

        SharedPreferences preferences = func.getSharedPreferences();
        preferences.edit().putString("current_account", "Cash").apply();
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        // For Cash alone the Transfer row counts like any other row. Income is 100 and expense is
        // 12.5 + 20 = 32.5; the 99 is left out.
        assertEquals("100.0", preferences.getString("widget_income", ""));
        assertEquals("32.5", preferences.getString("widget_expense", ""));

        preferences.edit().putString("current_account", "All").apply();
        // Pausing and resuming lets the screen recompute the totals for the newly chosen account.
        controller.pause().resume();
        assertEquals("100.0", preferences.getString("widget_income", ""));
        // Under All both Transfer rows drop out. Expense is 12.5 + 30 = 42.5 rather than 62.5, and
        // income stays 100 rather than 120.
        assertEquals("42.5", preferences.getString("widget_expense", ""));
    }

    @Test
    public void datesReadBackInTimeOrder() {
        database.writeMovement(0, "Cash", "Food", "1", "-", "d", "01/03/2026", "08:00 am");
        database.writeMovement(0, "Cash", "Food", "1", "-", "c", "28/02/2026", "09:00 pm");
        database.writeMovement(0, "Cash", "Food", "1", "-", "b", "28/02/2026", "12:05 am");
        // The rows are written out of order, with day-first dates and 12-hour times, so a text
        // sort of either field would not give a, b, c, d. fecha_idx must order by year, month and
        // day, then by clock time, with 12:05 am before 09:00 pm.
        database.writeMovement(0, "Cash", "Food", "1", "-", "a", "31/12/2025", "11:59 pm");

        List<String> details = new ArrayList<>();
        Cursor c = database.getCursor("SELECT detalle FROM movimientos ORDER BY fecha_idx");
        while (c.moveToNext()) details.add(c.getString(0));
        c.close();
        assertEquals("[a, b, c, d]", details.toString());
    }
}
