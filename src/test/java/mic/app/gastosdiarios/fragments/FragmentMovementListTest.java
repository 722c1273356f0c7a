/*
 * Robolectric tests of the movement list screen reached from the drawer. Each test writes
 * movements straight into the database, opens the list, and reads back the rows and the total the
 * screen shows. The helpers share one lazily started activity, so open() can be called again to
 * return to the screen. menu() and choose() drive the popup menu and the choice dialogs that
 * narrow the list. The totals add the incomes and subtract the expenses of the rows shown.
 */
package mic.app.gastosdiarios.fragments;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.TestApp;
import mic.app.gastosdiarios.activities.ActivityHelp;
import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.rows.RowChoice;
import mic.app.gastosdiarios.utils.Function;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentMovementListTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Function func = new Function(context);
    private final Database database = new Database(context);
    /**
     * Today's date as Function formats it, so movements written with it fall in the month the list
     * shows first.
     */
    private final String today = func.getDate();
    private ActivityMain activity;

    /*Drawer position 1 opens the movement list*/
    private void open() {
        // The activity is started only once and later calls reuse it, which is what lets the
        // search test come back to the screen.
        if (activity == null) activity = TestApp.start().get();
        ListView list = (ListView) activity.findViewById(R.id.listSliderMenu);
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Runs the tasks the click posted, so the fragment is in place before the caller looks for
        // its views.
        ShadowLooper.idleMainLooper();
    }

    /*The rows shown, as "category detail amount"*/
    private List<String> rows() {
        ListView list = (ListView) activity.findViewById(R.id.listMovements);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is built fresh from the adapter with no recycled view, so every item is
            // read, not only the rows laid out on screen.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.textCategory) + " " + text(row, R.id.textDetail) + " " + text(row, R.id.textAmount));
        }
        return rows;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String total() {
        return text(activity.findViewById(R.id.layoutMain), R.id.textTotal);
    }

    private void menu(int position) {
        ActivityMain.actionButtonMenu.performClick();
        // The action button opens a popup whose content is taken to be a ListView, and position
        // picks the entry in it.
        ListView menu = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    private void choose(View spinner, String item) {
        spinner.performClick();
        ListView list = (ListView) TestApp.dialogView(R.id.listChoice);
        // Every entry whose text matches is clicked, so a duplicate label would be clicked twice.
        for (int i = 0; i < list.getCount(); i++)
            if (((RowChoice) list.getItemAtPosition(i)).getText().equals(item)) list.performItemClick(null, i, i);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theMonthShowsItsRowsAndTotalAndTheFiltersNarrowThem() {
        int month = Integer.parseInt(func.getMonth(today));
        // The other month is the previous one, or the second month when today is in the first, so
        // it always stays in the current year and the same year setting applies.
        int other = month == 1 ? 2 : month - 1;
        // Day 15 exists in every month, so the date is valid whatever month other is.
        String otherDay = "15/" + func.doubleDigit(other) + "/" + func.getYear(today);
        database.writeMovement(0, "Cash", "Salary", "100", "+", "pay", today, "08:00 am");
        database.writeMovement(0, "Cash", "Food", "12.5", "-", "lunch", today, "09:00 am");
        database.writeMovement(0, "Cash", "Transport", "30", "-", "taxi", today, "10:00 am");
        database.writeMovement(0, "Cash", "Food", "40", "-", "market", otherDay, "09:00 am");
        database.writeMovement(0, "Cash", "Gift", "20", "+", "present", otherDay, "10:00 am");
        open();
        assertEquals("[Salary pay 100.00, Food lunch 12.50, Transport taxi 30.00]", rows().toString());
        // 100 - 12.50 - 30 = 57.50, with the two rows of the other month left out.
        assertEquals("57.50", total());

        // The fourth menu entry shows the category bar and keeps only the expenses, whose total is
        // 12.50 + 30 = 42.50.
        menu(4);
        assertEquals(View.VISIBLE, ActivityMain.layoutCategories.getVisibility());
        assertEquals("[Food lunch 12.50, Transport taxi 30.00]", rows().toString());
        assertEquals("42.50", total());
        choose(ActivityMain.spinnerCategories, "Food");
        assertEquals("[Food lunch 12.50]", rows().toString());
        assertEquals("12.50", total());

        // Cancelling the filter hides the category bar and brings back every movement before the
        // month is changed.
        ActivityMain.imageCancelFilter.performClick();
        assertEquals(View.GONE, ActivityMain.layoutCategories.getVisibility());
        // The months array is indexed from zero, while other counts from one.
        choose(activity.findViewById(R.id.spinnerMonth), func.getListFromResource(R.array.months).get(other - 1));
        assertEquals("[Food market 40.00, Gift present 20.00]", rows().toString());
        // Only the other month's rows remain, giving 20 - 40 = -20.00.
        assertEquals("-20.00", total());
    }

    @Test
    public void searchShowsTheMatchingDetailsAndClosingBringsTheListBack() {
        database.writeMovement(0, "Cash", "Salary", "100", "+", "pay", today, "08:00 am");
        database.writeMovement(0, "Cash", "Transport", "30", "-", "taxi", today, "09:00 am");
        database.writeMovement(0, "Cash", "Food", "12.5", "-", "lunch", today, "10:00 am");
        database.writeMovement(0, "Cash", "Transport", "8", "-", "Taxi home", today, "11:00 am");
        open();
        // Reads the search field's private list of text watchers through reflection, to count them
        // before the screen is opened again.
        int watchers = ((List<?>) ReflectionHelpers.getField(ActivityMain.editSearch, "mListeners")).size();
        open(); // back to this screen from the drawer: the search keeps one watcher of the list
        assertEquals(watchers, ((List<?>) ReflectionHelpers.getField(ActivityMain.editSearch, "mListeners")).size());

        ActivityMain.actionButtonSearch.performClick();
        assertEquals(View.VISIBLE, ActivityMain.layoutSearch.getVisibility());
        ActivityMain.editSearch.setText("taxi");
        // The search matches the detail without regard to case, so "taxi" also finds "Taxi home",
        // and the total is -30 - 8 = -38.00.
        assertEquals("[Transport taxi 30.00, Transport Taxi home 8.00]", rows().toString());
        assertEquals("-38.00", total());

        ActivityMain.imageCancelSearch.performClick();
        assertEquals(View.GONE, ActivityMain.layoutSearch.getVisibility());
        assertEquals(4, rows().size());
        // All four rows come back, giving 100 - 30 - 12.50 - 8 = 49.50.
        assertEquals("49.50", total());
    }

    @Test
    public void withTheFiltersTurnedOffInHelpTheListStillOpensAndTotals() {
        database.writeMovement(0, "Cash", "Salary", "100", "+", "pay", today, "08:00 am");
        // A movement of another account, on a date far outside the current month, which the list
        // would hide with its filters on.
        database.writeMovement(0, "Savings", "Food", "40", "-", "market", "15/01/2001", "09:00 am");
        activity = TestApp.start().get();
        ActivityHelp help = Robolectric.buildActivity(ActivityHelp.class).setup().get();
        // Three clicks on the movement-list entry of Help, then Cancel in the dialog that follows,
        // store the filters as off, as FragmentSettingsTest also checks.
        for (int i = 0; i < 3; i++) help.findViewById(R.id.text_movement_list).performClick();
        TestApp.dialogView(R.id.buttonCancel).performClick();

        open();
        // Opening the list then brings up a message dialog saying the filters are disabled.
        assertEquals("The filters are disabled", ((TextView) TestApp.dialogView(R.id.textLine2)).getText().toString());
        assertEquals(2, rows().size());
        // Both movements count whatever their date and account, giving 100 - 40 = 60.00.
        assertEquals("60.00", total());
    }
}
