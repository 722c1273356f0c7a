/*
 * Adds an income through ActivityAddIncome from a home screen set to All, with the form recreated
 * once before it is filled. Checks the form's shown amount, the saved row and the raised home
 * balance.
 */
package mic.app.gastosdiarios.fragments;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.TestApp;
import mic.app.gastosdiarios.activities.ActivityAddIncome;
import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.files.Database;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1600dp")
public class FragmentAddIncomeTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void incomeIsSavedInARealAccountAndRaisesTheHomeBalance() {
        // Reuses the expense test's helper, so home starts with All picked.
        ActivityController<ActivityMain> home = FragmentAddExpenseTest.homeOnAll();
        ActivityMain.floatingActionButton.performClick();
        ActivityMain.buttonAddIncome.performClick();
        ActivityAddIncome form = Robolectric.buildActivity(ActivityAddIncome.class,
                shadowOf(home.get()).getNextStartedActivity()).setup().recreate().get(); // turned: the fragment is kept

        ((EditText) form.findViewById(R.id.editIncome)).setText("100");
        form.findViewById(R.id.spinnerCategory).performClick();
        ((ListView) TestApp.dialogView(R.id.listChoice)).performItemClick(null, 0, 0);
        ActivityAddIncome.actionButtonSave.performClick();
        // After saving, the form shows the entered amount as typed.
        assertEquals("100", ((TextView) form.findViewById(R.id.textEffectAmount)).getText().toString());

        Cursor row = new Database(context).getCursor("SELECT cuenta, cantidad, signo FROM movimientos");
        row.moveToFirst();
        // The row lands in Cash with sign + and the amount text 100.
        assertEquals("Cash 100 +", row.getString(0) + " " + row.getString(1) + " " + row.getString(2));
        row.close();
        form.finish();
        // Restarting home reloads it, and the balance moves from 0.00 to 100.00.
        home.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper();
        assertEquals("100.00", FragmentAddExpenseTest.homeBalance(home.get()));
    }
}
