/*
 * Tests the monthly trends screen, which sits inside the main activity and sums expenses per
 * chosen category for each month. Before each test, five expenses dated this year are written and
 * the fragment is placed in the main container. The choose helper works the multi-select category
 * dialog and then idles the main looper, so that work queued after OK has run before anything is
 * read. The tests check the month-by-category list, the graph launch, the refusal of an empty
 * choice, and that the spreadsheet export matches the rows on screen.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityGraph;
import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.rows.RowCheckedCategories;
import mic.app.gastosdiarios.rows.RowTrends;
import mic.app.gastosdiarios.utils.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentTrendsTest {

    /**
     * These three fields are set anew before each test by openTrends.
     */
    private ActivityMain activity;
    private Function func;
    private View view;

    // Trends is PRO: the test starts behind the licence check, with the fragment in ActivityMain.
    @Before
    public void openTrends() {
        activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        func = new Function(activity);
        // Dates are built as day/month plus this year's suffix, so "05/01" and "20/01" both fall
        // in January.
        String year = "/" + func.getYear(func.getDate());
        Database database = new Database(activity);
        database.writeMovement(0, "Cash", "Food", "100", "-", "", "05/01" + year, "10:00 am");
        database.writeMovement(0, "Cash", "Food", "50.5", "-", "", "20/01" + year, "10:00 am");
        database.writeMovement(0, "Cash", "Food", "80", "-", "", "05/02" + year, "10:00 am");
        database.writeMovement(0, "Cash", "Transport", "30", "-", "", "05/03" + year, "10:00 am");
        // The assertions expect January's Food total to be 150.5, so this 999 in Savings must stay
        // out of the sums.
        database.writeMovement(0, "Savings", "Food", "999", "-", "", "05/01" + year, "10:00 am");
        FragmentTrends fragment = new FragmentTrends();
        // commitNow attaches the fragment at once, so getView() on the next line returns its
        // layout.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameContainer, fragment).commitNow();
        view = fragment.getView();
    }

    /**
     * For each name, clicks its row in the dialog, passing a row view built by the adapter as the
     * clicked view. It then confirms with OK.
     */
    private void choose(String... categories) {
        view.findViewById(R.id.spinnerChosenCategories).performClick();
        Dialog dlg = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dlg.findViewById(R.id.listCategories);
        for (String category : categories) {
            for (int i = 0; i < list.getCount(); i++) {
                if (((RowCheckedCategories) list.getItemAtPosition(i)).getCategory().equals(category))
                    list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        dlg.findViewById(R.id.buttonOk).performClick();
        ShadowLooper.idleMainLooper();
    }

    private ExpandableListView trends() {
        return (ExpandableListView) view.findViewById(R.id.listTrends);
    }

    /**
     * Builds the child row straight from the adapter, so it works whether or not the month is
     * expanded. It returns the row as "category amount".
     */
    private String shown(int month, int category) {
        View row = trends().getExpandableListAdapter().getChildView(month, category, false, null, trends());
        return ((TextView) row.findViewById(R.id.textCategory)).getText() + " "
                + ((TextView) row.findViewById(R.id.textAmount)).getText();
    }

    @Test
    public void twoCategoriesShowTheirAmountsPerMonth() {
        choose("Food", "Transport");

        ExpandableListAdapter adapter = trends().getExpandableListAdapter();
        // There is one group per month, twelve in all, and index 1 is the second month.
        assertEquals(12, adapter.getGroupCount());
        assertEquals("February", adapter.getGroup(1));
        // January Food is 100 + 50.5 = 150.5. Transport has nothing in January but still shows a
        // row with zero, so every month lists each chosen category in the order chosen.
        assertEquals("Food " + func.formatDouble(150.5), shown(0, 0));
        assertEquals("Transport " + func.formatDouble(0), shown(0, 1));
        assertEquals("Food " + func.formatDouble(80), shown(1, 0));
        // Group 2 is March, and its child 1 is Transport with 30.
        assertEquals("Transport " + func.formatDouble(30), shown(2, 1));
        // The spinner shows the chosen names joined by ", ".
        assertEquals("Food, Transport",
                ((TextView) view.findViewById(R.id.spinnerChosenCategories)).getText().toString());
    }

    @Test
    public void theGraphOpensAndDrawsTheLines() {
        choose("Food", "Transport");
        view.findViewById(R.id.buttonGraph).performClick();

        // Robolectric records the started activity instead of running it, so the intent is taken
        // from the shadow and started by hand below.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityGraph.class.getName(), intent.getComponent().getClassName());
        assertEquals("trends_by_category", func.getSharedPreferences().getString("type_graph", ""));
        ActivityGraph graph = Robolectric.buildActivity(ActivityGraph.class, intent).setup().get();
        View chart = ((ViewGroup) graph.findViewById(R.id.frameContainer)).getChildAt(0);
        // Gives the chart an 800 by 600 size before drawing. The test passes as long as drawing
        // throws nothing.
        chart.layout(0, 0, 800, 600);
        chart.draw(new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void choosingNoCategoryIsRefused() {
        view.findViewById(R.id.spinnerChosenCategories).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Presses OK with no category ticked.
        picker.findViewById(R.id.buttonOk).performClick();

        Dialog message = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.message_attention_30),
                ((TextView) message.findViewById(R.id.textLine1)).getText().toString());
        // After the refusal, the picker stays open, the list gets no months and the graph button
        // stays hidden.
        assertTrue(picker.isShowing());
        assertEquals(0, trends().getExpandableListAdapter().getGroupCount());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.buttonGraph).getVisibility());
    }

    @Test
    public void theExportWritesTheRowsOnScreen() throws Exception {
        choose("Food", "Transport");
        view.findViewById(R.id.buttonExport).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        // The file name shown in the share dialog is used to find the written file under external
        // storage.
        String name = ((TextView) share.findViewById(R.id.textFileName)).getText().toString();
        share.findViewById(R.id.buttonSend).performClick();

        File file = new File(Environment.getExternalStorageDirectory(), "DailyExpenses/temp/" + name);
        Sheet sheet = Workbook.getWorkbook(file).getSheet(0);
        ExpandableListAdapter adapter = trends().getExpandableListAdapter();
        // Data starts at sheet row 4, counting from 0, with columns for month, category and
        // amount. Each list child must match one sheet row in the same order.
        int line = 4;
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++, line++) {
                RowTrends row = (RowTrends) adapter.getChild(g, c);
                assertEquals(adapter.getGroup(g), sheet.getCell(0, line).getContents());
                assertEquals(row.getCategory(), sheet.getCell(1, line).getContents());
                assertEquals(row.getAmount(), ((NumberCell) sheet.getCell(2, line)).getValue(), 0.001);
            }
        }
        // Twelve months times two categories gives 24 data rows below the 4 leading rows.
        assertEquals(4 + 24, sheet.getRows());
    }
}
