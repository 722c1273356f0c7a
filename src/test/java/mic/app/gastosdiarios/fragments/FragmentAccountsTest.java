/*
 * Exercises the accounts screen, a FragmentAccounts placed in ActivityMain's frame container. It
 * covers adding, editing, detailing and deleting accounts, transfers between accounts, and the
 * checks that refuse a bad name or limit. Helpers find a shown row by account name, drive choice
 * dialogs and the drawer, and count an account's movements with raw SQL. That lets each test check
 * the screen and the database side by side.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.TestApp;
import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.rows.RowImageText;
import mic.app.gastosdiarios.utils.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentAccountsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Function func = new Function(context);
    private final Database database = new Database(context);
    private final String today = func.getDate();

    /*PRO screen: opened in ActivityMain itself, behind the licence check*/
    private View open(ActivityMain activity) {
        FragmentAccounts fragment = new FragmentAccounts();
        // commitNow attaches the fragment at once, and idling runs what it posts, so getView is
        // ready. Calling open again replaces the screen with a freshly loaded one.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.frameContainer, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        return fragment.getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The shown row of that account, or null. */
    private View row(View screen, String name) {
        ListView list = screen.findViewById(R.id.listAccounts);
        // Makes the shadow ListView create its child views, which the loop below scans.
        shadowOf(list).populateItems();
        // Only laid-out children are checked; null means no shown row has that name.
        for (int i = 0; i < list.getChildCount(); i++)
            if (text(list.getChildAt(i), R.id.textAccountName).equals(name)) return list.getChildAt(i);
        return null;
    }

    /** Taps the account's row and picks 0 Edit, 1 Delete or 2 Details in its popup. */
    private void action(View screen, String name, int position) {
        ListView list = screen.findViewById(R.id.listAccounts);
        int i = list.indexOfChild(row(screen, name));
        // Tapping the row opens a choice dialog; the given position is picked in it and the looper
        // idled so the chosen action runs.
        list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
        ((ListView) TestApp.dialogView(R.id.listChoice)).performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    private static String dialogText(int id) {
        return ((TextView) TestApp.dialogView(id)).getText().toString();
    }

    private void pick(View spinner, String account) {
        spinner.performClick();
        ListView list = (ListView) TestApp.dialogView(R.id.listChoice);
        // Finds the account among the spinner's choice rows by their RowImageText text and taps
        // it.
        for (int i = 0; i < list.getCount(); i++)
            if (((RowImageText) list.getItemAtPosition(i)).getText().equals(account)) list.performItemClick(null, i, i);
        ShadowLooper.idleMainLooper();
    }

    private void drawer(ActivityMain activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.listSliderMenu);
        list.performItemClick(list.getChildAt(position), position, position);
        ShadowLooper.idleMainLooper();
    }

    private int movements(String account) {
        // Counts rows whose cuenta column equals the name. It shows movements following a rename
        // and going with a delete.
        Cursor c = database.getCursor("SELECT * FROM movimientos WHERE cuenta = '" + account + "'");
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void bankAccountShowsItsBalanceFollowsARenameAsCurrentAndGoesWithItsMovements() throws Exception {
        ActivityMain activity = TestApp.start().get();
        open(activity);
        ActivityMain.actionButtonAdd.performClick();
        View save = TestApp.dialogView(R.id.buttonSave);
        // Save starts disabled on the empty form. Checking the positive limit below opens
        // editLimitPositive for the 500.
        assertFalse(save.isEnabled());
        ((EditText) TestApp.dialogView(R.id.editName)).setText("Bank");
        TestApp.dialogView(R.id.checkLimitPositive).performClick();
        ((EditText) TestApp.dialogView(R.id.editLimitPositive)).setText("500");
        save.performClick();
        database.writeMovement(0, "Bank", "Salary", "100", "+", "pay", today, "08:00 am");
        database.writeMovement(0, "Bank", "Food", "30", "-", "lunch", today, "09:00 am");
        // Reopening the screen loads the movements written straight into the database.
        View screen = open(activity);
        // The row balance is 100 - 30 = 70; popup position 2 opens the details.
        assertEquals("70.00", text(row(screen, "Bank"), R.id.textAccount));
        action(screen, "Bank", 2);
        assertEquals("100.00|30.00|70.00", dialogText(R.id.details_incomes_3) + "|" + dialogText(R.id.details_expenses_3)
                + "|" + dialogText(R.id.details_balance_3));
        // textValue1 shows the 500 limit and textValue3 the room left under it, 500 - 70 = 430.
        assertEquals("500.00|430.00", dialogText(R.id.textValue1) + "|" + dialogText(R.id.textValue3));

        // Drawer row 0 is home. Its current-account card opens a popup list of accounts, where
        // Bank is made current before the rename.
        drawer(activity, 0);
        activity.findViewById(R.id.cardCurrentAccount).performClick();
        ListView accounts = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < accounts.getCount(); i++)
            if (((RowImageText) accounts.getItemAtPosition(i)).getText().equals("Bank")) accounts.performItemClick(null, i, i);
        screen = open(activity);
        action(screen, "Bank", 0);
        assertEquals("Bank|500", dialogText(R.id.editName) + "|" + dialogText(R.id.editLimitPositive)); // the tapped row
        ((EditText) TestApp.dialogView(R.id.editName)).setText("My bank");
        TestApp.dialogView(R.id.buttonSave).performClick();
        // Polls up to 50 times, sleeping 100 ms of real time and then idling the main looper. Work
        // finishing off that looper can then post the refreshed row; after about 5 s the assertion
        // below fails instead.
        for (int t = 0; t < 50 && !text(row(screen, "My bank"), R.id.textAccount).equals("70.00"); t++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("70.00", text(row(screen, "My bank"), R.id.textAccount)); // refreshed after the rename
        // Both movements moved to the new name, so none remain under the old one.
        assertEquals(0, movements("Bank"));
        assertEquals(2, movements("My bank"));
        // The current account followed the rename: home shows My bank with the same 70.00, and the
        // movement list (drawer row 1) still holds both movements.
        drawer(activity, 0);
        assertEquals("My bank", text(activity.findViewById(R.id.cardCurrentAccount), R.id.textCurrentAccount));
        assertEquals("70.00", text(activity.findViewById(R.id.recyclerView), R.id.textBalance));
        drawer(activity, 1);
        assertEquals(2, ((ListView) activity.findViewById(R.id.listMovements)).getCount());

        screen = open(activity);
        action(screen, "My bank", 1);
        // Checking checkDelete takes the account's movements with it. The one-second idle lets
        // delayed posts run before the list is read.
        TestApp.dialogView(R.id.checkDelete).performClick();
        TestApp.dialogView(R.id.buttonOk).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(null, row(screen, "My bank"));
        assertEquals(0, movements("My bank"));
        // The deleted account was the current one, so the current account falls back to Cash.
        assertEquals("Cash", func.getCurrentAccount());
    }

    @Test
    public void transferNeedsTheFundsOfTheSourceAndWritesBothSides() {
        database.writeMovement(0, "Cash", "Salary", "100", "+", "pay", today, "08:00 am");
        database.writeMovement(0, "Cash", "Food", "30", "-", "lunch", today, "09:00 am");
        View screen = open(TestApp.start().get());
        ActivityMain.actionButtonTransfer.performClick();
        Dialog transfer = ShadowDialog.getLatestDialog();
        View ok = transfer.findViewById(R.id.buttonOk);
        // OK starts disabled on the empty form.
        assertFalse(ok.isEnabled());
        pick(transfer.findViewById(R.id.spinnerSource), "Cash");
        pick(transfer.findViewById(R.id.spinnerTarget), "Savings");
        EditText amount = transfer.findViewById(R.id.editAmount);
        amount.setText("100");
        // 100 is more than the 100 - 30 = 70 in Cash, so the transfer is refused with
        // message_attention_32 and nothing reaches Savings.
        ok.performClick();
        assertEquals(context.getString(R.string.message_attention_32), dialogText(R.id.textLine1));
        assertEquals(0, movements("Savings"));

        amount.setText("50");
        ok.performClick();
        // Both sides carry the dialog_transfer string as category. ORDER BY signo puts '+' (0x2B)
        // before '-' (0x2D), so the Savings side comes first.
        Cursor c = database.getCursor("SELECT cuenta, signo, cantidad, categoria FROM movimientos WHERE categoria = '"
                + context.getString(R.string.dialog_transfer) + "' ORDER BY signo");
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals("Savings + 50.0", c.getString(0) + " " + c.getString(1) + " " + c.getDouble(2));
        c.moveToNext();
        assertEquals("Cash - 50.0", c.getString(0) + " " + c.getString(1) + " " + c.getDouble(2));
        c.close();
        // Cash drops to 70 - 50 = 20.
        assertEquals("20.00", text(row(screen, "Cash"), R.id.textAccount));
        // The shown Cash row is fed back to the adapter as the recycled view for its own position.
        View cash = row(screen, "Cash");
        ListView list = screen.findViewById(R.id.listAccounts);
        list.getAdapter().getView(list.getPositionForView(cash), cash, list); // bound once more, one gauge
        assertEquals(1, ((ViewGroup) cash.findViewById(R.id.frameLayout)).getChildCount());
    }

    @Test
    public void anAccountNameOrLimitThatTheFormRefusesIsNotSaved() {
        View screen = open(TestApp.start().get());
        ActivityMain.actionButtonAdd.performClick();
        EditText name = (EditText) TestApp.dialogView(R.id.editName);
        View save = TestApp.dialogView(R.id.buttonSave);
        // Each name is refused with the message at the same index: the existing name Cash, a name
        // with an apostrophe, and one with a leading space.
        String[] names = {"Cash", "Bob's", " Bank"};
        int[] messages = {R.string.message_attention_14, R.string.message_attention_27, R.string.message_attention_31};
        for (int i = 0; i < names.length; i++) {
            name.setText(names[i]);
            save.performClick();
            assertEquals(context.getString(messages[i]), dialogText(R.id.textLine1));
        }
        // A valid name with the positive limit checked but left empty is refused with
        // message_attention_01.
        name.setText("Bank");
        // The limit check box is in the same dialog window as Save, so it is found from Save's
        // root view.
        save.getRootView().findViewById(R.id.checkLimitPositive).performClick();
        save.performClick();
        assertEquals(context.getString(R.string.message_attention_01), dialogText(R.id.textLine1));
        // Only the three seeded accounts remain.
        assertEquals(3, database.getAccounts().size());

        action(screen, "Cash", 0); // a rename to another account's name
        ((EditText) TestApp.dialogView(R.id.editName)).setText("Savings");
        TestApp.dialogView(R.id.buttonSave).performClick();
        // A rename onto an existing name gets the same message_attention_14 as adding a duplicate,
        // and the count stays 3.
        assertEquals(context.getString(R.string.message_attention_14), dialogText(R.id.textLine1));
        assertEquals(3, database.getAccounts().size());
    }
}
