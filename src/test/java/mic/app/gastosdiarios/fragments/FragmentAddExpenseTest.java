/*
 * Adds an expense through ActivityAddExpense, started from the home screen's floating button, and
 * checks the saved row and the home balance. Two static helpers are shared with the income test:
 * homeOnAll starts home and picks All on the account card, and homeBalance reads the balance card.
 * An empty form must be refused with nothing written. A filled form must write one Cash row, and
 * home must show the new balance once its activity is cycled.
 */
package mic.app.gastosdiarios.fragments;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import org.robolectric.shadows.ShadowToast;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.TestApp;
import mic.app.gastosdiarios.activities.ActivityAddExpense;
import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.utils.Function;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall screen lets more home cards be laid out as RecyclerView children, and homeBalance can
 * only find laid-out cards.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1600dp")
public class FragmentAddExpenseTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Function func = new Function(context);

    /**
     * Scans the laid-out cards for the one whose view type is 2 and returns its textBalance text,
     * or null if none is laid out.
     */
    static String homeBalance(ActivityMain activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            if (list.getChildViewHolder(card).getItemViewType() == 2)
                return ((TextView) card.findViewById(R.id.textBalance)).getText().toString();
        }
        return null;
    }

    /** Home as a free user who picked "All" on the account card. */
    public static ActivityController<ActivityMain> homeOnAll() {
        ActivityController<ActivityMain> home = TestApp.start();
        home.get().findViewById(R.id.cardCurrentAccount).performClick();
        ListView accounts = (ListView) shadowOf(home.get().getApplication()).getLatestPopupWindow().getContentView();
        // All is the last row of the account popup.
        int all = accounts.getCount() - 1;
        accounts.performItemClick(null, all, all);
        ShadowLooper.idleMainLooper();
        return home;
    }

    @Test
    public void expenseIsSavedInARealAccountAndLowersTheHomeBalance() {
        ActivityController<ActivityMain> home = homeOnAll();
        assertEquals("0.00", homeBalance(home.get()));
        ActivityMain.floatingActionButton.performClick();
        ActivityMain.buttonAddExpense.performClick();
        // The form is built from the intent home started, as the platform would start it.
        ActivityAddExpense form = Robolectric.buildActivity(ActivityAddExpense.class,
                shadowOf(home.get()).getNextStartedActivity()).setup().get();

        // Saving the untouched form shows the message_attention_01 toast and writes no row.
        ActivityAddExpense.actionButtonSave.performClick();
        assertEquals(context.getString(R.string.message_attention_01), ShadowToast.getTextOfLatestToast());
        assertEquals(0, new Database(context).getCount("movimientos", "rows"));

        ((EditText) form.findViewById(R.id.editExpense)).setText("12.50");
        form.findViewById(R.id.spinnerCategory).performClick();
        ListView categories = (ListView) TestApp.dialogView(R.id.listChoice);
        categories.performItemClick(null, 0, 0);
        String category = ((TextView) form.findViewById(R.id.spinnerCategory)).getText().toString();
        ((EditText) form.findViewById(R.id.editDetail)).setText("lunch");
        String time = ((TextView) form.findViewById(R.id.textTime)).getText().toString();
        ActivityAddExpense.actionButtonSave.performClick();
        assertEquals(context.getString(R.string.message_toast_01), ShadowToast.getTextOfLatestToast());

        Cursor row = new Database(context).getCursor("SELECT cuenta, categoria, cantidad, signo, detalle, fecha, fecha_idx FROM movimientos");
        assertEquals(1, row.getCount());
        row.moveToFirst();
        String today = func.getDate();
        // The row goes to Cash although home is on All. The amount reads back as 12.5, and
        // fecha_idx matches getDateIdx for the form's date and time.
        assertEquals("Cash|" + category + "|12.5|-|lunch|" + today + "|" + func.getDateIdx(today, time),
                row.getString(0) + "|" + row.getString(1) + "|" + row.getString(2) + "|" + row.getString(3) + "|"
                        + row.getString(4) + "|" + row.getString(5) + "|" + row.getString(6));
        row.close();

        form.finish();
        // Cycling home through stop and restart makes it reload, so the balance moves from 0.00 to
        // -12.50.
        home.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper();
        assertEquals("-12.50", homeBalance(home.get()));
    }
}
