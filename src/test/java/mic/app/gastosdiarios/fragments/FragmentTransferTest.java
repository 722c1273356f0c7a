/*
 * Drives the transfer screen against the same database and helper class the app uses. It first
 * seeds Cash with an income of 100 and an expense of 60, which leaves a balance of 40. It then
 * picks the source and target accounts through their choice dialogs and saves twice. A first
 * amount of 50 exceeds the 40 and must be refused without writing rows. A second amount of 30 must
 * write one credit and one debit that share category, detail and date index.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.TestApp;
import mic.app.gastosdiarios.activities.ActivityTransfer;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.rows.RowImageText;
import mic.app.gastosdiarios.utils.Function;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FragmentTransferTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Database database = new Database(context);
    private final Function func = new Function(context);

    /**
     * Opens the spinner's choice dialog and clicks every row whose text equals the account. If no
     * row matches, nothing is clicked and the spinner keeps its earlier value.
     */
    private void pick(Activity form, int spinner, String account) {
        form.findViewById(spinner).performClick();
        ListView list = (ListView) TestApp.dialogView(R.id.listChoice);
        for (int i = 0; i < list.getCount(); i++)
            if (((RowImageText) list.getItemAtPosition(i)).getText().equals(account)) list.performItemClick(null, i, i);
    }

    /**
     * Net balance is the sum of "+" movements minus the sum of "-" ones. For example, Cash gives
     * 100 - 60 = 40 before any transfer.
     */
    private double balance(String account) {
        return func.getSum(account, "+") - func.getSum(account, "-");
    }

    @Test
    public void transferMovesTheAmountAndRefusesMoreThanTheSourceHolds() {
        TestApp.start();
        database.writeMovement(0, "Cash", "Salary", "100", "+", "", func.getDate(), "08:00 am");
        database.writeMovement(0, "Cash", "Food", "60", "-", "", func.getDate(), "09:00 am");
        // setup() runs the activity through create, start and resume, so its views exist for the
        // lookups below.
        Activity form = Robolectric.buildActivity(ActivityTransfer.class).setup().get();
        assertEquals(context.getString(R.string.title_activity_transfer), ((TextView) form.findViewById(R.id.textTitle)).getText().toString());
        pick(form, R.id.spinnerSource, "Cash");
        pick(form, R.id.spinnerTarget, "Savings");
        EditText amount = (EditText) form.findViewById(R.id.editAmount);
        ((EditText) form.findViewById(R.id.editDetail)).setText("move");

        // 50 is more than Cash's balance of 40. The save is refused, and the row count stays at
        // the two seeded movements.
        amount.setText("50");
        ActivityTransfer.actionButtonSave.performClick();
        assertEquals(context.getString(R.string.message_attention_32), ShadowToast.getTextOfLatestToast());
        assertEquals(2, database.getCount("movimientos", "rows"));

        amount.setText("30");
        ActivityTransfer.actionButtonSave.performClick();
        // Cash goes from 40 to 40 - 30 = 10, and Savings starts from nothing, so it ends at 30.
        assertEquals(10, balance("Cash"), 0.001);
        assertEquals(30, balance("Savings"), 0.001);
        // Ordering by sign puts "+" before "-" in text order. The first row is therefore the
        // Savings credit and the second is the Cash debit.
        Cursor rows = database.getCursor("SELECT cuenta, signo, categoria, detalle, fecha_idx FROM movimientos WHERE cantidad = '30' ORDER BY signo");
        assertEquals(2, rows.getCount());
        rows.moveToFirst();
        String plus = rows.getString(0) + rows.getString(1) + rows.getString(4);
        String label = rows.getString(2), detail = rows.getString(3), idx = rows.getString(4);
        rows.moveToNext();
        // Both rows must carry the same date index, which is read from the first row.
        assertEquals("Savings+" + idx + " Cash-" + idx, plus + " " + rows.getString(0) + rows.getString(1) + rows.getString(4));
        assertEquals(context.getString(R.string.dialog_transfer), label);
        assertEquals(detail, rows.getString(3));
        // The detail stored is the typed "move" followed by a parenthesised part that the app
        // appends.
        assertEquals(true, detail.startsWith("move ("));
        rows.close();
    }
}
