/*
 * Robolectric tests of the movement list's row popup, covering edit, copy and delete on plain
 * movements and an edit of one half of a transfer. Each test seeds rows through
 * Database.writeMovement and opens the list from the drawer. It then taps rows and popup actions
 * and checks both the rendered rows with their total and the raw movimientos table. The helpers
 * share the activity and list fields that open() sets, so open() must run before shown() or
 * action().
 */
package mic.app.gastosdiarios.utils;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.TestApp;
import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.files.Database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EditRecordsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Database database = new Database(context);
    /**
     * The current date as Function formats it; each seeded movement carries it.
     */
    private final String today = new Function(context).getDate();
    private ActivityMain activity;
    private ListView list;

    /*Drawer position 1 opens the movement list*/
    private void open() {
        activity = TestApp.start().get();
        ListView drawer = (ListView) activity.findViewById(R.id.listSliderMenu);
        // Drawer position 1 is clicked with id 1, and idling the main looper then runs the work
        // the click posted before the list is looked up.
        drawer.performItemClick(drawer.getChildAt(1), 1, 1);
        ShadowLooper.idleMainLooper();
        list = (ListView) activity.findViewById(R.id.listMovements);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /*The rows shown, as "detail amount", and the total*/
    private String shown() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each row view is built fresh from the adapter with no view to reuse, so every row is
            // read, not just the children laid out on screen.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.textDetail) + " " + text(row, R.id.textAmount));
        }
        // List.toString supplies the brackets and commas, giving for example "[pay 100.00, lunch
        // 12.50] 87.50".
        return rows + " " + text(activity.findViewById(R.id.layoutMain), R.id.textTotal);
    }

    /*Tap a row, then an action of its popup: 0 Edit, 1 Delete, 2 Copy*/
    private void action(int row, int position) {
        // The adapter's item id for the row is passed so the click listener gets the same id a
        // real tap would.
        list.performItemClick(list.getChildAt(row), row, list.getAdapter().getItemId(row));
        ((ListView) TestApp.dialogView(R.id.listChoice)).performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    private EditText amount() {
        return (EditText) TestApp.dialogView(R.id.editAmount);
    }

    @Test
    public void editCopyAndDeleteChangeTheRowsAndTheTotal() {
        // An income of 100 and an expense of 12.5 give the total 100 - 12.5 = 87.50.
        database.writeMovement(0, "Cash", "Salary", "100", "+", "pay", today, "08:00 am");
        database.writeMovement(0, "Cash", "Food", "12.5", "-", "lunch", today, "09:00 am");
        open();
        assertEquals("[pay 100.00, lunch 12.50] 87.50", shown());

        // Edit the lunch row and set 20, so the total becomes 100 - 20 = 80.00.
        action(1, 0);
        amount().setText("20");
        TestApp.dialogView(R.id.buttonSave).performClick();
        assertEquals("[pay 100.00, lunch 20.00] 80.00", shown());

        // A copy of lunch, saved unchanged, adds a third row and takes another 20: 100 - 20 - 20 =
        // 60.00.
        action(1, 2);
        TestApp.dialogView(R.id.buttonSave).performClick();
        assertEquals("[pay 100.00, lunch 20.00, lunch 20.00] 60.00", shown());

        // Deleting the pay row asks for confirmation, and one second of looper time lets the
        // delayed refresh run, leaving -20 - 20 = -40.00.
        action(0, 1);
        TestApp.dialogView(R.id.buttonOk).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("[lunch 20.00, lunch 20.00] -40.00", shown());
    }

    /**
     * Opens the calculator from its image, clears it, presses each given key and accepts; with no
     * keys the amount is left empty.
     */
    private void calculator(View image, int... keys) {
        image.performClick();
        TestApp.dialogView(R.id.buttonClear).performClick();
        for (int key : keys) TestApp.dialogView(key).performClick();
        TestApp.dialogView(R.id.buttonYes).performClick();
    }

    private String transferAmounts() {
        // Reads the stored amount of each account ordered by account, giving for example "Cash
        // 50;Savings 50;".
        Cursor c = database.getCursor("SELECT cuenta, cantidad FROM movimientos ORDER BY cuenta");
        StringBuilder amounts = new StringBuilder();
        while (c.moveToNext()) amounts.append(c.getString(0)).append(" ").append(c.getString(1)).append(";");
        c.close();
        return amounts.toString();
    }

    @Test
    public void aTransferHalfCarriesTheOtherAndAnEmptyAmountIsRefused() {
        // Two halves of one transfer with the same amount and time and opposite signs.
        database.writeMovement(0, "Cash", "Transfer", "50", "-", "to savings", today, "08:00 am");
        database.writeMovement(0, "Savings", "Transfer", "50", "+", "from cash", today, "08:00 am");
        open();
        action(0, 0);
        EditText amount = amount();
        View save = TestApp.dialogView(R.id.buttonSave), image = TestApp.dialogView(R.id.imageCalculator);
        // The amount field of a transfer is disabled, so the calculator is the only way to change
        // it.
        assertFalse(amount.isEnabled());

        calculator(image);
        // Clears any earlier toast so the null check below only covers this save.
        ShadowToast.reset();
        save.performClick();
        // An empty amount shows the attention dialog, and both halves stay at 50.
        assertEquals(context.getString(R.string.message_attention_01), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.textLine1));
        assertEquals("Cash 50;Savings 50;", transferAmounts());
        assertNull(ShadowToast.getTextOfLatestToast());

        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(amount.isShown());
        // Keys 7 then 0 enter 70.
        calculator(image, R.id.button7, R.id.button0);
        save.performClick();
        // Saving one half also rewrites the other, so both accounts now hold 70.
        assertEquals("Cash 70;Savings 70;", transferAmounts());
        assertEquals("[to savings 70.00] -70.00", shown());
    }
}
