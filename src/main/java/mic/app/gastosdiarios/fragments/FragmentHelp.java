/*
 * Builds the help screen: it inflates the layout, sends a screen-view hit to Google Analytics, and
 * hands the scroll container and each title, text and image to Theme for styling. The
 * movement-list description also acts as a hidden switch. filterCount counts taps on it, and from
 * the third tap on, each tap opens a dialog that stores "si" or "no" under the "filters_list"
 * preference. onAttach must run before onCreateView, because both the analytics call and the
 * dialog use the activity it stores.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.utils.AnalyticsApplication;
import mic.app.gastosdiarios.utils.CustomDialog;
import mic.app.gastosdiarios.utils.Function;
import mic.app.gastosdiarios.utils.Theme;

public class FragmentHelp extends Fragment {

    /**
     * Host activity set in onAttach; used for the analytics application, the dialog and the
     * finishing check.
     */
    private Activity activity;
    private SharedPreferences preferences;
    private Theme appTheme;
    /**
     * Taps on the movement-list text, starting at 0 for each fragment instance and never reset.
     */
    private int filterCount = 0;
    /**
     * Built once per onCreateView and reused every time filterDialog runs.
     */
    private CustomDialog dialog;

    @Override
    public void onAttach(Context ctx) {
        // The host must be an Activity, or this cast throws ClassCastException.
        super.onAttach((Activity) ctx);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Obtener la referencia al layout
        View view = inflater.inflate(R.layout.fragment_help, container, false);

        // Needs the activity field, so it relies on onAttach having run first.
        handleScreenTrackingAnalytics();

        // Funciones globales
        Function func = new Function(container.getContext());

        Context context = container.getContext();
        dialog = new CustomDialog(context, activity);

        // Inicializar los shared preferences
        preferences = func.getSharedPreferences();

        // Inicializar la clase para aplicar el tema
        appTheme = new Theme(context, view);
        appTheme.setScrollMain(R.id.scrollMain);

        appTheme.setTextView(R.id.text1);
        appTheme.setTextView(R.id.text2);
        appTheme.setTextView(R.id.text3);
        appTheme.setImageView(R.id.image_add_income);
        appTheme.setImageView(R.id.image_add_expense);
        appTheme.setImageView(R.id.image_transfer);
        appTheme.setImageView(R.id.image_movement_list);
        appTheme.setImageView(R.id.image_budgets);
        appTheme.setImageView(R.id.image_report_by_date);
        appTheme.setImageView(R.id.image_report_by_category);
        appTheme.setImageView(R.id.image_trends);
        appTheme.setImageView(R.id.image_agenda);
        appTheme.setImageView(R.id.image_accounts);
        appTheme.setImageView(R.id.image_frequent_records);
        appTheme.setImageView(R.id.image_projections);
        appTheme.setImageView(R.id.image_settings);

        appTheme.setTextView(R.id.title_add_income);
        appTheme.setTextView(R.id.title_add_expense);
        appTheme.setTextView(R.id.title_transfer);
        appTheme.setTextView(R.id.title_movement_list);
        appTheme.setTextView(R.id.title_budgets);
        appTheme.setTextView(R.id.title_report_by_date);
        appTheme.setTextView(R.id.title_report_by_category);
        appTheme.setTextView(R.id.title_trends);
        appTheme.setTextView(R.id.title_agenda);
        appTheme.setTextView(R.id.title_accounts);
        appTheme.setTextView(R.id.title_frequent_records);
        appTheme.setTextView(R.id.title_projections);
        appTheme.setTextView(R.id.title_settings);

        appTheme.setTextView(R.id.text_add_income);
        appTheme.setTextView(R.id.text_add_expense);
        appTheme.setTextView(R.id.text_transfer);

        // setTextView returns the styled view, which lets the tap listener be attached to the same
        // TextView.
        TextView textList = appTheme.setTextView(R.id.text_movement_list);
        textList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterCount++;

                // Uses >= rather than ==, so the dialog keeps opening after the threshold. Taps 1
                // and 2 do nothing, tap 3 opens it, and tap 4 opens it again.
                if (filterCount >= 3) {
                    filterDialog();
                }
            }
        });

        appTheme.setTextView(R.id.text_budgets);
        appTheme.setTextView(R.id.text_report_by_date);
        appTheme.setTextView(R.id.text_report_by_category);
        appTheme.setTextView(R.id.text_trends);
        appTheme.setTextView(R.id.text_agenda);
        appTheme.setTextView(R.id.text_accounts);
        appTheme.setTextView(R.id.text_frequent_records);
        appTheme.setTextView(R.id.text_projections);
        appTheme.setTextView(R.id.text_settings);

        return view;
    }

    private void filterDialog() {
        // Skips the dialog when the activity is already closing, so nothing is shown over a window
        // that is going away.
        if (!activity.isFinishing()) {

            // The text and button lookups below go through the same CustomDialog that built this
            // dialog.
            final Dialog dlg = dialog.buildDialog(R.layout.dialog_confirm);
            // Plays a one-second entrance animation on the dialog title.
            YoYo.with(Techniques.StandUp)
                    .duration(1000)
                    .playOn(dlg.findViewById(R.id.titleDialog));

            TextView text = dialog.setTextDialog(R.id.textBody);
            Button buttonOk = dialog.setButtonDialog(R.id.buttonOk);
            Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);

            buttonOk.setText("Enable");
            buttonCancel.setText("Disable");

            text.setText("Enable or disable filters from the list of movements?");

            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // apply() writes the preference in the background, so the dialog closes
                    // without waiting for the save.
                    preferences.edit().putString("filters_list", "si").apply();
                    dlg.dismiss();
                }
            });

            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabling stores "no" under the same key the Enable button sets to "si".
                    preferences.edit().putString("filters_list", "no").apply();
                    dlg.dismiss();
                }
            });

            dlg.show();
        }
    }

    /* ****  Google Analytics  **** */
    private void handleScreenTrackingAnalytics() {
        // The application class must be AnalyticsApplication, or this cast fails.
        AnalyticsApplication application = (AnalyticsApplication) activity.getApplication();
        Tracker mTracker = application.getDefaultTracker();

        // Reports the screen by the class's simple name, so renaming the class renames the screen
        // in analytics.
        mTracker.setScreenName(this.getClass().getSimpleName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
