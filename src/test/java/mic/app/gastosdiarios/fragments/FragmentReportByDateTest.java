/*
 * Robolectric tests of the report by date. The setup writes three months of incomes and expenses
 * within one year and opens the report from the drawer. Each test picks a period and reads the
 * rows, the lists handed to the bar graph, the export, or the bars drawn. choose() opens a
 * spinner's choice dialog and clicks a position in it.
 */
package mic.app.gastosdiarios.fragments;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.Arrays;

import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityGraph;
import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.files.Database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentReportByDateTest {

    private ActivityMain activity;

    @Before
    public void openReportFromDrawerWithThreeMonths() {
        activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        Database database = new Database(activity);
        database.writeMovement(0, "Cash", "Salary", "1000", "+", "pay", "15/01/2025", "09:00 am");
        database.writeMovement(0, "Cash", "Food", "200", "-", "", "20/01/2025", "10:00 am");
        database.writeMovement(0, "Cash", "Salary", "1000", "+", "", "15/02/2025", "09:00 am");
        database.writeMovement(0, "Cash", "Food", "300", "-", "lunch", "15/02/2025", "01:00 pm");
        database.writeMovement(0, "Cash", "Home", "50", "-", "", "16/02/2025", "10:00 am");
        database.writeMovement(0, "Cash", "Salary", "1500", "+", "", "15/03/2025", "09:00 am");
        database.writeMovement(0, "Cash", "Rent", "700", "-", "", "01/03/2025", "09:00 am");
        ListView drawer = (ListView) activity.findViewById(R.id.listSliderMenu);
        // Drawer position 6 opens this report, and idling the main looper lets its fragment be
        // placed.
        drawer.performItemClick(null, 6, 6);
        ShadowLooper.idleMainLooper();
    }

    private void choose(int spinner, int position) {
        // The choice list is read from the latest dialog, so the spinner click must open that
        // dialog first.
        activity.findViewById(spinner).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listChoice)).performItemClick(null, position, position);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void perMonthShowsIncomeExpenseAndDifferenceAndDrawsBars() {
        choose(R.id.spinnerPeriod, 2); // per month
        choose(R.id.spinnerYear1, 0);  // 2025, the only year with movements
        ListView list = (ListView) activity.findViewById(R.id.listReport);
        // One row for each of the three months with movements.
        assertEquals(3, list.getAdapter().getCount());
        View march = list.getAdapter().getView(2, null, list);
        assertEquals("March 2025", text(march, R.id.textTitle));
        assertEquals("1,500.00", text(march, R.id.textAmount1));
        assertEquals("700.00", text(march, R.id.textAmount2));
        // The 1500 income less the 700 rent leaves 800.00, and the amounts carry thousands
        // separators.
        assertEquals("800.00", text(march, R.id.textAmount3));

        activity.findViewById(R.id.buttonGraph).performClick();
        assertEquals(ActivityGraph.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The graph takes its data from static lists on FragmentReportByDate, one entry per month.
        assertEquals(3, FragmentReportByDate.getListLabels().size());
        assertEquals(Arrays.asList(1000.0, 1000.0, 1500.0), FragmentReportByDate.getListIncomes());
        // In the second month Food 300 and Home 50 add up to an expense of 350.
        assertEquals(Arrays.asList(200.0, 350.0, 700.0), FragmentReportByDate.getListExpenses());
    }

    @Test
    public void perDayListsThatDaysMovementsAndExportsThem() throws Exception {
        activity.findViewById(R.id.spinnerDate).performClick(); // per day is the first period
        // The date spinner opens a DatePickerDialog, whose month argument counts from zero, so 1
        // is the second month and the day is the 15th.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2025, 1, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) activity.findViewById(R.id.listReport);
        // That day holds the salary of 1000 and the Food expense of 300 with the detail "lunch",
        // with the salary at index 0.
        assertEquals(2, list.getAdapter().getCount());
        View food = list.getAdapter().getView(1, null, list);
        assertEquals("Food", text(food, R.id.textConcept));
        assertEquals("300.00", text(food, R.id.textAmount));
        assertEquals("lunch", text(food, R.id.textDetail));
        list.getAdapter().getView(0, food, list); // the recycled row drops lunch: Salary has no detail
        assertEquals(View.GONE, food.findViewById(R.id.textDetail).getVisibility());

        activity.findViewById(R.id.buttonExport).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonSend).performClick();
        File[] files = new File(Environment.getExternalStorageDirectory(), "DailyExpenses/temp").listFiles();
        Sheet sheet = Workbook.getWorkbook(files[0]).getSheet(0);
        // Row 3 holds the headings, with Description in column 4. Rows 4 and 5 hold the movements,
        // with incomes in column 2 and expenses in column 3.
        assertEquals("Description", sheet.getCell(4, 3).getContents());
        assertEquals("Salary", sheet.getCell(1, 4).getContents());
        assertEquals(1000.0, ((NumberCell) sheet.getCell(2, 4)).getValue(), 0);
        assertEquals("Food", sheet.getCell(1, 5).getContents());
        assertEquals(300.0, ((NumberCell) sheet.getCell(3, 5)).getValue(), 0);
        assertEquals("lunch", sheet.getCell(4, 5).getContents());
        // Four heading rows plus the two movements of the day.
        assertEquals(6, sheet.getRows());
    }

    @Test
    public void barsOfMillionsStandOnTheAxis() {
        // A five million income in the first month makes that month's income bar far taller than
        // any other.
        new Database(activity).writeMovement(0, "Cash", "Salary", "5000000", "+", "", "20/01/2025", "09:00 am");
        choose(R.id.spinnerPeriod, 2); // per month
        choose(R.id.spinnerYear1, 0);
        activity.findViewById(R.id.buttonGraph).performClick();
        ActivityGraph graph = Robolectric.buildActivity(ActivityGraph.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        View chart = ((ViewGroup) graph.findViewById(R.id.frameContainer)).getChildAt(0);
        // The chart is laid out 600 high, so a bar top below 300 means the bar reaches the upper
        // half.
        chart.layout(0, 0, 800, 600);
        Canvas canvas = new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        float highest = 600;
        // The loop starts at the second recorded rectangle, so the first one drawn is not counted,
        // and highest keeps the smallest top, the one nearest the top edge.
        for (int i = 1; i < drawn.getRectPaintHistoryCount(); i++) highest = Math.min(highest, drawn.getDrawnRect(i).top);
        assertTrue("tallest bar top " + highest, highest < 300); // January's income nears the top of the scale
    }
}
