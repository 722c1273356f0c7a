/*
 * Robolectric tests of the Settings options, each reached by opening Settings from the drawer,
 * tapping an entry of its list and working the dialog or screen it brings up. The tests check what
 * the app stores in preferences or the database and how the rest of the app shows it afterwards.
 * They cover money formats on Home and in the movement list, date and time formats in the
 * add-expense form, the colour theme, the password lock, the rate and about entries, the
 * development mails and the Help switch for the list filters. Screens the app starts are found
 * through started(), which skips the permission request, and are built as real activities from
 * their intents.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.TestApp;
import mic.app.gastosdiarios.activities.ActivityAboutPRO;
import mic.app.gastosdiarios.activities.ActivityAddExpense;
import mic.app.gastosdiarios.activities.ActivityDevelopment;
import mic.app.gastosdiarios.activities.ActivityHelp;
import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.activities.ActivityPassword;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.utils.Function;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1600dp")
public class FragmentSettingsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Database database = new Database(context);
    private final SharedPreferences preferences = new Function(context).getSharedPreferences();
    /**
     * Today's date as Function formats it, day first, which the substrings in the date test rely
     * on.
     */
    private final String today = new Function(context).getDate();

    private ActivityMain drawer(ActivityMain activity, int position) {
        ListView drawer = (ListView) activity.findViewById(R.id.listSliderMenu);
        drawer.performItemClick(drawer.getChildAt(position), position, position);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Taps the Settings option at that position. */
    private void open(ActivityMain activity, int position) {
        // Drawer position 12 is Settings.
        drawer(activity, 12);
        ListView list = (ListView) activity.findViewById(R.id.listSettings);
        list.performItemClick(list.getChildAt(position), position, position);
        ShadowLooper.idleMainLooper();
    }

    private ActivityMain option(int position) {
        // Each option starts a new activity through TestApp, so each test begins on a fresh main
        // screen.
        ActivityMain activity = TestApp.start().get();
        open(activity, position);
        return activity;
    }

    /** The next screen the app started, past the permission request of the start. */
    private Intent started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // A started intent with no component whose action ends in REQUEST_PERMISSIONS is the
        // permission request and is skipped, and null comes back when nothing else was started.
        while (intent != null && intent.getComponent() == null && intent.getAction().endsWith("REQUEST_PERMISSIONS"))
            intent = shadowOf(activity).getNextStartedActivity();
        return intent;
    }

    private String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private String dialogText(int id) {
        return text(TestApp.dialogView(id));
    }

    private void click(int id) {
        TestApp.dialogView(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void type(int id, String value) {
        ((EditText) TestApp.dialogView(id)).setText(value);
    }

    /** The amount of the balance card on Home, then of the first row of the movement list. */
    private String[] amounts(ActivityMain activity) {
        // Drawer position 0 is Home, and among its cards the one of view type 2 holds the balance
        // in its textIncome field.
        RecyclerView cards = (RecyclerView) drawer(activity, 0).findViewById(R.id.recyclerView);
        String home = null;
        for (int i = 0; i < cards.getChildCount(); i++) {
            View card = cards.getChildAt(i);
            if (cards.getChildViewHolder(card).getItemViewType() == 2) home = text(card.findViewById(R.id.textIncome));
        }
        ListView list = (ListView) drawer(activity, 1).findViewById(R.id.listMovements);
        // populateItems makes the ListView create its row views, so getChildAt(0) is not null.
        shadowOf(list).populateItems();
        return new String[]{home, text(list.getChildAt(0).findViewById(R.id.textAmount))};
    }

    @Test
    public void currencyAfterWithDotsAndWithoutDecimals() {
        // A single income of 1234.75 today, so Home and the list both show that one amount.
        database.writeMovement(0, "Cash", "Salary", "1234.75", "+", "pay", today, "08:00 am");
        ActivityMain activity = option(2);
        // After these clicks the symbol is € and it is placed after the amount; buttonMore3 then
        // swaps the separators to dots for thousands and a comma for decimals, as the sample
        // shows.
        click(R.id.buttonMore1);
        click(R.id.buttonMore1);
        click(R.id.buttonMore2);
        assertEquals("€", dialogText(R.id.textSymbol));
        assertEquals("6,785.99 €", dialogText(R.id.textSample));
        click(R.id.buttonMore3);
        assertEquals("6.785,99 €", dialogText(R.id.textSample));
        click(R.id.buttonSave);
        // Saving applies the format on Home and in the list, so 1234.75 becomes 1.234,75 €.
        assertArrayEquals(new String[]{"1.234,75 €", "1.234,75 €"}, amounts(activity));

        open(activity, 2);
        // Unchecking decimals rounds 1234.75 up to 1.235.
        click(R.id.checkDecimals);
        click(R.id.buttonSave);
        assertArrayEquals(new String[]{"1.235 €", "1.235 €"}, amounts(activity));
    }

    @Test
    public void yearFirstDatesAnd24HourTimes() {
        // Categories are created so the category choice in the form has an entry at position 0.
        database.createCategories("Cash");
        ActivityMain activity = option(3);
        // The third date option puts the year first and the second time option uses 24 hours, as
        // the form's fields then show.
        click(R.id.radioDate3);
        click(R.id.radioTime2);
        click(R.id.buttonClose);

        drawer(activity, 0);
        ActivityMain.buttonAddExpense.performClick();
        ActivityAddExpense form = Robolectric.buildActivity(ActivityAddExpense.class, started(activity)).setup().get();
        // today is day/month/year, so characters 6 on, 3 to 5 and 0 to 2 give year/month/day.
        String shown = today.substring(6) + "/" + today.substring(3, 5) + "/" + today.substring(0, 2);
        assertEquals(shown, text(form.findViewById(R.id.textDate)));
        ((EditText) form.findViewById(R.id.editExpense)).setText("5");
        form.findViewById(R.id.spinnerCategory).performClick();
        ((ListView) TestApp.dialogView(R.id.listChoice)).performItemClick(null, 0, 0);
        form.findViewById(R.id.textTime).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Picking 19:30 shows "19:30" in the 24-hour format.
        picker.updateTime(19, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("19:30", text(form.findViewById(R.id.textTime)));
        ActivityAddExpense.actionButtonSave.performClick();

        // The database keeps its own formats whatever the display: the date as today and the time
        // in 12-hour form, 07:30 pm.
        Cursor cursor = database.getCursor("SELECT fecha, hora FROM movimientos");
        cursor.moveToFirst();
        assertEquals(today, cursor.getString(0));
        assertEquals("07:30 pm", cursor.getString(1));
        cursor.close();
        ListView list = (ListView) drawer(activity, 1).findViewById(R.id.listMovements);
        shadowOf(list).populateItems();
        String date = text(list.getChildAt(0).findViewById(R.id.textDate));
        // The list row ends its date text with the date and the time in the chosen formats.
        assertTrue(date, date.endsWith(" " + shown + " - 19:30"));
    }

    @Test
    public void freeThemeAtOnceAndAfterRestartLockedThemeRefused() {
        ActivityMain activity = option(4);
        // Light Blue is a locked theme. It is tapped with touch events, because performClick would
        // call its listener even though the button is not clickable.
        ImageButton locked = (ImageButton) TestApp.dialogView(R.id.buttonLightBlue);
        tap(locked);
        assertFalse(locked.isClickable());
        // The theme preference keeps its default, so the locked theme was not applied.
        assertEquals("light_black", preferences.getString("color_app", "light_black"));

        // Dark White is free and applies at once, before any restart.
        click(R.id.buttonDarkWhite);
        int toolbar = context.getColor(R.color.blue_grey_600);
        assertEquals(toolbar, color(activity.findViewById(R.id.toolbar)));
        assertEquals(context.getColor(R.color.grey_500), color(ActivityMain.layoutDrawer));
        assertDarkFieldsBehindSearchAndCategory();
        // A new activity from TestApp must show the same toolbar colour, so the theme holds across
        // a restart, and the fields are checked again on the new screen.
        assertEquals(toolbar, color(TestApp.start().get().findViewById(R.id.toolbar)));
        assertDarkFieldsBehindSearchAndCategory();
    }

    /** The white typed text of this theme needs the dark page colour behind it. */
    private void assertDarkFieldsBehindSearchAndCategory() {
        int page = context.getColor(R.color.grey_900);
        // The parents of the search field and of the category spinner take the page colour.
        assertEquals(page, color((View) ActivityMain.editSearch.getParent()));
        assertEquals(page, color((View) ActivityMain.spinnerCategories.getParent()));
    }

    private int color(View view) {
        // The background must be a plain ColorDrawable, and any other drawable fails the cast.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private void tap(View view) {
        // Down and up at the same time and place make one tap through the view's own touch
        // handling.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }

    private String savePassword(Dialog form, String first, String second) {
        ((EditText) form.findViewById(R.id.editPassword1)).setText(first);
        ((EditText) form.findViewById(R.id.editPassword2)).setText(second);
        form.findViewById(R.id.buttonSave).performClick();
        // The reply is read from the first line of a message dialog before OK closes it, leaving
        // the form ready for the next try.
        String message = dialogText(R.id.textLine1);
        click(R.id.buttonOk);
        return message;
    }

    @Test
    public void passwordRulesThenLockScreenThenOff() {
        ActivityMain activity = option(7);
        // Ticking the check shows the email and password fields in the same dialog.
        click(R.id.checkActivar);
        type(R.id.editEmail, "me@mail.example");
        Dialog form = ShadowDialog.getLatestDialog();
        // Empty passwords and passwords with a space get the same refusal, passwords that differ
        // get another one, and equal ones are saved together with the email.
        assertEquals(context.getString(R.string.message_attention_08), savePassword(form, "", ""));
        assertEquals(context.getString(R.string.message_attention_08), savePassword(form, "a b", "a b"));
        assertEquals(context.getString(R.string.message_attention_09), savePassword(form, "abc", "abd"));
        assertEquals(context.getString(R.string.message_information_03), savePassword(form, "abc", "abc"));
        assertEquals("me@mail.example", preferences.getString("password_email", ""));

        ActivityPassword lock = Robolectric.buildActivity(ActivityPassword.class).setup().get();
        // After a second of idle time the lock screen has still started nothing, so it waits for
        // the password.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(started(lock));
        ((EditText) lock.findViewById(R.id.editPassword)).setText("abc");
        lock.findViewById(R.id.buttonOk).performClick();
        // The right password opens the main screen.
        assertEquals(ActivityMain.class.getName(), started(lock).getComponent().getClassName());

        open(activity, 7);
        // Unticking and saving turns protection off and empties the stored password.
        click(R.id.checkActivar);
        click(R.id.buttonSave);
        assertEquals("no", preferences.getString("protection", ""));
        assertEquals("", preferences.getString("password", "x"));
    }

    @Test
    public void rateAboutAndAboutPRO() {
        ActivityMain activity = option(8);
        click(R.id.buttonOk);
        // OK in the rate dialog opens the app's store page through a market intent.
        assertEquals("market://details?id=mic.app.gastosdiarios", started(activity).getDataString());

        open(activity, 9);
        assertEquals(context.getString(R.string.app_name), dialogText(R.id.textLine1));
        // About shows the app name and the version in its dialog.
        assertEquals("Version 1.0", dialogText(R.id.textLine2));
        click(R.id.buttonOk);

        open(activity, 10);
        Intent about = started(activity);
        assertEquals(ActivityAboutPRO.class.getName(), about.getComponent().getClassName());
        // The About PRO screen is built from the started intent and must set up without throwing.
        Robolectric.buildActivity(ActivityAboutPRO.class, about).setup();
    }

    /** The mail of the latest chooser the screen started. */
    private Intent mail(Activity activity) {
        Intent chooser = started(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual mail as its EXTRA_INTENT, and the mail's first recipient is
        // the feedback address.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("feedback@mail.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        return email;
    }

    @Test
    public void developmentFaqSuggestionsAndTranslations() {
        ActivityMain main = option(11);
        // Option 11 starts ActivityDevelopment, which is built from that intent.
        ActivityDevelopment activity = Robolectric.buildActivity(ActivityDevelopment.class, started(main)).setup().get();
        activity.findViewById(R.id.buttonFAQ).performClick();
        // FAQ opens a web page by its address.
        assertEquals("http://www.help-pages.example/faq_english.html", started(activity).getDataString());

        activity.findViewById(R.id.buttonSuggestions).performClick();
        // Suggestions first asks a question, and after OK the form's Send button stays disabled
        // until the body has text.
        assertEquals(context.getString(R.string.message_question_14), dialogText(R.id.textBody));
        click(R.id.buttonOk);
        assertFalse(TestApp.dialogView(R.id.buttonSend).isEnabled());
        type(R.id.editBody, "More charts");
        click(R.id.buttonSend);
        // The mail body is the typed text, then a blank line, then the device details.
        assertTrue(mail(activity).getStringExtra(Intent.EXTRA_TEXT).startsWith("More charts\n \nDevice: "));

        activity.findViewById(R.id.buttonTranslations).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        type(R.id.editString, "Hello");
        click(R.id.buttonSend);
        // Sending a translation before a string is chosen is refused with a message.
        assertEquals(context.getString(R.string.message_attention_15), dialogText(R.id.textLine1));
        click(R.id.buttonOk);
        form.findViewById(R.id.spinnerString).performClick();
        ListView strings = (ListView) TestApp.dialogView(R.id.listChoice);
        // The first string of the choice list is kept so the test can check that the mail quotes
        // it.
        String original = (String) strings.getItemAtPosition(0);
        strings.performItemClick(null, 0, 0);
        ((EditText) form.findViewById(R.id.editString)).setText("New");
        form.findViewById(R.id.buttonSend).performClick();
        // The body names the language, then the original string in quotes, an arrow and the new
        // text.
        assertEquals("english\n'" + original + "' \n->\n'New'", mail(activity).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void helpSwitchTurnsTheListFiltersOffAndOn() {
        // Settings option 12 starts ActivityHelp.
        ActivityMain main = option(12);
        ActivityHelp activity = Robolectric.buildActivity(ActivityHelp.class, started(main)).setup().get();
        View text = activity.findViewById(R.id.text_movement_list);
        // Three clicks on the movement-list entry bring up a dialog whose Cancel stores the
        // filters as off, and one more click followed by OK turns them back on.
        text.performClick();
        text.performClick();
        text.performClick();
        click(R.id.buttonCancel);
        assertEquals("no", preferences.getString("filters_list", ""));
        text.performClick();
        click(R.id.buttonOk);
        assertEquals("si", preferences.getString("filters_list", ""));

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back finishes the help screen.
        assertTrue(activity.isFinishing());
    }
}
