/*
 * Opens the add-expense form from the main screen's floating button and then its calculator
 * dialog, pressing keys by view id. It checks that OK puts the same value as "=" into the amount
 * field, and that negative running results chain correctly with the next operator.
 */
package mic.app.gastosdiarios.utils;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.TestApp;
import mic.app.gastosdiarios.activities.ActivityAddExpense;
import mic.app.gastosdiarios.activities.ActivityMain;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalculatorTest {

    /**
     * Clicks each key in order on the latest dialog.
     */
    private void keys(int... ids) {
        for (int id : ids) TestApp.dialogView(id).performClick();
    }

    @Test
    public void okPutsWhatEqualsGivesIntoTheAmount() {
        ActivityMain home = TestApp.start().get();
        ActivityMain.floatingActionButton.performClick();
        ActivityMain.buttonAddExpense.performClick();
        Activity form = Robolectric.buildActivity(ActivityAddExpense.class, shadowOf(home).getNextStartedActivity()).setup().get();
        form.findViewById(R.id.imageCalculator).performClick();

        // These keys enter 12 + 3 × 2. The expected 30 means the keys are applied left to right,
        // as (12 + 3) × 2, and not by precedence, which would give 18.
        keys(R.id.button1, R.id.button2, R.id.buttonAdd, R.id.button3, R.id.buttonMultiply, R.id.button2, R.id.buttonResult);
        String equals = ((TextView) TestApp.dialogView(R.id.textResult)).getText().toString();
        assertEquals("30", equals);
        // The same keys, ended with OK after a clear, must write the same text into the amount
        // field.
        keys(R.id.buttonClear, R.id.button1, R.id.button2, R.id.buttonAdd, R.id.button3, R.id.buttonMultiply, R.id.button2, R.id.buttonYes);
        assertEquals(equals, ((EditText) form.findViewById(R.id.editExpense)).getText().toString());

        // A running result below zero keeps its own minus apart from the next operator.
        form.findViewById(R.id.imageCalculator).performClick();
        // 3 - 5 gives a running -2, and -2 - 1 gives -3.
        keys(R.id.buttonClear, R.id.button3, R.id.buttonDeduct, R.id.button5, R.id.buttonDeduct, R.id.button1, R.id.buttonYes);
        assertEquals("-3", ((EditText) form.findViewById(R.id.editExpense)).getText().toString());
        form.findViewById(R.id.imageCalculator).performClick();
        // 7 × 6 gives 42, and 42 - 2 gives 40.
        keys(R.id.buttonClear, R.id.button7, R.id.buttonMultiply, R.id.button6, R.id.buttonDeduct, R.id.button2, R.id.buttonResult);
        assertEquals("40", ((TextView) TestApp.dialogView(R.id.textResult)).getText().toString());
    }
}
