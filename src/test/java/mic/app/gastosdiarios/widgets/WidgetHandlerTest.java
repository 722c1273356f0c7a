/*
 * Robolectric test that two registered balance widgets, a small and a big one, are filled in when
 * the app starts. It also checks that tapping the big widget opens ActivityPassword. Movements are
 * seeded in last month and this month so the assertions tell the two periods apart: the small
 * widget shows only this month, while the big one also reflects last month's amount.
 */
package mic.app.gastosdiarios.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.TestApp;
import mic.app.gastosdiarios.activities.ActivityPassword;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.utils.Function;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetHandlerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    @Test
    public void widgetsShowTheMonthAfterTheAppResumes() {
        Function func = new Function(context);
        Database database = new Database(context);
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        // Builds last month's date as dd/MM/yyyy with zero-padded day and month; Calendar months
        // are zero-based, hence the + 1.
        String before = func.doubleDigit(lastMonth.get(Calendar.DAY_OF_MONTH)) + "/"
                + func.doubleDigit(lastMonth.get(Calendar.MONTH) + 1) + "/" + lastMonth.get(Calendar.YEAR);
        // 25 last month plus this month's 100 income and 40 expense.
        database.writeMovement(0, "Cash", "Salary", "25", "+", "", before, "09:00 am");
        database.writeMovement(0, "Cash", "Salary", "100", "+", "", func.getDate(), "09:00 am");
        database.writeMovement(0, "Cash", "Food", "40", "-", "", func.getDate(), "10:00 am");

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        // Both widgets are registered before the app starts so the start has widgets to update.
        int small = widgets.createWidget(WidgetProviderSmallBlack.class, R.layout.widget_balance_small_black);
        int big = widgets.createWidget(WidgetProviderBigWhite.class, R.layout.widget_balance_big_white);
        TestApp.start();
        // Runs the updates the start posted before the widget views are read.
        ShadowLooper.idleMainLooper();

        View smallView = widgets.getViewFor(small);
        assertEquals("100.00", text(smallView, R.id.textIncome));
        assertEquals("40.00", text(smallView, R.id.textExpense));
        // This month only: 100 - 40 = 60.00.
        assertEquals("60.00", text(smallView, R.id.textBalance));
        View bigView = widgets.getViewFor(big);
        assertEquals("25.00", text(bigView, R.id.textRemaining));
        // The big widget shows last month's 25 on its own, and 25 + 100 - 40 = 85.00 as the
        // balance.
        assertEquals("85.00", text(bigView, R.id.textBalance));

        bigView.findViewById(R.id.myWidget).performClick();
        // The widget click started an activity, which Robolectric records on the application
        // instead of launching it.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityPassword.class.getName(), opened.getComponent().getClassName());
    }
}
