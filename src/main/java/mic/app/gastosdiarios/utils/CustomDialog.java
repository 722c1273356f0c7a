/*
 * Builds and shows the app's dialogs and its date and time pickers. buildDialog creates a
 * titleless dialog from a layout and binds a new Theme to that dialog's content view. Every
 * set...Dialog method then delegates to that Theme, so it styles views of the most recently built
 * dialog and must come after buildDialog. The ready-made dialogs build, style, wire their buttons
 * and show, in that order. The pickers share the "store_values" preferences with Function and
 * convert between picker values and the stored "dd/MM/yyyy" and "hh:mm am|pm" strings.
 */
package mic.app.gastosdiarios.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.files.Database;

/**
 * Builds the app's dialogs. buildDialog remembers the dialog it built, and every set...Dialog
 * method then finds its view in that dialog and gives it the theme's look.
 */
public class CustomDialog {

    private Context context;
    /**
     * May be null: buildDialog falls back to the context, but the two pickers pass it to their
     * constructors as it is.
     */
    private Activity activity;
    private Function func;
    private SharedPreferences preferences;
    /**
     * The last dialog built; each buildDialog call replaces it.
     */
    private Dialog dialog;
    /**
     * Bound to the content view of the last built dialog and null until buildDialog first runs.
     */
    private Theme appTheme;

    public CustomDialog(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        func = new Function(context);
        // Taken from Function, so the settings read here are the same file Function reads.
        preferences = func.getSharedPreferences();
    }

    /* BUILDERS */

    public Dialog buildDialog(int layout) {
        // Without an activity the dialog is built on the plain context.
        dialog = new Dialog(activity != null ? activity : context);
        // The title feature must be requested before setContentView, as Android requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // Rooting the Theme at this dialog's content view makes its id lookups find the views of
        // this layout.
        appTheme = new Theme(context, dialog.getWindow().getDecorView().findViewById(android.R.id.content));
        dialog.getWindow().setBackgroundDrawable(appTheme.getDialogBackgroundDrawable());
        // Styles the title and main containers that the dialog layouts share.
        appTheme.setTitleDialog(R.id.titleDialog);
        appTheme.setDialogLayout(R.id.layoutMain);
        appTheme.setDialogRelativeLayout(R.id.relativeLayoutMain);
        return dialog;
    }

    public Dialog buildPopupDialog(int layout) {
        Dialog dlg = buildDialog(layout);
        dlg.setCanceledOnTouchOutside(true);
        return dlg;
    }

    /**
     * Places the popup dialog beside the tapped row.
     */
    public void setPositionChange(Dialog dlg, View row) {
        int[] location = new int[2];
        row.getLocationOnScreen(location);
        WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
        // TOP|END pins the window to the top and the end edge, so only y follows the row; a row
        // whose top is at screen y 640 puts the dialog's top at 640.
        params.gravity = Gravity.TOP | Gravity.END;
        params.y = location[1];
        dlg.getWindow().setAttributes(params);
    }

    public PopupWindow buildPopupWindow(View anchor) {
        // The content view is not set here; the caller sets it and shows the popup.
        PopupWindow popup = new PopupWindow(context);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        // Outside touches together with a background drawable let a tap outside dismiss the popup.
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new Theme(context, anchor).getDialogBackgroundDrawable());
        return popup;
    }

    /* VIEWS OF THE CURRENT DIALOG */

    public TextView setTitleDialog(int id) {
        // Each wrapper below finds the view with that id in the current dialog, gives it the
        // Theme's look and returns it for further setup.
        return appTheme.setTitleDialog(id);
    }

    public TextView setTextDialog(int id) {
        return appTheme.setTextDialog(id);
    }

    public TextView setHeaderDialog(int id) {
        return appTheme.setHeaderText(id);
    }

    public TextView setCellDialog(int id) {
        return appTheme.setCellNormal(id);
    }

    public Button setButtonDialog(int id) {
        return appTheme.setButton(id);
    }

    public EditText setEditDialog(int id) {
        return appTheme.setEditText(id);
    }

    public TextView setSpinnerDialog(int id) {
        return appTheme.setSpinner(id);
    }

    public TextView setDateTimeDialog(int id) {
        return appTheme.setDateTime(id);
    }

    public ListView setListviewDialog(int id) {
        return appTheme.setListView(id);
    }

    public CheckBox setCheckBoxDialog(int id) {
        return appTheme.setCheckBoxDialog(id);
    }

    public RadioButton setRadioButtonDialog(int id) {
        return appTheme.setRadioButtonDialog(id);
    }

    public ImageButton setImageButtonDialog(int id) {
        return appTheme.setImageButton(id);
    }

    public ImageView setImageDialog(int id) {
        return appTheme.setImageView(id);
    }

    public Switch setSwitchTitleDialog(int id) {
        return appTheme.setSwitchTitleDialog(id);
    }

    public TextView setCalculatorTextResult(int id) {
        return appTheme.setCalculatorTextResult(id);
    }

    public ImageView setCalculatorImageDelete(int id) {
        return appTheme.setCalculatorImageDelete(id);
    }

    public Button setCalculatorButtonNumber(int id) {
        return appTheme.setCalculatorButtonNumber(id);
    }

    public Button setCalculatorButtonOperator(int id) {
        return appTheme.setCalculatorButtonOperator(id);
    }

    /* READY-MADE DIALOGS */

    /**
     * A message with one button: the message, then the detail (a path, an error...) under it.
     */
    public void createDialog(int message, String detail, int layout) {
        final Dialog dlg = buildDialog(layout);
        setTextDialog(R.id.textLine1).setText(message);
        TextView textDetail = setTextDialog(R.id.textLine2);
        textDetail.setText(detail);
        // detail must not be null; an empty string hides the second line so the dialog shows only
        // the message.
        textDetail.setVisibility(detail.equals("") ? View.GONE : View.VISIBLE);
        setButtonDialog(R.id.buttonOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The final local is used rather than the field because a later buildDialog can
                // replace the field before this click.
                dlg.dismiss();
            }
        });
        dlg.show();
    }

    public void dialogDeveloping() {
        createDialog(R.string.message_information_05, "", R.layout.dialog_information);
    }

    public void dialogAbout() {
        // Stays "" when the package lookup fails, so the text then ends with the message and a
        // space.
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        createDialog(R.string.app_name, func.getstr(R.string.message_information_07) + " " + version,
                R.layout.dialog_information);
        // createDialog has already shown the dialog; the title is changed afterwards, which works
        // because appTheme still points at that dialog.
        setTitleDialog(R.id.titleDialog).setText(R.string.dialog_about);
    }

    /**
     * The screen or option is PRO: offers the licence's store page.
     */
    public void dialogLicenseRequired() {
        final Dialog dlg = buildDialog(R.layout.dialog_confirm);
        setTextDialog(R.id.textBody).setText(R.string.message_attention_22);
        Button buttonOk = setButtonDialog(R.id.buttonOk);
        Button buttonCancel = setButtonDialog(R.id.buttonCancel);
        buttonOk.setText(R.string.buy);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://" + func.getPackageLicense())));
                } catch (ActivityNotFoundException e) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/" + func.getPackageLicense())));
                }
                dlg.dismiss();
            }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        dlg.show();
    }

    /**
     * The account has no categories: offers to create the default ones.
     */
    public void dialogCreateCategories(final String account) {
        final Dialog dlg = buildDialog(R.layout.dialog_confirm);
        setTextDialog(R.id.textBody).setText(R.string.message_question_02);
        Button buttonOk = setButtonDialog(R.id.buttonOk);
        Button buttonCancel = setButtonDialog(R.id.buttonCancel);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creates the account's default categories, then closes the dialog.
                new Database(context).createCategories(account);
                dlg.dismiss();
            }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        dlg.show();
    }

    /* DATE AND TIME */

    /**
     * Keeps the date ("dd/MM/yyyy") that the date picker opens on and that the forms save.
     */
    public void updateRealDate(String date) {
        // apply updates the in-memory preferences at once, so the next Calendar call opens on this
        // date even before the write reaches disk.
        preferences.edit().putString("real_date", date).apply();
    }

    public void Calendar(final TextView target) {
        // Opens on the last picked date, or on today when none has been kept.
        String date = preferences.getString("real_date", func.getDate());
        DatePickerDialog picker = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The picker's month is zero-based, hence +1: day 5 and month 2 give "05/03/"
                // followed by the year.
                String date = func.doubleDigit(day) + "/" + func.doubleDigit(month + 1) + "/" + year;
                updateRealDate(date);
                target.setText(func.getDateToDisplay(date));
            }
        }, func.strToInt(func.getYear(date)), func.strToInt(func.getMonth(date)) - 1,
                func.strToInt(func.getDay(date)));
        picker.show();
    }

    public void dialogTime(final TextView target) {
        // The shown text is first turned back into the stored form and then parsed into 24-hour
        // values: "19:30" becomes "07:30 pm", then hour 19 and minute 30.
        int[] time = func.parseTime(func.getTimeApp(target.getText().toString()));
        // The picker uses 24-hour mode only when time_format is exactly "24:00 hrs".
        boolean is24 = preferences.getString("time_format", "12:00 pm").equals("24:00 hrs");
        TimePickerDialog picker = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                // The picker gives 0-23 hours; they are stored as "hh:mm am|pm" and then shown per
                // the setting.
                target.setText(func.getTimeToDisplay(func.toStoredTime(hour, minute)));
            }
        }, time[0], time[1], is24);
        picker.show();
    }

}
