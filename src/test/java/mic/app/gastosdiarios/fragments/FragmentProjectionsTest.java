/*
 * Robolectric tests of the projections screen, which turns an income, an expense and a target into
 * a table of equal instalments, one per period, until the saving reaches the target. open() puts a
 * new fragment into ActivityMain each time, so reopening shows what was saved before. enter()
 * fills a field through its amount dialog, and the save action button builds the table. The tests
 * then check the table, launch the graph screen and draw its chart, and export the table to a
 * spreadsheet that is read back with jxl.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import jxl.DateCell;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.TestApp;
import mic.app.gastosdiarios.activities.ActivityGraph;
import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.rows.RowProjections;
import mic.app.gastosdiarios.utils.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentProjectionsTest {

    private ActivityMain activity;
    private View view;

    // Projections is PRO: the test starts behind the licence check, with the fragment in ActivityMain.
    private void open() {
        activity = TestApp.start().get();
        FragmentProjections fragment = new FragmentProjections();
        // commitNow runs the transaction at once, so getView() on the next line returns the
        // fragment's layout rather than null.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameContainer, fragment).commitNow();
        view = fragment.getView();
    }

    private void enter(int field, String amount) {
        // The click on the field opens a dialog whose editAmount takes the value and whose OK
        // button writes it back to the field.
        view.findViewById(field).performClick();
        ((EditText) TestApp.dialogView(R.id.editAmount)).setText(amount);
        TestApp.dialogView(R.id.buttonOk).performClick();
    }

    private String text(int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private ListView table() {
        return (ListView) view.findViewById(R.id.listTrends);
    }

    private void drawGraph() {
        view.findViewById(R.id.buttonGraph).performClick();
        // The graph button must start ActivityGraph, and its intent is replayed into a real
        // ActivityGraph so the chart is built from the same extras.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityGraph.class.getName(), intent.getComponent().getClassName());
        ActivityGraph graph = Robolectric.buildActivity(ActivityGraph.class, intent).setup().get();
        View chart = ((ViewGroup) graph.findViewById(R.id.frameContainer)).getChildAt(0);
        // The chart is laid out and drawn on an 800 by 600 bitmap by hand, and drawing must finish
        // without an exception.
        chart.layout(0, 0, 800, 600);
        chart.draw(new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void monthlyPlanReachesTheTargetIsKeptDrawnAndExported() throws Exception {
        open();
        view.findViewById(R.id.spinnerAverage).performClick();
        ListView periods = (ListView) TestApp.dialogView(R.id.listChoice);
        // The fourth choice of the period list is the monthly one, as the reopened screen confirms
        // further down.
        periods.performItemClick(periods.getAdapter().getView(3, null, periods), 3, 3);
        enter(R.id.textIncome, "1000");
        enter(R.id.textExpense, "600");
        enter(R.id.textTarget, "5000");
        ActivityMain.actionButtonSave.performClick();

        // 5000 / 400 = 12.5: 13 monthly instalments of 384.62, the last one at the target.
        Function func = new Function(activity);
        assertEquals(13, table().getCount());
        View last = table().getAdapter().getView(12, null, table());
        assertEquals("13", ((TextView) last.findViewById(R.id.textCount)).getText().toString());
        // 5000 / 13 = 384.615..., which shows as 384.62, and the expected strings go through
        // formatDouble so the locale's separators match.
        assertEquals(func.formatDouble(384.62), ((TextView) last.findViewById(R.id.textAmount)).getText().toString());
        assertEquals(func.formatDouble(5000), ((TextView) last.findViewById(R.id.textSubtotal)).getText().toString());
        Calendar month = Calendar.getInstance();
        // The last instalment falls thirteen months ahead, so only its month and year are
        // compared, not its day.
        month.add(Calendar.MONTH, 13);
        assertTrue(((RowProjections) table().getItemAtPosition(12)).getDate()
                .endsWith(new SimpleDateFormat("/MM/yyyy", Locale.US).format(month.getTime())));

        drawGraph();

        view.findViewById(R.id.buttonExport).performClick();
        // The export dialog names the file, and Send writes it under DailyExpenses/temp on
        // external storage, where the test opens it.
        String name = ((TextView) TestApp.dialogView(R.id.textFileName)).getText().toString();
        TestApp.dialogView(R.id.buttonSend).performClick();
        Sheet sheet = Workbook.getWorkbook(new File(Environment.getExternalStorageDirectory(),
                "DailyExpenses/temp/" + name)).getSheet(0);
        // Four heading rows come before the thirteen instalments, so sheet row 4 + i holds table
        // row i.
        assertEquals(4 + 13, sheet.getRows());
        SimpleDateFormat date = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        for (int i = 0; i < 13; i++) {
            RowProjections row = (RowProjections) table().getItemAtPosition(i);
            // Column 0 holds the count from 1, column 1 a date cell, and columns 2 and 3 the
            // amount and the running subtotal as numbers, compared with the row's strings within
            // 0.001.
            assertEquals(i + 1, ((NumberCell) sheet.getCell(0, 4 + i)).getValue(), 0);
            assertEquals(row.getDate(), date.format(((DateCell) sheet.getCell(1, 4 + i)).getDate()));
            assertEquals(Double.parseDouble(row.getAmount()), ((NumberCell) sheet.getCell(2, 4 + i)).getValue(), 0.001);
            assertEquals(Double.parseDouble(row.getSubtotal()), ((NumberCell) sheet.getCell(3, 4 + i)).getValue(), 0.001);
        }

        open();
        // A new fragment reads back the period, the two amounts and the target, so saving again
        // rebuilds the same 13 rows.
        assertEquals(activity.getString(R.string.monthly), text(R.id.spinnerAverage));
        assertEquals(func.formatDouble(1000), text(R.id.textIncome));
        assertEquals(func.formatDouble(600), text(R.id.textExpense));
        assertEquals(func.formatDouble(5000), text(R.id.textTarget));
        ActivityMain.actionButtonSave.performClick();
        assertEquals(13, table().getCount());
    }

    @Test
    public void tooManyPeriodsAndAnEmptyTargetAreRefused() {
        open();
        enter(R.id.textIncome, "1000");
        // Saving 5 a period against the target of 5000 kept in preferences would take 5000 / 5 =
        // 1000 periods, so the screen shows an information message and a toast and leaves the
        // table empty.
        enter(R.id.textExpense, "995");
        ActivityMain.actionButtonSave.performClick();
        Dialog message = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.message_information_06),
                ((TextView) message.findViewById(R.id.textLine1)).getText().toString());
        assertEquals(0, table().getCount());
        // With no table there is nothing to export, so the export button stays invisible.
        assertEquals(View.INVISIBLE, view.findViewById(R.id.buttonExport).getVisibility());
        assertEquals(activity.getString(R.string.message_attention_23), ShadowToast.getTextOfLatestToast());

        // An empty target is refused with a toast, and the stored target stays at 5000.
        enter(R.id.textTarget, "");
        ActivityMain.actionButtonSave.performClick();
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.message_toast_13)));
        assertEquals("5000", new Function(activity).getSharedPreferences().getString("projections_target", ""));

        enter(R.id.textTarget, "0.5"); // one instalment below one: the graph still has a scale
        ActivityMain.actionButtonSave.performClick();
        // 0.5 / 5 leaves a single instalment.
        assertEquals(1, table().getCount());
        drawGraph();
    }
}
