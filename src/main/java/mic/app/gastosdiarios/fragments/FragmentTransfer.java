/*
 * Form for moving an amount from one account to another. The account pickers, calculator and date
 * and time dialogs fill the fields, and the save button of ActivityTransfer calls saveTransfer.
 * saveTransfer checks the amount, source, target, distinct accounts and funds in that order, then
 * writes a "-" movement on the source and a "+" movement on the target with the same detail, date
 * and time. After a save, setAnimationSave fades a copy of the entered values and resetViews
 * clears the form. listEffect holds six effect views whose positions 0 to 5 must match the fields
 * that setAnimationSave copies into them.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityTransfer;
import mic.app.gastosdiarios.adapters.AdapterImageText;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.rows.RowImageText;
import mic.app.gastosdiarios.utils.AnalyticsApplication;
import mic.app.gastosdiarios.utils.Calculator;
import mic.app.gastosdiarios.utils.CustomDialog;
import mic.app.gastosdiarios.utils.Function;
import mic.app.gastosdiarios.utils.Theme;

public class FragmentTransfer extends Fragment {

    private EditText editAmount, editDetail;
    private LinearLayout layoutAmount, layoutSource, layoutTarget;
    private TextView spinnerSource, spinnerTarget, textDate, textTime;
    /**
     * Effect views in a fixed order: amount, source, target, detail, date, time; setAnimationSave
     * reads them by index.
     */
    private ArrayList<TextView> listEffect;
    /**
     * Internal date string from func.getDate(), kept apart from the display text in textDate;
     * saveTransfer reloads it from preferences before writing.
     */
    private String realDate;
    private SharedPreferences preferences;
    private Function func;
    private CustomDialog dialog;
    private Context context;
    private Activity activity;
    private Database database;
    /**
     * Milliseconds of the fade-out on save, and also the delay before resetViews runs, so the form
     * clears as the fade ends.
     */
    private static final int SAVE_ANIMATION_DELAY = 1000;
    /**
     * Milliseconds each shake lasts when a validation check fails.
     */
    private static final int SHAKE_ANIMATION_DELAY = 1500;

    public FragmentTransfer() {
        listEffect = new ArrayList<>();
    }


    @Override
    public void onAttach(Context context){
        // The host activity is kept for dialogs, the calculator and the analytics lookup, which
        // runs in onCreateView before context is set.
        super.onAttach((Activity) context);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The instance is retained across configuration changes, so fields set in the constructor,
        // such as listEffect, survive while onCreateView runs again on the same object.
        this.setRetainInstance(true);
        View view = inflater.inflate(R.layout.fragment_transfer, container, false);
        handleScreenTrackingAnalytics();
        context = container.getContext();
        func = new Function(context);
        dialog = new CustomDialog(context, activity);
        database = new Database(context);
        Theme appTheme = new Theme(context, view);
        preferences = func.getSharedPreferences();
        // Layout main
        appTheme.setLayoutMain(R.id.layoutMain);
        // ImageView
        ImageView imageCalculator = appTheme.setImageView(R.id.imageCalculator);
        // LinearLayout
        layoutAmount = (LinearLayout) view.findViewById(R.id.layoutAmount);
        layoutSource = (LinearLayout) view.findViewById(R.id.layoutSource);
        layoutTarget = (LinearLayout) view.findViewById(R.id.layoutTarget);
        // EditText
        editAmount = appTheme.setEditText(R.id.editAmount);
        // Spinner
        spinnerSource = appTheme.setSpinner(R.id.spinnerSource);
        spinnerTarget = appTheme.setSpinner(R.id.spinnerTarget);
        // EditText
        editDetail = appTheme.setEditText(R.id.editDetail);
        // TextView
        appTheme.setTextView(R.id.text1);
        appTheme.setTextView(R.id.text2);
        appTheme.setTextView(R.id.text3);
        textDate = appTheme.setDateTime(R.id.textDate);
        textTime = appTheme.setDateTime(R.id.textTime);
        // The save button belongs to ActivityTransfer and is reached through its static field;
        // each new view registers a fresh listener on it.
        ActivityTransfer.actionButtonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {

                saveTransfer();
            }
        });
        // Get the date and time
        realDate = func.getDate();
        dialog.updateRealDate(realDate);
        textDate.setText(func.getDateToDisplay(realDate));
        textTime.setText( func.getTimeToDisplay(func.getTime()));
        // Text Effect
        // The list outlives a rebuilt view, so the old view's effects are dropped first.
        listEffect.clear();
        listEffect.add(appTheme.setTextEffect(R.id.textEffectAmount));
        listEffect.add(appTheme.setTextEffect(R.id.textEffectSource));
        listEffect.add(appTheme.setTextEffect(R.id.textEffectTarget));
        listEffect.add(appTheme.setTextEffect(R.id.textEffectDetail));
        listEffect.add(appTheme.setTextEffect(R.id.textEffectDate));
        listEffect.add(appTheme.setTextEffect(R.id.textEffectTime));
        // Runs the save animation once at creation: the current field texts fade briefly, then
        // resetViews puts the placeholder text into both pickers, which saveTransfer later
        // compares against.
        setAnimationSave();
        // Open the calculator
        imageCalculator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new Calculator(editAmount, context, activity);
            }
        });
        // Both pickers open the same account list; the chosen name is written into the TextView
        // that was tapped.
        spinnerSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getListAccounts(spinnerSource);
            }
        });
        spinnerTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getListAccounts(spinnerTarget);
            }
        });
        textDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {

                dialog.Calendar(textDate);
            }
        });
        textTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {

                dialog.dialogTime(textTime);
            }
        });

        return view;
    }

    @Override
    public void onResume(){

        super.onResume();
        // Each resume resets the time text to the current time, replacing a time picked earlier in
        // the dialog.
        textTime.setText( func.getTimeToDisplay(func.getTime()));
    }

    private void saveTransfer(){

        boolean ok = true;
        String source = spinnerSource.getText().toString();
        String target = spinnerTarget.getText().toString();
        String amount = editAmount.getText().toString();
        // Detail stored on both movements: the user's text, then in parentheses the transfer
        // label, the source label and account, "->", and the target label and account.
        String detailAccount = editDetail.getText().toString() + " (" +
                func.getstr(R.string.dialog_transfer) + " " + func.getstr(R.string.account_text_05) +
                " " + spinnerSource.getText().toString() + " -> " +
                func.getstr(R.string.account_text_06) + " " + spinnerTarget.getText().toString() + ")";

        // Checks stop at the first failure, each shaking its field and showing its toast. Only the
        // exact strings "" and "0" fail here; for example "0.0" passes on to the later checks.
        if (amount.equals("") || amount.equals("0")) {

            setAnimationAmount(R.string.message_attention_01);
            ok = false;
        } else if (source.equals(func.getstr(R.string.spinner_text))) {

            setAnimationSource();
            ok = false;
        } else if (target.equals(func.getstr(R.string.spinner_text))) {

            setAnimationTarget();
            ok = false;
        } else if (source.equals(target)) {

            setAnimationSameAccount();
            ok = false;
        }else if (isInsufficientFunds(source, amount)){

            setAnimationAmount(R.string.message_attention_32);
            ok = false;
        }

        if (ok) {

            // The date comes from preference "real_date", or func.getDate() if it is absent, not
            // from textDate's text; the time is converted once so both rows share it.
            realDate = preferences.getString("real_date", func.getDate());
            String timeApp = func.getTimeApp(textTime.getText().toString());
            // The source gets the "-" row and the target the "+" row for the same amount, so under
            // the balance formula in isInsufficientFunds their combined balance is unchanged.
            database.writeMovement(
                    0,
                    spinnerSource.getText().toString(),
                    func.getstr(R.string.dialog_transfer),
                    amount,
                    "-",
                    detailAccount,
                    realDate,
                    timeApp);

            database.writeMovement(
                    0,
                    spinnerTarget.getText().toString(),
                    func.getstr(R.string.dialog_transfer),
                    amount,
                    "+",
                    detailAccount,
                    realDate,
                    timeApp);

            func.toast(R.string.message_toast_01);
            // Same fade and reset as at creation, now showing the values just saved.
            setAnimationSave();
        }
    }

    /**
     * Returns true only when the amount exceeds the account's balance and that account's
     * sign is "+". Otherwise it returns false, whatever the balance.
     */
    private boolean isInsufficientFunds(String account, String value){

        boolean ok = false;
        double amount = func.strToDouble(value);
        // Income less expense of the account.
        double balance = getSum(account, " AND signo = '+'") - getSum(account, " AND signo = '-'");

        // For example, "+" rows summing 500 and "-" rows summing 200 give a balance of 300, so an
        // amount of 350 exceeds it and the result then depends on isIncomeAccount.
        if (amount > balance){

            if (isIncomeAccount(account)) ok = true;
        }
        return ok;
    }

    private boolean isIncomeAccount(String account){

        boolean ok = false;
        // Single quotes in the name are doubled so it stays one SQL literal, e.g. Car's becomes
        // 'Car''s'.
        Cursor c = database.getCursor("SELECT * FROM cuentas WHERE cuenta = '"+account.replace("'", "''")+"'");

        // No matching account row leaves ok false.
        if (c.moveToFirst()) {

            if (c.getString(c.getColumnIndex("signo")).equals("+")) ok = true;
        }
        c.close();
        return ok;
    }

    private void getListAccounts(final TextView spinner){

        // Skips the dialog while the host activity is finishing, because showing a window for a
        // finishing activity can fail.
        if (!activity.isFinishing()) {

            final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
            // The list is fetched fresh each time; the click handler indexes the same list the
            // adapter shows, so positions match.
            final List<RowImageText> listImageText = database.getAccountsImagesText(false);
            ListView listChoice = dialog.setListviewDialog(R.id.listChoice);

            listChoice.setAdapter(new AdapterImageText(context, listImageText, false));
            listChoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    spinner.setText(listImageText.get(position).getText());
                    dlg.dismiss();
                }
            });
            dlg.show();
        }
    }

    private double getSum(String account, String sql){

        double total = 0;
        // sql is appended raw after the quoted account, so callers pass a clause that starts with
        // " AND".
        Cursor c = database.getCursor("SELECT SUM(cantidad) FROM movimientos WHERE cuenta = '"+account.replace("'", "''")+"'" + sql);

        if(c.moveToFirst()) total = c.getDouble(0);
        c.close();
        return total;
    }

    private void setAnimationSave(){

        Techniques animation = Techniques.FadeOutUp;
        // Indices must match the order in which listEffect was filled in onCreateView.
        setTextEffect(listEffect.get(0), editAmount.getText().toString());
        setTextEffect(listEffect.get(1), spinnerSource.getText().toString());
        setTextEffect(listEffect.get(2), spinnerTarget.getText().toString());
        setTextEffect(listEffect.get(3), editDetail.getText().toString());
        setTextEffect(listEffect.get(4), textDate.getText().toString());
        setTextEffect(listEffect.get(5), textTime.getText().toString());

        for (TextView textView : listEffect) {

            textView.setVisibility(View.VISIBLE);
            YoYo.with(animation).duration(SAVE_ANIMATION_DELAY).playOn(textView);
        }
        // resetViews runs after SAVE_ANIMATION_DELAY, when the fade has ended.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                resetViews();
            }
        }, SAVE_ANIMATION_DELAY);
    }

    private void resetViews(){

        // The placeholder is the text that saveTransfer treats as no account chosen; the date and
        // time fields are left unchanged.
        spinnerSource.setText(func.getstr(R.string.spinner_text));
        spinnerTarget.setText(func.getstr(R.string.spinner_text));
        editAmount.setText("");
        editDetail.setText("");

        for (TextView view : listEffect) {

            // GONE hides the effect views and frees their layout space until the next save.
            view.setVisibility(View.GONE);
        }
    }

    private void setTextEffect(TextView textView, String string){

        textView.setText(string);
        textView.setVisibility(View.VISIBLE);
    }

    private void setAnimationAmount(int message){

        YoYo.with(Techniques.Shake).duration(SHAKE_ANIMATION_DELAY).playOn(layoutAmount);
        func.toast(message);
    }

    private void setAnimationSource() {

        YoYo.with(Techniques.Shake).duration(SHAKE_ANIMATION_DELAY).playOn(layoutSource);
        func.toast(R.string.message_attention_16);
    }

    private void setAnimationTarget() {

        YoYo.with(Techniques.Shake).duration(SHAKE_ANIMATION_DELAY).playOn(layoutTarget);
        func.toast(R.string.message_attention_17);
    }

    private void setAnimationSameAccount(){

        // Both pickers shake because the error concerns the pair of accounts.
        YoYo.with(Techniques.Shake).duration(SHAKE_ANIMATION_DELAY).playOn(layoutSource);
        YoYo.with(Techniques.Shake).duration(SHAKE_ANIMATION_DELAY).playOn(layoutTarget);
        func.toast(R.string.message_attention_18);
    }

    private void handleScreenTrackingAnalytics(){

        // The cast requires the application class to be AnalyticsApplication; the activity saved
        // in onAttach is used, and the screen name sent is this class's simple name.
        AnalyticsApplication application = (AnalyticsApplication) activity.getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName(this.getClass().getSimpleName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
