/*
 * Robolectric tests of the home screen cards held in a RecyclerView, where each card's view type
 * equals its id_card in the cardviews table. The tall h1600dp screen lets many cards be laid out
 * at once, and native graphics mode has views really drawn. Helpers find a card by view type, list
 * the ids shown top to bottom, read each card's visible flag from cardviews, and send raw touch
 * events for drags and swipes. The tests check the card totals per account and for all accounts,
 * the settings dialog, reordering that lasts into a new activity, swipe-to-hide, and the licence
 * purchase link.
 */
package mic.app.gastosdiarios.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.TestApp;
import mic.app.gastosdiarios.activities.ActivityAboutPRO;
import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.rows.RowImageText;
import mic.app.gastosdiarios.utils.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1600dp")
public class FragmentHomeTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Database database = new Database(context);
    private final String today = new Function(context).getDate();

    private RecyclerView cards(ActivityMain activity) {
        return (RecyclerView) activity.findViewById(R.id.recyclerView);
    }

    /** The card of that id, as it is shown now. */
    private View card(ActivityMain activity, int idCard) {
        // Only cards that have a child view now are found. Otherwise null is returned, and callers
        // that chain findViewById will fail.
        RecyclerView list = cards(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (list.getChildViewHolder(child).getItemViewType() == idCard) return child;
        }
        return null;
    }

    private String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /**
     * Ids are collected in child order, which is the order shown.
     */
    private List<Integer> shownCards(ActivityMain activity) {
        List<Integer> ids = new ArrayList<>();
        RecyclerView list = cards(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            ids.add(list.getChildViewHolder(list.getChildAt(i)).getItemViewType());
        }
        return ids;
    }

    @Test
    public void cardsShowTheMonthOfTheAccountAndOfAll() throws Exception {
        // Cash has income 100 and expenses 12.5 + 30 = 42.5, so its balance is 57.50. Savings
        // holds the other 40 of expense.
        database.writeMovement(0, "Cash", "Salary", "100", "+", "pay", today, "08:00 am");
        database.writeMovement(0, "Cash", "Food", "12.5", "-", "lunch", today, "09:00 am");
        database.writeMovement(0, "Cash", "Transport", "30", "-", "taxi", today, "10:00 am");
        database.writeMovement(0, "Savings", "Food", "40", "-", "market", today, "11:00 am");
        database.createCardviews(false);
        // Card 5 is made visible so that its chart can be checked.
        database.setCardviewVisibility(5, true);
        ActivityMain activity = TestApp.start().get();
        TestApp.screenshot(activity, "home-cards");

        View balance = card(activity, 2);
        assertEquals("100.00", text(balance, R.id.textIncome));
        assertEquals("42.50", text(balance, R.id.textExpense));
        assertEquals("57.50", text(balance, R.id.textBalance));
        View lastTen = card(activity, 3);
        // Newest first: Transport at 10:00 is row 1 and Salary at 08:00 is row 3.
        assertEquals("Transport, taxi", text(lastTen, R.id.textDescription1));
        assertEquals("Salary, pay", text(lastTen, R.id.textDescription3));
        View summary = card(activity, 4);
        // Transport's 30 is ranked above Food's 12.50.
        assertEquals("Transport", text(summary, R.id.textDescription1));
        assertEquals("12.50", text(summary, R.id.textAmount2));
        assertEquals(View.VISIBLE, card(activity, 5).findViewById(R.id.chartView).getVisibility());

        activity.findViewById(R.id.cardCurrentAccount).performClick();
        ListView accounts = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        // The last entry of the account popup is taken, which shows the movements of both accounts
        // together.
        int all = accounts.getCount() - 1;
        accounts.performItemClick(null, all, all);
        ShadowLooper.idleMainLooper();
        balance = card(activity, 2);
        // Both accounts: expenses 42.5 + 40 = 82.50, and the balance is 100 − 82.5 = 17.50.
        assertEquals("82.50", text(balance, R.id.textExpense));
        assertEquals("17.50", text(balance, R.id.textBalance));

        // Savings has fewer movements and categories: the rows and chart of earlier binds go
        activity.findViewById(R.id.cardCurrentAccount).performClick();
        accounts = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < accounts.getCount(); i++) {
            if (((RowImageText) accounts.getItemAtPosition(i)).getText().equals("Savings")) accounts.performItemClick(null, i, i);
        }
        ShadowLooper.idleMainLooper();
        lastTen = card(activity, 3);
        // Savings has one movement, so only the first row stays.
        assertEquals("Food, market", text(lastTen, R.id.textDescription1));
        assertEquals(View.GONE, lastTen.findViewById(R.id.layoutItem2).getVisibility());
        summary = card(activity, 4);
        assertEquals(View.GONE, summary.findViewById(R.id.layoutItem2).getVisibility());
        assertEquals(1, ((ViewGroup) summary.findViewById(R.id.frameLayout)).getChildCount());
    }

    @Test
    public void withoutMovementsTheCardsAreEmpty() {
        ActivityMain activity = TestApp.start().get();
        // With no movements, the last-records and summary cards both show their empty layout.
        assertEquals(View.VISIBLE, card(activity, 3).findViewById(R.id.layoutEmpty).getVisibility());
        assertEquals(View.VISIBLE, card(activity, 4).findViewById(R.id.layoutEmpty).getVisibility());
    }

    /** Each card's id and visible flag, in the table's order. */
    private String visibility() {
        // Builds "id:flag " for each row. For example, "3:si " becomes "3:no " once card 3 is
        // hidden.
        Cursor cursor = database.getCursor("SELECT id_card, visible FROM cardviews");
        String flags = "";
        while (cursor.moveToNext()) flags += cursor.getString(0) + ":" + cursor.getString(1) + " ";
        cursor.close();
        return flags;
    }

    @Test
    public void cardSettingsHideACardAndTheFloatingButton() {
        ActivityMain activity = TestApp.start().get();
        String before = visibility();
        ActivityMain.actionButtonConfig.performClick();
        ListView list = (ListView) TestApp.dialogView(R.id.listCardviews);
        shadowOf(list).populateItems();
        // The list is given a 300×120 size so it really scrolls. Scrolling 400 down and back
        // recycles and rebinds the rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 120);
        list.scrollListBy(400);
        list.scrollListBy(-400);
        // Rebinding the switches while scrolling must not write any visibility change.
        assertEquals(before, visibility());
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            Switch item = (Switch) list.getChildAt(i).findViewById(R.id.switchItem);
            // Only the switch labelled with the last-ten-records text is clicked, which hides card
            // 3.
            if (item.getText().toString().equals(context.getString(R.string.card_last_ten_records))) item.performClick();
        }
        TestApp.dialogView(R.id.checkFloatingButton).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(before.replace("3:si", "3:no"), visibility());
        assertEquals(View.GONE, ActivityMain.floatingActionButton.getVisibility());
        assertTrue(!shownCards(activity).contains(3));
        // A fresh activity still leaves card 3 out and the button hidden, so both choices are
        // stored.
        assertTrue(!shownCards(TestApp.start().get()).contains(3));
        assertEquals(View.GONE, ActivityMain.floatingActionButton.getVisibility());
    }

    private void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The event uses the current uptime and coordinates relative to the given view. The idle
        // after it lets posted handling run.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Drags the first card by its handle below the second. */
    private void dragFirstDown(ActivityMain activity, List<Integer> before) {
        RecyclerView list = cards(activity);
        View handle = card(activity, before.get(0)).findViewById(R.id.imageReorder);
        int[] at = new int[2], origin = new int[2];
        handle.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // The window positions are converted to coordinates inside the RecyclerView, aimed at the
        // centre of the handle.
        float x = at[0] - origin[0] + handle.getWidth() / 2f, y = at[1] - origin[1] + handle.getHeight() / 2f;
        float down = card(activity, before.get(1)).getBottom();
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // The finger moves in 20-pixel steps down to the bottom of the second card. For example,
        // from y 40 to a bottom at 300 it moves at 40, 60, … 280 and lifts at 300.
        for (float step = y; step < down; step += 20) touch(list, MotionEvent.ACTION_MOVE, x, step);
        touch(list, MotionEvent.ACTION_UP, x, down);
    }

    @Test
    public void dragByTheHandleKeepsTheOrderAndASwipeHides() {
        ActivityMain activity = TestApp.start().get();
        List<Integer> before = shownCards(activity);
        dragFirstDown(activity, before);

        // A new activity reads the saved order, in which the first two cards have swapped.
        List<Integer> moved = shownCards(TestApp.start().get());
        assertEquals(before.get(1), moved.get(0));
        assertEquals(before.get(0), moved.get(1));

        int swiped = moved.get(0);
        database.close();
        activity = TestApp.start().get();
        RecyclerView list = cards(activity);
        View first = card(activity, swiped);
        float middle = first.getTop() + first.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, 10, middle);
        // A swipe right across the first card in 30-pixel steps from x 10 to the full width.
        for (float step = 10; step < list.getWidth(); step += 30) touch(list, MotionEvent.ACTION_MOVE, step, middle);
        touch(list, MotionEvent.ACTION_UP, list.getWidth(), middle);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        Cursor cursor = database.getCursor("SELECT visible FROM cardviews WHERE id_card = '" + swiped + "'");
        cursor.moveToFirst();
        // The swiped card's flag is stored as "no".
        assertEquals("no", cursor.getString(0));
        cursor.close();
    }

    @Test
    public void closeAfterADragHidesTheAboutProCard() {
        // Cards are created again including card 0, which carries the close and buy texts.
        database.createCardviews(true);
        ActivityMain activity = TestApp.start().get();
        List<Integer> before = shownCards(activity);
        dragFirstDown(activity, before);
        card(activity, 0).findViewById(R.id.textClose).performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // Closing card 0 after a drag removes it, while the moved card stays shown.
        assertTrue(!shownCards(activity).contains(0));
        assertTrue(shownCards(activity).contains(before.get(1)));
    }

    @Test
    public void buyOpensTheStorePageOfTheLicence() {
        database.createCardviews(true);
        ActivityMain activity = TestApp.start().get();
        card(activity, 0).findViewById(R.id.textBuy).performClick();
        Intent store = shadowOf(activity.getApplication()).getNextStartedActivity();
        // The buy text on card 0 and the buy button of ActivityAboutPRO both open the same store
        // page.
        assertEquals("market://details?id=mic.app.gastosdiarios_licencia", store.getDataString());

        ActivityAboutPRO about = Robolectric.buildActivity(ActivityAboutPRO.class).setup().get();
        about.findViewById(R.id.buttonBuy).performClick();
        store = shadowOf(about).getNextStartedActivity();
        assertEquals("market://details?id=mic.app.gastosdiarios_licencia", store.getDataString());
    }
}
