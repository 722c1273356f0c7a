/*
 * Tests the expense-category editor, reached both from the drawer's settings and from the
 * add-expense form. The first test adds a category and selects it on the form. It then renames the
 * category while a movement uses it and finally deletes it, checking the spinner, the category
 * list and the movements. The second test runs on the main screen built for all accounts. It adds
 * one name twice and then renames it, counting rows per name in the category table. The helpers
 * act on the latest dialog through TestApp.dialogView.
 */
package mic.app.gastosdiarios.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.TestApp;
import mic.app.gastosdiarios.activities.ActivityAddExpense;
import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.fragments.FragmentAddExpenseTest;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.rows.RowChoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditCategoriesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Database database = new Database(context);

    private void saveName(String name) {
        ((EditText) TestApp.dialogView(R.id.editCategory)).setText(name);
        TestApp.dialogView(R.id.buttonSave).performClick();
    }

    /** Taps the row of that category in the categories dialog, then the action at that position. */
    private void action(Dialog categories, String name, int action) {
        // The row position comes from the Cash expense categories in the database, so the list
        // must show them in that same order. A missing name gives position -1. In these tests,
        // action 0 renames and action 1 deletes.
        ListView list = (ListView) categories.findViewById(R.id.listCategorias);
        List<String> names = database.getCategories("-", "Cash");
        int row = names.indexOf(name);
        list.performItemClick(null, row, list.getItemIdAtPosition(row));
        ((ListView) TestApp.dialogView(R.id.listChoice)).performItemClick(null, action, action);
    }

    /** Drawer > Settings > Expense categories; returns the drawer. */
    private ListView openExpenseCategories(ActivityMain home) {
        ListView drawer = (ListView) home.findViewById(R.id.listSliderMenu);
        // Drawer item 12 opens settings, and settings item 1 opens the expense categories. The
        // looper is idled in between so the settings list exists before it is looked up.
        drawer.performItemClick(drawer.getChildAt(12), 12, 12);
        ShadowLooper.idleMainLooper();
        ((ListView) home.findViewById(R.id.listSettings)).performItemClick(null, 1, 1);
        return drawer;
    }

    @Test
    public void addFromSettingsThenRenameAndDeleteFromTheForm() {
        ActivityMain home = TestApp.start().get();
        ListView drawer = openExpenseCategories(home);
        TestApp.dialogView(R.id.buttonAdd).performClick();
        saveName("Pets");

        // Drawer item 0 goes back to the home screen before the form is opened from the floating
        // button.
        drawer.performItemClick(drawer.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();
        ActivityMain.floatingActionButton.performClick();
        ActivityMain.buttonAddExpense.performClick();
        Activity form = Robolectric.buildActivity(ActivityAddExpense.class, shadowOf(home).getNextStartedActivity()).setup().get();
        TextView spinner = (TextView) form.findViewById(R.id.spinnerCategory);
        spinner.performClick();
        ListView picker = (ListView) TestApp.dialogView(R.id.listChoice);
        int pets = -1;
        // pets stays -1 if no row reads "Pets".
        for (int i = 0; i < picker.getCount(); i++)
            if (((RowChoice) picker.getItemAtPosition(i)).getText().equals("Pets")) pets = i;
        picker.performItemClick(null, pets, pets);
        assertEquals("Pets", spinner.getText().toString());

        // A movement in Pets must follow the rename, which is checked by the Animals count below.
        database.writeMovement(0, "Cash", "Pets", "5", "-", "", "01/12/2026", "09:00 am");
        ActivityAddExpense.actionButtonAddCategories.performClick();
        Dialog categories = ShadowDialog.getLatestDialog();
        action(categories, "Pets", 0);
        saveName("Animals");
        // After the rename, the form's spinner, the category list and the movement all use
        // "Animals", and "Pets" is gone.
        assertEquals("Animals", spinner.getText().toString());
        assertTrue(database.getCategories("-", "Cash").contains("Animals"));
        assertEquals(-1, database.getCategories("-", "Cash").indexOf("Pets"));
        assertEquals(1, database.getCursor("SELECT * FROM movimientos WHERE categoria = 'Animals'").getCount());

        action(categories, "Animals", 1);
        // Delete asks for confirmation. After OK, the category is gone and the spinner goes back
        // to its prompt text.
        TestApp.dialogView(R.id.buttonOk).performClick();
        assertEquals(-1, database.getCategories("-", "Cash").indexOf("Animals"));
        assertEquals(context.getString(R.string.spinner_text), spinner.getText().toString());
    }

    private long rows(String category) {
        // Counts rows in categorias with exactly this name, across every account.
        return DatabaseUtils.queryNumEntries(database.getReadableDatabase(), "categorias", "categoria = ?", new String[]{category});
    }

    @Test
    public void onAllAccountsANameIsAddedOnceToEachAndRenamedInEach() {
        openExpenseCategories(FragmentAddExpenseTest.homeOnAll().get());
        Dialog categories = ShadowDialog.getLatestDialog();
        // Each account is expected to end up with one row per name.
        long accounts = database.getAccounts().size();
        TestApp.dialogView(R.id.buttonAdd).performClick();
        saveName("Pets");
        categories.findViewById(R.id.buttonAdd).performClick();
        // The second add goes through the categories dialog's own button.
        saveName("Pets"); // again: no account gets a second one
        assertEquals(accounts, rows("Pets"));

        ListView list = (ListView) categories.findViewById(R.id.listCategorias);
        for (int i = 0; i < list.getCount(); i++) {
            // Here the list items are cursors, so the row is found through its categoria column.
            Cursor row = (Cursor) list.getItemAtPosition(i);
            if (row.getString(row.getColumnIndex("categoria")).equals("Pets")) {
                list.performItemClick(null, i, list.getItemIdAtPosition(i));
                break;
            }
        }
        ((ListView) TestApp.dialogView(R.id.listChoice)).performItemClick(null, 0, 0);
        saveName("Animals");
        // The rename must change every account's row: none left as Pets, and one Animals row per
        // account.
        assertEquals(0, rows("Pets"));
        assertEquals(accounts, rows("Animals"));
    }
}
