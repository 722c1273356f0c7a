/*
 * Robolectric tests that drive the budgets screen through its UI. Movements are written straight
 * into Database, and the fragment is placed in the main activity that TestApp starts. Budgets are
 * then added, edited and deleted through the dialogs that TestApp.dialogView reaches. The helpers
 * open the screen, pick a spinner entry from its choice dialog, read the first list row as one
 * string, and tap that row followed by an action. Each step that opens a dialog or changes data is
 * followed by idling the main looper, so posted work has run before the assertions check the rows
 * and the "presupuestos" table.
 */
package mic.app.gastosdiarios.fragments;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.TestApp;
import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.rows.RowChoice;
import mic.app.gastosdiarios.utils.Function;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentBudgetsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Database database = new Database(context);
    /**
     * Movements are dated today so that they count toward the current month, which a monthly
     * budget measures.
     */
    private final String today = new Function(context).getDate();

    /*PRO screen: opened in ActivityMain itself, behind the licence check*/
    private ListView open() {
        FragmentBudgets fragment = new FragmentBudgets();
        // commitNow attaches the fragment synchronously, so getView below is already non-null.
        TestApp.start().get().getSupportFragmentManager().beginTransaction().replace(R.id.frameContainer, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        return fragment.getView().findViewById(R.id.listBudgets);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void choose(View spinner, String item) {
        // The click opens the spinner's choice dialog. Every row whose RowChoice text equals item
        // is clicked, so no match clicks nothing.
        spinner.performClick();
        ListView list = (ListView) TestApp.dialogView(R.id.listChoice);
        for (int i = 0; i < list.getCount(); i++)
            if (((RowChoice) list.getItemAtPosition(i)).getText().equals(item)) list.performItemClick(null, i, i);
        ShadowLooper.idleMainLooper();
    }

    /** The first row as shown: category and percent | spent | budget | bar. */
    private String shown(ListView list) {
        // Makes the ListView create its child views without a layout pass, so getChildAt(0)
        // returns the first row.
        shadowOf(list).populateItems();
        View row = list.getChildAt(0);
        ProgressBar bar = row.findViewById(R.id.progressBudget);
        // For 40 spent of a 100 budget this gives "Food >> 40 % | 40.00 | 100.00 per month |
        // 40/100", with the bar's max following the budget.
        return text(row, R.id.textCategory) + " | " + text(row, R.id.textAmount) + " | " + text(row, R.id.textBudget)
                + " | " + bar.getProgress() + "/" + bar.getMax();
    }

    private void tapFirstRow(ListView list, int action) {
        // After the row click a choice dialog appears and action is the position clicked in it. In
        // these tests 0 reopens the edit form and 1 leads to a delete confirmation.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        ((ListView) TestApp.dialogView(R.id.listChoice)).performItemClick(null, action, action);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void foodBudgetShowsTheMonthSpendingAndIsEditedAndDeleted() {
        // Food 40 and Transport 15 are both expenses ("-") in Cash. Only Food gets the first
        // budget.
        database.writeMovement(0, "Cash", "Food", "40", "-", "market", today, "09:00 am");
        database.writeMovement(0, "Cash", "Transport", "15", "-", "bus", today, "10:00 am");
        ListView list = open();
        ActivityMain.actionButtonAdd.performClick();
        // The form's save button is held before choose opens another dialog, so the click below
        // still hits the form.
        View save = TestApp.dialogView(R.id.buttonSave);
        ((EditText) TestApp.dialogView(R.id.editAmount)).setText("100");
        choose(TestApp.dialogView(R.id.spinnerCategory), "Food");
        save.performClick();
        // 40 spent against 100 gives 40 % and a bar at 40 of 100.
        assertEquals("Food >> 40 % | 40.00 | 100.00 per month | 40/100", shown(list));
        ActivityMain.actionButtonAdd.performClick();
        save = TestApp.dialogView(R.id.buttonSave);
        ((EditText) TestApp.dialogView(R.id.editAmount)).setText("50");
        choose(TestApp.dialogView(R.id.spinnerCategory), "Transport");
        save.performClick();

        // Food is the first row, and action 0 reopens it with its stored period and category
        // filled in.
        tapFirstRow(list, 0);
        assertEquals("Per month", ((TextView) TestApp.dialogView(R.id.spinnerPeriod)).getText().toString());
        assertEquals("Food", ((TextView) TestApp.dialogView(R.id.spinnerCategory)).getText().toString());
        ((EditText) TestApp.dialogView(R.id.editAmount)).setText("200");
        TestApp.dialogView(R.id.buttonSave).performClick();
        // Doubling the budget to 200 halves the share: 40 / 200 = 20 %, and the bar max becomes
        // 200.
        assertEquals("Food >> 20 % | 40.00 | 200.00 per month | 40/200", shown(list));

        tapFirstRow(list, 1);
        TestApp.dialogView(R.id.buttonOk).performClick();
        // Idling a full second lets delayed work after the OK run before the count is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Only the Transport budget is left, both in the list and in the table.
        assertEquals(1, list.getCount());
        assertEquals(1, database.getCount("presupuestos", "rows"));
    }

    @Test
    public void aBudgetWithoutCategoryOrByPeriodIsRefused() {
        open();
        ActivityMain.actionButtonAdd.performClick();
        ((EditText) TestApp.dialogView(R.id.editAmount)).setText("100");
        // With an amount but no category the save is refused with attention message 33.
        TestApp.dialogView(R.id.buttonSave).performClick();
        assertEquals(context.getString(R.string.message_attention_33), ((TextView) TestApp.dialogView(R.id.textLine1)).getText().toString());

        ActivityMain.actionButtonAdd.performClick();
        // The form's root view is kept so later lookups stay in the form while choice dialogs open
        // over it.
        View form = TestApp.dialogView(R.id.buttonSave).getRootView();
        ((EditText) form.findViewById(R.id.editAmount)).setText("100");
        choose(form.findViewById(R.id.spinnerCategory), "Food");
        choose(form.findViewById(R.id.spinnerPeriod), "Per period");
        form.findViewById(R.id.buttonSave).performClick();
        assertEquals(context.getString(R.string.message_information_05), ((TextView) TestApp.dialogView(R.id.textLine1)).getText().toString());
        // Neither attempt stored a budget.
        assertEquals(0, database.getCount("presupuestos", "rows"));
    }
}
