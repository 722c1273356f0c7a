/*
 * Robolectric test of the frequent-records screen, opened at drawer position 10 of the main
 * activity. A record is added, edited and deleted through its dialog, and the automaticas,
 * registros and movimientos tables are checked with raw queries. Each save or delete starts a
 * rebuild on another thread behind a progress dialog. waitRebuild polls that dialog while idling
 * the main looper until it closes, so the rebuilt rows exist before the counts are read.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FragmentFrequentRecordsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Database database = new Database(context);

    private int rows(String sql) {
        // Counts the rows of any query and closes the cursor before returning.
        Cursor c = database.getCursor(sql);
        int count = c.getCount();
        c.close();
        return count;
    }

    /** Waits for the progress dialog of the rebuild that runs on its own thread. */
    private void waitRebuild() throws InterruptedException {
        Dialog progress = ShadowDialog.getLatestDialog();
        // Polls at most 500 times at 10 ms, about five seconds, while the dialog shows. Each turn
        // the looper idles so results posted by the worker thread are handled. A dialog that never
        // closes ends the loop without failing, and the assertions then catch it.
        for (int i = 0; i < 500 && progress.isShowing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // A final idle over one second runs any delayed work queued by the rebuild.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private void choose(int position) {
        ListView list = (ListView) TestApp.dialogView(R.id.listChoice);
        list.performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    private void tapFirstRow(ListView list, int action) {
        // The adapter's id for row 0 is passed as the item id. The action then picks a position in
        // the choice dialog that opens.
        list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        choose(action);
    }

    @Test
    public void addEditAndDeleteAFrequentRecord() throws Exception {
        ActivityMain activity = TestApp.start().get();
        ListView drawer = (ListView) activity.findViewById(R.id.listSliderMenu);
        drawer.performItemClick(drawer.getChildAt(10), 10, 10);
        ShadowLooper.idleMainLooper();

        ActivityMain.actionButtonAdd.performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        // Save stays disabled until an amount is typed.
        assertFalse(edit.findViewById(R.id.buttonSave).isEnabled());
        ((EditText) edit.findViewById(R.id.editAmount)).setText("50");
        assertTrue(edit.findViewById(R.id.buttonSave).isEnabled());
        edit.findViewById(R.id.switchOnOff).performClick();
        edit.findViewById(R.id.imageButtonPlus).performClick();
        edit.findViewById(R.id.buttonSave).performClick();
        // Without a category the save is refused with attention message 02 and nothing is written.
        assertEquals(context.getString(R.string.message_attention_02), ((TextView) TestApp.dialogView(R.id.textLine1)).getText().toString());
        assertEquals(0, rows("SELECT * FROM automaticas"));
        TestApp.dialogView(R.id.buttonOk).performClick();
        edit.findViewById(R.id.spinnerCategory).performClick();
        // The first entry of the category choice list is taken.
        choose(0);
        edit.findViewById(R.id.buttonSave).performClick();
        waitRebuild();
        // The plus button marks the record as income. Saving writes one movement of 50 with sign
        // "+" and 99 records of 50.
        assertEquals(1, rows("SELECT * FROM movimientos WHERE cantidad = '50' AND signo = '+'"));
        assertEquals(99, rows("SELECT * FROM registros WHERE cantidad = '50'"));

        ListView list = (ListView) activity.findViewById(R.id.listOperaciones);
        tapFirstRow(list, 0);
        edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.editAmount)).setText("80");
        edit.findViewById(R.id.buttonSave).performClick();
        waitRebuild();
        // Editing to 80 replaces all 99 records instead of adding to them, while the movement
        // already written keeps 50.
        assertEquals(99, rows("SELECT * FROM registros WHERE cantidad = '80'"));
        assertEquals(99, rows("SELECT * FROM registros"));
        assertEquals(1, rows("SELECT * FROM movimientos WHERE cantidad = '50'"));

        tapFirstRow(list, 1);
        TestApp.dialogView(R.id.buttonOk).performClick();
        waitRebuild();
        // Deleting removes the frequent record and all of its records, and the list empties.
        assertEquals(0, rows("SELECT * FROM automaticas") + rows("SELECT * FROM registros"));
        assertEquals(0, list.getCount());
    }
}
