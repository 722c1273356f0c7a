/*
 * Robolectric tests of the report of expenses by category. The setup writes an income and three
 * expenses for today plus one old expense, opens the report from the drawer and picks the monthly
 * period. The tests check the rows and the total, the lists handed to the pie graph, the
 * percentage labels the pie draws, and the spreadsheet export.
 */
package mic.app.gastosdiarios.fragments;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityGraph;
import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.rows.RowCategory;
import mic.app.gastosdiarios.utils.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentReportByCategoryTest {

    private ActivityMain activity;
    private ListView list;

    @Before
    public void openThisMonthsExpensesByCategory() {
        // Each test starts from a fresh ActivityMain built directly rather than through TestApp.
        activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        Database database = new Database(activity);
        String today = new Function(activity).getDate();
        // The salary is an income, and the report of expenses shows it in no row and no total.
        database.writeMovement(0, "Cash", "Salary", "2000", "+", "", today, "08:00 am");
        database.writeMovement(0, "Cash", "Food", "100", "-", "", today, "09:00 am");
        database.writeMovement(0, "Cash", "Rent", "600", "-", "", today, "10:00 am");
        database.writeMovement(0, "Cash", "Food", "200", "-", "", today, "11:00 am");
        // An expense dated far outside the current month, to show that the monthly period leaves
        // it out.
        database.writeMovement(0, "Cash", "Food", "999", "-", "", "01/01/2000", "11:00 am");
        ListView drawer = (ListView) activity.findViewById(R.id.listSliderMenu);
        // Drawer position 7 opens this report, and idling the main looper lets the fragment be
        // placed before its views are looked up.
        drawer.performItemClick(null, 7, 7);
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.spinnerPeriod).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listChoice)).performItemClick(null, 3, 3); // per month
        list = (ListView) activity.findViewById(R.id.listReport);
    }

    @Test
    public void monthShowsEachExpenseCategoryWithItsShareAndOpensThePie() {
        ListAdapter adapter = list.getAdapter();
        // Two categories remain: Rent with 600 and Food with 100 + 200 = 300, with Rent listed
        // first.
        assertEquals(2, adapter.getCount());
        View rent = adapter.getView(0, null, list);
        assertEquals("Rent", ((TextView) rent.findViewById(R.id.textConcept)).getText().toString());
        assertEquals("600.00", ((TextView) rent.findViewById(R.id.textAmount)).getText().toString());
        RowCategory food = (RowCategory) adapter.getItem(1);
        assertEquals(300.0, food.getAmount(), 0);
        assertEquals(900.0, food.getTotal(), 0); // the share bar measures 300 of 900
        adapter.getView(1, rent, list); // the recycled row keeps one bar, for Food
        assertEquals(1, ((ViewGroup) rent.findViewById(R.id.frameLayout)).getChildCount());
        // The total covers the expenses only, 600 + 300 = 900, without the 2000 salary.
        assertEquals("900.00", ((TextView) activity.findViewById(R.id.textTotal)).getText().toString());

        activity.findViewById(R.id.buttonGraph).performClick();
        assertEquals(ActivityGraph.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The graph takes its data from static lists on FragmentReportByCategory, in the same
        // order as the rows.
        assertEquals(Arrays.asList("Rent", "Food"), FragmentReportByCategory.getListCategories());
        assertEquals(Arrays.asList(600.0, 300.0), FragmentReportByCategory.getListAmounts());
    }

    @Test
    public void thePieOpensInLandscapeWithSharesOfTheRealTotal() throws Exception {
        // A third category is added after the setup, so the period is chosen again to reload the
        // report with it.
        new Database(activity).writeMovement(0, "Cash", "Transport", "7.75", "-", "", new Function(activity).getDate(), "12:00 pm");
        activity.findViewById(R.id.spinnerPeriod).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listChoice)).performItemClick(null, 3, 3);
        activity.findViewById(R.id.buttonGraph).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The landscape orientation is read from the graph activity's manifest entry, found
        // through the intent's component.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                activity.getPackageManager().getActivityInfo(intent.getComponent(), 0).screenOrientation);

        ActivityGraph graph = Robolectric.buildActivity(ActivityGraph.class, intent).setup().get();
        View chart = ((ViewGroup) graph.findViewById(R.id.frameContainer)).getChildAt(0);
        chart.layout(0, 0, 800, 480);
        Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) texts.add(drawn.getDrawnTextEvent(i).text);
        // With Transport the total is 907.75, so the shares are 600 / 907.75 = 66.10 %, 300 /
        // 907.75 = 33.05 % and 7.75 / 907.75 = 0.85 %, and the first is drawn as "66.1 %".
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("66.1 %", "33.05 %", "0.85 %")));
    }

    @Test
    public void exportWritesTheCategoryTotals() throws Exception {
        activity.findViewById(R.id.buttonExport).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonSend).performClick();
        // The temporary folder of a fresh test holds only this export, so the first file listed is
        // that export.
        File[] files = new File(Environment.getExternalStorageDirectory(), "DailyExpenses/temp").listFiles();
        Sheet sheet = Workbook.getWorkbook(files[0]).getSheet(0);
        // Four heading rows plus the two categories, with the name in column 1 and the amount in
        // column 2.
        assertEquals(6, sheet.getRows());
        assertEquals("Rent", sheet.getCell(1, 4).getContents());
        assertEquals(600.0, ((NumberCell) sheet.getCell(2, 4)).getValue(), 0);
        assertEquals("Food", sheet.getCell(1, 5).getContents());
        assertEquals(300.0, ((NumberCell) sheet.getCell(2, 5)).getValue(), 0);
    }
}
