/*
 * Builds the settings screen as a list of thirteen rows, where each row's position equals one
 * OPTION_* constant; a tap on a row goes through select to a single handler. Most handlers open a
 * dialog through the shared CustomDialog, load their current values from SharedPreferences, and
 * write changes back under fixed keys such as "symbol", "date_format", "color_app", "dropbox" and
 * "password". On a landscape tablet, the database, about-PRO, development and help options inflate
 * the matching fragment layout inside a dialog; on other devices they start a separate activity.
 * onCreateView sets func, dialog, preferences and context, and the handlers use them, so no option
 * can run before the view exists.
 */
package mic.app.gastosdiarios.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityAboutPRO;
import mic.app.gastosdiarios.activities.ActivityDatabase;
import mic.app.gastosdiarios.activities.ActivityDevelopment;
import mic.app.gastosdiarios.activities.ActivityHelp;
import mic.app.gastosdiarios.activities.ActivityMain;
import mic.app.gastosdiarios.adapters.AdapterFileBackup;
import mic.app.gastosdiarios.adapters.AdapterSettings;
import mic.app.gastosdiarios.dropbox.DropboxApi;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.files.FileManager;
import mic.app.gastosdiarios.files.FileShare;
import mic.app.gastosdiarios.rows.RowFileBackup;
import mic.app.gastosdiarios.rows.RowSettings;
import mic.app.gastosdiarios.utils.AnalyticsApplication;
import mic.app.gastosdiarios.utils.CustomDialog;
import mic.app.gastosdiarios.utils.EditCategories;
import mic.app.gastosdiarios.utils.Function;
import mic.app.gastosdiarios.utils.TestData;
import mic.app.gastosdiarios.utils.Theme;

/**
 * The per-dialog working state lives in fields rather than locals: the currency choices, the theme
 * buttons, the test counter and originalString. The anonymous listeners and helpers such as
 * sampleFormat and setTheme read these fields after the method that opened the dialog has
 * returned.
 */
public class FragmentSettings extends Fragment {
    /**
     * Each constant is a list position. It must equal the index at which onCreateView adds the
     * matching RowSettings, because select switches on the clicked position. If a row is inserted,
     * every constant after it must be renumbered to match.
     */
    private static final int OPTION_CATEGORIES_INCOME = 0;
    private static final int OPTION_CATEGORIES_EXPENSE = 1;
    private static final int OPTION_CURRENCY_FORMAT = 2;
    private static final int OPTION_DATE_FORMAT = 3;
    private static final int OPTION_CHANGE_COLORS = 4;
    private static final int OPTION_DROPBOX = 5;
    private static final int OPTION_DATABASE = 6;
    private static final int OPTION_PASSWORD = 7;
    private static final int OPTION_RATE_APP = 8;
    private static final int OPTION_ABOUT = 9;
    private static final int OPTION_ABOUT_PRO = 10;
    private static final int OPTION_DEVELOPMENT = 11;
    private static final int OPTION_HELP = 12;

    /**
     * Static, so every instance shares it. Each onCreateView replaces it with the container's
     * context, and it is passed to every helper object and adapter created here.
     */
    private static Context context;
    /**
     * Static like context and replaced in onCreateView. Its set*Dialog helpers take only a view id
     * and are always called right after buildDialog, with their results used as views of that new
     * dialog. Keep that order when adding views to a dialog.
     */
    private static CustomDialog dialog;
    private SharedPreferences preferences;
    /**
     * Created in onCreateView. onResume uses it to finish linking, and optionDropbox uses it to
     * log in or out.
     */
    private DropboxApi dropboxApi;
    /**
     * Assigned only in the tablet branch of optionDatabase. dialogBackup, dialogShare,
     * dialogListBackups, deleteAllBackups, updateDatabase and activateTest all use it, and each of
     * them is reached only from the dialog built in that branch.
     */
    private FileManager fileManager;
    private AdapterSettings adapter;
    private Function func;
    /**
     * Row data behind the adapter. The order in which rows are added defines the positions that
     * the OPTION_* constants name.
     */
    private List<RowSettings> listImageText = new ArrayList<>();
    private Activity activity;
    /**
     * Reloaded every time the currency dialog opens. sampleFormat treats index 0 as "no symbol"
     * and draws any other entry as quoted text.
     */
    private List<String> listSymbols;
    private List<String> listGravities;
    /**
     * Holds two labels. Index 0 keeps comma grouping with a point for decimals, and index 1 swaps
     * the two characters; sampleFormat applies exactly this.
     */
    private List<String> listFormats;
    private LinearLayout layoutMain;
    private ListView listSettings;
    private Theme appTheme;
    /**
     * Working copy of the currency choices. Each time optionCurrencyFormat opens it reloads them
     * from preferences; the checkbox and arrows change them; sampleFormat reads them; and only
     * Save writes them back, so Cancel leaves the stored values unchanged.
     */
    private boolean decimals;
    /**
     * Counts taps on the hidden test-mode text. Because it starts at 1, the third tap is the first
     * to pass. It is never reset and survives reopening the dialog, so every tap after that passes
     * at once.
     */
    private int counter=1;
    /**
     * Indexes into listSymbols, listGravities and listFormats. The arrow buttons wrap them so each
     * stays within 0 to size-1.
     */
    private int symbol;
    private int gravity;
    private int format;
    /**
     * The app string last picked in the translation dialog. It is a field, so a pick made during
     * an earlier opening of that dialog still counts when Send is pressed later.
     */
    private String originalString;
    /**
     * These are fields so that setTheme, called both when the color dialog opens and from its
     * listeners, can reach any button to put the check mark on it. They always point at the views
     * of the most recently built color dialog.
     */
    private ImageButton buttonLightBlack;
    private ImageButton buttonLightBlue;
    private ImageButton buttonLightGreen;
    private ImageButton buttonLightPink;
    private ImageButton buttonLightPurple;
    private ImageButton buttonLightRed;
    private ImageButton buttonLightWhite;
    private ImageButton buttonLightYellow;
    private ImageButton buttonDarkBlack;
    private ImageButton buttonDarkBlue;
    private ImageButton buttonDarkGreen;
    private ImageButton buttonDarkPink;
    private ImageButton buttonDarkPurple;
    private ImageButton buttonDarkRed;
    private ImageButton buttonDarkWhite;
    private ImageButton buttonDarkYellow;
    

    @Override
    public void onAttach(Context context) {
        // Casts the context to Activity so the Activity overload is called, then caches
        // getActivity(). The cached activity is used for the isFinishing guards, startActivity
        // calls and the analytics call.
        super.onAttach((Activity) context);
        activity = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // While the saved flag is 1, each return to this fragment calls
        // completeAuthenticationDropbox. The flag is written right after logIn in optionDropbox,
        // so the first resume after linking finishes the login. preferences is assigned in
        // onCreateView, which runs before onResume.
        if(preferences.getInt("dropbox", 0) == 1){
            dropboxApi.completeAuthenticationDropbox();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps fields such as listImageText, counter and originalString
        // across configuration changes. onCreateView still runs again and rebuilds func, dialog,
        // appTheme and dropboxApi below.
        setRetainInstance(true);
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // Reads the cached activity from onAttach to reach the application, so this call must stay
        // after attachment.
        handleScreenTrackingAnalytics();
        // The context comes from container, so this code assumes inflation always passes a
        // non-null parent.
        context = container.getContext();
        func = new Function(context);
        dialog = new CustomDialog(context, activity);
        appTheme = new Theme(context, view);
        dropboxApi = new DropboxApi(context, activity);
        layoutMain = appTheme.setLayoutMain(R.id.layoutMain);
        // Only the Dropbox row uses this flag. It shows a padlock unless func.isPRO() reports a
        // license, and select repeats the same license check on tap.
        boolean showPadlock = true;
        preferences = func.getSharedPreferences();
        if(func.isPRO())
            showPadlock = false;

        // Creo la lista
        // The list outlives a rebuilt view, so its rows are made again from none.
        listImageText.clear();
        // Rows 0 to 12 are added in the same order as the OPTION_* constants, so position n here
        // is the option with value n.
        listImageText.add(new RowSettings(R.drawable.settings_category_income,
                R.string.dialog_categories_income, false));
        listImageText.add(new RowSettings(R.drawable.settings_category_expense,
                R.string.dialog_categories_expense, false));
        listImageText.add(new RowSettings(R.drawable.settings_currency_format,
                R.string.dialog_currency_format, false));
        listImageText.add(new RowSettings(R.drawable.settings_format_date,
                R.string.dialog_date_format, false));
        listImageText.add(new RowSettings(R.drawable.settings_change_colors,
                R.string.dialog_change_colors, false));
        listImageText.add(new RowSettings(R.drawable.settings_dropbox,
                R.string.dialog_dropbox,showPadlock));
        listImageText.add(new RowSettings(R.drawable.settings_database,
                R.string.dialog_database, false));
        listImageText.add(new RowSettings(R.drawable.settings_padlock,
                R.string.dialog_password, false));
        listImageText.add(new RowSettings(R.drawable.settings_rate_app,
                R.string.dialog_rate, false));
        listImageText.add(new RowSettings(R.drawable.settings_about_app,
                R.string.dialog_about, false));
        listImageText.add(new RowSettings(R.drawable.settings_about_pro,
                R.string.title_activity_about_pro, false));
        listImageText.add(new RowSettings(R.drawable.settings_development,
                R.string.title_activity_development, false));
        listImageText.add(new RowSettings(R.drawable.settings_help,
                R.string.title_activity_help, false));

        // The adapter is given the list itself. Later changes, such as a theme switch, only need
        // notifyDataSetChanged to redraw the rows.
        adapter = new AdapterSettings(context, listImageText);
        listSettings = appTheme.setListView(R.id.listSettings);
        listSettings.setAdapter(adapter);
        listSettings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The raw position goes to select unchanged, which relies on the row order above.
                select(position);
            }
        });
        return view;
    }

    /**
     * Maps a list position to its handler; a position with no case does nothing. For Dropbox the
     * license is checked again here, because the padlock on that row is only an image and does not
     * block the tap.
     */
    private void select(int option){
        switch (option)
        {
            case OPTION_CATEGORIES_INCOME:
                optionCategoriesIncomes();
                break;
            case OPTION_CATEGORIES_EXPENSE:
                optionCategoriesExpenses();
                break;
            case OPTION_CURRENCY_FORMAT:
                optionCurrencyFormat();
                break;
            case OPTION_DATE_FORMAT:
                optionDateFormat();
                break;
            case OPTION_CHANGE_COLORS:
                optionChangeColors();
                break;
            case OPTION_DROPBOX:
                if(func.isPRO())
                    optionDropbox();
                else
                    dialog.dialogLicenseRequired();
                break;
            case OPTION_DATABASE:
                optionDatabase();
                break;
            case OPTION_PASSWORD:
                optionPassword();
                break;
            case OPTION_RATE_APP:
                optionRateApp();
                break;
            case OPTION_ABOUT:
                dialog.dialogAbout();
                break;
            case OPTION_ABOUT_PRO:
                optionAboutPRO();
                break;
            case OPTION_DEVELOPMENT:
                optionDevelopment();
                break;
            case OPTION_HELP:
                optionHelp();
                break;
        }
    }

    //-------------------------------------------------------------------
    // Opción categorías de ingresos
    //-------------------------------------------------------------------
    private void optionCategoriesIncomes(){
        // Constructing EditCategories is the whole action, and the object is not kept. The "+"
        // argument is what separates this income call from the expense call below.
        new EditCategories("+", func.getCurrentAccount(), null, context, activity);
    }

    //-------------------------------------------------------------------
    // Opción categorías de egresos
    //-------------------------------------------------------------------
    private void optionCategoriesExpenses(){
        // Same as the income option but passes "-", with the current account read from func each
        // time.
        new EditCategories("-", func.getCurrentAccount(), null, context, activity);
    }

    //-------------------------------------------------------------------
    // Opción formato de visualización de números
    //-------------------------------------------------------------------
    private void optionCurrencyFormat(){
        // The lists are rebuilt on every opening. sampleFormat and the arrow listeners read them
        // through the fields, so they must be set before any sample is drawn.
        listSymbols = func.getListSymbols();
        listGravities = func.getListFromResource(R.array.gravities);
        listFormats = Arrays.asList("1,000.00", "1.000,00");

        // Showing a dialog on an activity that is finishing can fail. Every method here that
        // builds a dialog checks isFinishing first and otherwise does nothing.
        if (!activity.isFinishing()) {
            final Dialog dlg = dialog.buildDialog(R.layout.dialog_currency_format);
            final CheckBox checkDecimals = dialog.setCheckBoxDialog(R.id.checkDecimals);
            final TextView textSymbol = (TextView)dlg.findViewById(R.id.textSymbol);
            final TextView textGravity = (TextView)dlg.findViewById(R.id.textGravity);
            final TextView textFormat = (TextView)dlg.findViewById(R.id.textFormat);
            final TextView textSample = dialog.setTextDialog(R.id.textSample);

            // Botones
            final ImageButton buttonLess1 = dialog.setImageButtonDialog(R.id.buttonLess1);
            final ImageButton buttonLess2 = dialog.setImageButtonDialog(R.id.buttonLess2);
            final ImageButton buttonLess3 = dialog.setImageButtonDialog(R.id.buttonLess3);
            final ImageButton buttonMore1 = dialog.setImageButtonDialog(R.id.buttonMore1);
            final ImageButton buttonMore2 = dialog.setImageButtonDialog(R.id.buttonMore2);
            final ImageButton buttonMore3 = dialog.setImageButtonDialog(R.id.buttonMore3);

            //Botones Cancelar, Guardar
            Button buttonSave = dialog.setButtonDialog(R.id.buttonSave);
            Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);

            // Textos
            dialog.setTextDialog(R.id.text1);
            dialog.setTextDialog(R.id.text2);
            dialog.setTextDialog(R.id.text3);

            // Decimals are stored as the strings "si" or "no" rather than a boolean, and the
            // default is "si". Any other stored string reads as false.
            decimals = preferences.getString("decimals","si").equals("si");
            symbol = preferences.getInt("symbol",0);
            gravity = preferences.getInt("gravity",0);
            format = preferences.getInt("format",0);

            if(decimals) checkDecimals.setChecked(true);
            else {
                checkDecimals.setChecked(false);
            }
            // A stored index beyond the current list size would throw IndexOutOfBoundsException
            // here, because the stored symbol, gravity and format indexes are used without a range
            // check.
            textSymbol.setText(listSymbols.get(symbol));
            textGravity.setText(listGravities.get(gravity));
            textFormat.setText(listFormats.get(format));
            // Draws the preview once from the loaded values, before any listener is attached.
            sampleFormat(textSample);

            checkDecimals.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                    // Only the working field changes, and the preview is redrawn. Nothing is
                    // stored until Save.
                    decimals = b;
                    sampleFormat(textSample);
                }
            });

            buttonLess1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Steps backwards with wraparound. With a list of 5 symbols, pressing less at
                    // 0 gives 4, and pressing more at 4 gives 0 again.
                    if(symbol ==0) symbol = listSymbols.size()-1;
                    else symbol--;
                    textSymbol.setText(listSymbols.get(symbol));
                    sampleFormat(textSample);
                }
            });

            buttonMore1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forward counterpart of the symbol arrow. Reaching the last index jumps back
                    // to 0, which sampleFormat shows as a number without a symbol.
                    if(symbol ==listSymbols.size()-1) symbol =0;
                    else symbol++;
                    textSymbol.setText(listSymbols.get(symbol));
                    sampleFormat(textSample);
                }
            });

            buttonLess2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Gravity wraps in the same way. sampleFormat only tests whether it is above
                    // 0: 0 places the symbol before the number, and any other index places it
                    // after.
                    if(gravity ==0) gravity = listGravities.size()-1;
                    else gravity--;
                    textGravity.setText(listGravities.get(gravity));
                    sampleFormat(textSample);
                }
            });

            buttonMore2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forward step for gravity, wrapping from the last entry back to 0.
                    if(gravity ==listGravities.size()-1) gravity =0;
                    else gravity++;
                    textGravity.setText(listGravities.get(gravity));
                    sampleFormat(textSample);
                }
            });

            buttonLess3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // listFormats has two entries, so both arrows simply toggle: less from 0 gives
                    // 1, and less from 1 gives 0.
                    if(format ==0) format = listFormats.size()-1;
                    else format--;
                    textFormat.setText(listFormats.get(format));
                    sampleFormat(textSample);
                }
            });

            buttonMore3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forward toggle between the two formats, with the same effect as the less
                    // arrow.
                    if(format ==listFormats.size()-1) format =0;
                    else format++;
                    textFormat.setText(listFormats.get(format));
                    sampleFormat(textSample);
                }
            });

            //Botón para guardar el formato
            buttonSave.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Writes all four working values, each with its own edit and apply, and then
                    // closes the dialog. Cancel skips these writes.
                    String decimal = "no";
                    if(decimals) decimal = "si";
                    preferences.edit().putString("decimals",decimal).apply();
                    preferences.edit().putInt("symbol",symbol).apply();
                    preferences.edit().putInt("gravity",gravity).apply();
                    preferences.edit().putInt("format",format).apply();
                    dlg.dismiss();
                }
            });

            //Botón cancelar
            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                }
            });
            dlg.show();
        }
    }

    /**
     * Renders 6785.99 using the current working fields. With format 0, no symbol and decimals on,
     * the result is "6,785.99". With format 1 it is "6.785,99". With decimals off and format 0 it
     * is "6,786".
     */
    private void sampleFormat(TextView textSample){
        char delimiter_decimal = '.';
        char delimiter_group = ',';
        String pattern = "#,##0.00";
        double sample = 6785.99;

        DecimalFormatSymbols other = new DecimalFormatSymbols();

        // Format 1 swaps the two characters. The pattern keeps its comma and point, because
        // DecimalFormat reads them as placeholders that the symbols below resolve.
        if(format ==1){
            delimiter_group = '.';
            delimiter_decimal = ',';
        }
        // Index 0 of listSymbols means no symbol, so the plain pattern is kept. For any other
        // index, gravity above 0 appends the symbol after a space, and gravity 0 puts it in front
        // followed by a space.
        if(symbol >0) {
            // The symbol goes in as quoted text: a \u00A4 pattern would group with the monetary
            // grouping separator instead of delimiter_group.
            if(gravity >0)
                pattern = "#,##0.00"+" '"+listSymbols.get(symbol)+"'";
            else
                pattern = "'"+listSymbols.get(symbol)+"' "+"#,##0.00";
        }
        // The grouping and decimal characters are set on the symbols object, so the same pattern
        // yields either style. The monetary separator is also set, so both decimal settings agree.
        other.setGroupingSeparator(delimiter_group);
        other.setDecimalSeparator(delimiter_decimal);
        other.setMonetaryDecimalSeparator(delimiter_decimal);
        DecimalFormat df = new DecimalFormat(pattern,other);
        // Setting the maximum to 0 also lowers the pattern's minimum of two fraction digits.
        // 6785.99 then rounds half-even to 6786 instead of showing ".99".
        if(decimals)
            df.setMaximumFractionDigits(2);
        else
            df.setMaximumFractionDigits(0);
        textSample.setText(df.format(sample));
    }

    //-------------------------------------------------------------------
    // Opción formato de visualizacion de fechas
    //-------------------------------------------------------------------
    private void optionDateFormat(){
        if (!activity.isFinishing()) {
            // Stored values are the display labels themselves. A stored string matching none of
            // the comparisons below leaves that radio group unchecked.
            String dateFormat = preferences.getString("date_format", "dd/mm/yyyy");
            String timeFormat = preferences.getString("time_format", "12:00 pm");

            final Dialog dlg = dialog.buildDialog(R.layout.dialog_date_format);
            dialog.setTitleDialog(R.id.titleDialog2);
            dialog.setRadioButtonDialog(R.id.radioDate1);
            dialog.setRadioButtonDialog(R.id.radioDate2);
            dialog.setRadioButtonDialog(R.id.radioDate3);
            dialog.setRadioButtonDialog(R.id.radioTime1);
            dialog.setRadioButtonDialog(R.id.radioTime2);
            final RadioGroup radioDate = (RadioGroup)dlg.findViewById(R.id.radioDate);
            final RadioGroup radioTime = (RadioGroup)dlg.findViewById(R.id.radioTime);
            Button buttonClose = dialog.setButtonDialog(R.id.buttonClose);

            // These check calls run before the listeners are attached, so setting the initial
            // selection does not write the preference again.
            if (dateFormat.equals("dd/mm/yyyy"))
                radioDate.check(R.id.radioDate1);
            if (dateFormat.equals("mm/dd/yyyy"))
                radioDate.check(R.id.radioDate2);
            if (dateFormat.equals("yyyy/mm/dd"))
                radioDate.check(R.id.radioDate3);
            if (timeFormat.equals("12:00 pm"))
                radioTime.check(R.id.radioTime1);
            if (timeFormat.equals("24:00 hrs"))
                radioTime.check(R.id.radioTime2);

            // Each change is written immediately. The dialog has no Save step, and Close only
            // dismisses it.
            radioDate.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    // Any other id, such as a cleared selection, falls through the switch and
                    // writes nothing.
                    switch (checkedId)
                    {
                        case R.id.radioDate1:
                            preferences.edit().putString("date_format", "dd/mm/yyyy").apply();
                            break;
                        case R.id.radioDate2:
                            preferences.edit().putString("date_format", "mm/dd/yyyy").apply();
                            break;
                        case R.id.radioDate3:
                            preferences.edit().putString("date_format", "yyyy/mm/dd").apply();
                            break;
                    }
                }
            });

            // Same immediate write for the time style: "12:00 pm" or "24:00 hrs".
            radioTime.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    switch (checkedId)
                    {
                        case R.id.radioTime1:
                            preferences.edit().putString("time_format","12:00 pm").apply();
                            break;
                        case R.id.radioTime2:
                            preferences.edit().putString("time_format","24:00 hrs").apply();
                            break;
                    }
                }
            });

            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                }
            });
            dlg.show();
        }
    }

    //-------------------------------------------------------------------
    // Opción cambiar tema de la app
    //-------------------------------------------------------------------
    private void optionChangeColors(){
        // Builds the color picker with eight light and eight dark buttons, stores them in the
        // fields for setTheme, marks the saved color, wires the listeners, locks the buttons that
        // need a license and plays the entry animations.
        if(!activity.isFinishing()){
            final Dialog dlg = dialog.buildDialog(R.layout.dialog_change_colors);
            dialog.setTextDialog(R.id.textLight);
            dialog.setTextDialog(R.id.textDark);
            buttonLightBlack = (ImageButton)dlg.findViewById(R.id.buttonLightBlack);
            buttonLightBlue = (ImageButton)dlg.findViewById(R.id.buttonLightBlue);
            buttonLightGreen = (ImageButton)dlg.findViewById(R.id.buttonLightGreen);
            buttonLightPink = (ImageButton)dlg.findViewById(R.id.buttonLightPink);
            buttonLightPurple = (ImageButton)dlg.findViewById(R.id.buttonLightPurple);
            buttonLightRed = (ImageButton)dlg.findViewById(R.id.buttonLightRed);
            buttonLightWhite = (ImageButton)dlg.findViewById(R.id.buttonLightWhite);
            buttonLightYellow = (ImageButton)dlg.findViewById(R.id.buttonLightYellow);
            buttonDarkBlack = (ImageButton)dlg.findViewById(R.id.buttonDarkBlack);
            buttonDarkBlue = (ImageButton)dlg.findViewById(R.id.buttonDarkBlue);
            buttonDarkGreen = (ImageButton)dlg.findViewById(R.id.buttonDarkGreen);
            buttonDarkPink = (ImageButton)dlg.findViewById(R.id.buttonDarkPink);
            buttonDarkPurple = (ImageButton)dlg.findViewById(R.id.buttonDarkPurple);
            buttonDarkRed = (ImageButton)dlg.findViewById(R.id.buttonDarkRed);
            buttonDarkWhite = (ImageButton)dlg.findViewById(R.id.buttonDarkWhite);
            buttonDarkYellow = (ImageButton)dlg.findViewById(R.id.buttonDarkYellow);
            // Close only dismisses the dialog. The current theme has already been applied by the
            // setTheme call below.
            Button buttonClose = dialog.setButtonDialog(R.id.buttonClose);
            
            //Cerrar
            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                }
            });
            // Marks the saved color with a check mark. It also re-runs the whole theme update with
            // that unchanged value, with "light_black" used when nothing is stored.
            setTheme(preferences.getString("color_app", "light_black"));
            
            // Each color button applies its own key through setTheme and then closes the dialog.
            // The sixteen listeners differ only in the key and the button.
            buttonLightBlack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTheme("light_black");
                    dlg.dismiss();
                }
            });

            buttonLightBlue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTheme("light_blue");
                    dlg.dismiss();
                }
            });

            buttonLightGreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTheme("light_green");
                    dlg.dismiss();
                }
            });

            buttonLightPink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTheme("light_pink");
                    dlg.dismiss();
                }
            });

            buttonLightPurple.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTheme("light_purple");
                    dlg.dismiss();
                }
            });

            buttonLightRed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTheme("light_red");
                    dlg.dismiss();
                }
            });

            buttonLightWhite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTheme("light_white");
                    dlg.dismiss();
                }
            });
            
            buttonLightYellow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTheme("light_yellow");
                    dlg.dismiss();
                }
            });

            buttonDarkBlack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTheme("dark_black");
                    dlg.dismiss();
                }
            });

            buttonDarkBlue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTheme("dark_blue");
                    dlg.dismiss();
                }
            });

            buttonDarkGreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTheme("dark_green");
                    dlg.dismiss();
                }
            });

            buttonDarkPink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTheme("dark_pink");
                    dlg.dismiss();
                }
            });

            buttonDarkPurple.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTheme("dark_purple");
                    dlg.dismiss();
                }
            });

            buttonDarkRed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTheme("dark_red");
                    dlg.dismiss();
                }
            });

            buttonDarkWhite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTheme("dark_white");
                    dlg.dismiss();
                }
            });

            buttonDarkYellow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTheme("dark_yellow");
                    dlg.dismiss();
                }
            });

            // Si no esta la licencia, bloquea algunos botones
            if (!func.isPRO()){
                // Without a license, three buttons stay usable: light_black, dark_black and
                // dark_white. This runs after the initial setTheme, so a locked button's padlock
                // replaces any check mark that call put on it.
                disableButton(buttonLightBlue);
                disableButton(buttonLightGreen);
                disableButton(buttonLightPink);
                disableButton(buttonLightPurple);
                disableButton(buttonLightRed);
                disableButton(buttonLightWhite);
                disableButton(buttonLightYellow);
                disableButton(buttonDarkBlue);
                disableButton(buttonDarkGreen);
                disableButton(buttonDarkPink);
                disableButton(buttonDarkPurple);
                disableButton(buttonDarkRed);
                disableButton(buttonDarkYellow);
            }

            // The entry animations cycle through durations of 500, 750 and 1000 ms with different
            // zoom directions, so the buttons do not all appear at once.
            YoYo.with(Techniques.ZoomInLeft).duration(500).playOn(buttonLightBlack);
            YoYo.with(Techniques.ZoomInLeft).duration(750).playOn(buttonLightPurple);
            YoYo.with(Techniques.ZoomInRight).duration(1000).playOn(buttonLightPink);
            YoYo.with(Techniques.ZoomInRight).duration(500).playOn(buttonLightYellow);
            YoYo.with(Techniques.ZoomIn).duration(750).playOn(buttonLightBlue);
            YoYo.with(Techniques.ZoomIn).duration(1000).playOn(buttonLightWhite);
            YoYo.with(Techniques.ZoomInDown).duration(500).playOn(buttonLightGreen);
            YoYo.with(Techniques.ZoomInDown).duration(750).playOn(buttonLightRed);

            YoYo.with(Techniques.ZoomInLeft).duration(1000).playOn(buttonDarkBlack);
            YoYo.with(Techniques.ZoomInLeft).duration(500).playOn(buttonDarkPurple);
            YoYo.with(Techniques.ZoomInRight).duration(750).playOn(buttonDarkPink);
            YoYo.with(Techniques.ZoomInRight).duration(1000).playOn(buttonDarkYellow);
            YoYo.with(Techniques.ZoomIn).duration(500).playOn(buttonDarkBlue);
            YoYo.with(Techniques.ZoomIn).duration(750).playOn(buttonDarkWhite);
            YoYo.with(Techniques.ZoomInDown).duration(1000).playOn(buttonDarkGreen);
            YoYo.with(Techniques.ZoomInDown).duration(500).playOn(buttonDarkRed);

            dlg.show();
        }
    }

    /**
     * The order matters: setOnClickListener makes a view clickable again. disableButton must
     * therefore run after the listeners are set, or the click on a locked color would still go
     * through.
     */
    private void disableButton(ImageButton button){
        button.setImageResource(R.drawable.settings_padlock);
        button.setClickable(false);
    }

    /**
     * Applies a color key. It stores the key under "color_app", refreshes the app theme and the
     * main activity, re-styles this fragment's layout and list, and marks the chosen button.
     */
    private void setTheme(String appColor){
        // The preference is written first, so the update calls that follow run with the new key
        // already stored.
        preferences.edit().putString("color_app", appColor).apply();
        appTheme.update();
        ActivityMain.updateTheme();
        // The themed layout and list views are fetched again through appTheme after update.
        // notifyDataSetChanged then makes the existing rows redraw with the new colors.
        layoutMain = appTheme.setLayoutMain(R.id.layoutMain);
        listSettings = appTheme.setListView(R.id.listSettings);
        adapter.notifyDataSetChanged();

        // At most one of these tests can match, since the keys are distinct; an unknown key marks
        // no button. The check mark is tinted black on light_pink, light_white, light_yellow,
        // dark_white and dark_yellow, and white on the rest.
        if(appColor.equals("light_black"))
            updateImageButton(buttonLightBlack, Color.WHITE);
        if(appColor.equals("light_blue"))
            updateImageButton(buttonLightBlue, Color.WHITE);
        if(appColor.equals("light_green"))
            updateImageButton(buttonLightGreen, Color.WHITE);
        if(appColor.equals("light_pink"))
            updateImageButton(buttonLightPink, Color.BLACK);
        if(appColor.equals("light_purple"))
            updateImageButton(buttonLightPurple, Color.WHITE);
        if(appColor.equals("light_red"))
            updateImageButton(buttonLightRed, Color.WHITE);
        if(appColor.equals("light_white"))
            updateImageButton(buttonLightWhite, Color.BLACK);
        if(appColor.equals("light_yellow"))
            updateImageButton(buttonLightYellow, Color.BLACK);

        if(appColor.equals("dark_black"))
            updateImageButton(buttonDarkBlack, Color.WHITE);
        if(appColor.equals("dark_blue"))
            updateImageButton(buttonDarkBlue, Color.WHITE);
        if(appColor.equals("dark_green"))
            updateImageButton(buttonDarkGreen, Color.WHITE);
        if(appColor.equals("dark_pink"))
            updateImageButton(buttonDarkPink, Color.WHITE);
        if(appColor.equals("dark_purple"))
            updateImageButton(buttonDarkPurple, Color.WHITE);
        if(appColor.equals("dark_red"))
            updateImageButton(buttonDarkRed, Color.WHITE);
        if(appColor.equals("dark_white"))
            updateImageButton(buttonDarkWhite, Color.BLACK);
        if(appColor.equals("dark_yellow"))
            updateImageButton(buttonDarkYellow, Color.BLACK);
    }

    /**
     * Swaps the icon for a check mark. SRC_ATOP tints only the icon's drawn pixels with the given
     * color, not its transparent area.
     */
    private void updateImageButton(ImageButton button, int color){
        button.setImageResource(R.drawable.simple_ok);
        button.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    //-------------------------------------------------------------------
    // Opción DROPBOX
    //-------------------------------------------------------------------
    private void optionDropbox(){
        // The flag is read once, when the dialog opens, to preselect Link (1) or Unlink (0). Any
        // other value leaves neither radio button checked.
        final int option = preferences.getInt("dropbox", 0);

        if (!activity.isFinishing()){
            final Dialog dlg = dialog.buildDialog(R.layout.dialog_dropbox);
            dialog.setRadioButtonDialog(R.id.radioLink);
            dialog.setRadioButtonDialog(R.id.radioUnlink);
            RadioGroup radioDropbox = (RadioGroup)dlg.findViewById(R.id.radioDropbox);
            Button buttonClose = dialog.setButtonDialog(R.id.buttonClose);

            if (option == 1)
                radioDropbox.check(R.id.radioLink);
            if (option == 0)
                radioDropbox.check(R.id.radioUnlink);

            radioDropbox.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    switch (checkedId)
                    {
                        // The flag is set to 1 right after logIn, so the next onResume completes
                        // the authentication. The dialog is dismissed at once.
                        case R.id.radioLink:
                            dropboxApi.logIn();
                            preferences.edit().putInt("dropbox", 1).apply();
                            dlg.dismiss();
                            break;

                        // Unlinking logs out and clears the flag but keeps the dialog open. Close
                        // dismisses it.
                        case R.id.radioUnlink:
                            dropboxApi.logOut();
                            preferences.edit().putInt("dropbox", 0).apply();
                            break;
                    }
                }
            });
            buttonClose.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     dlg.dismiss();
                 }
            });
            dlg.show();
        }
    }

    //-------------------------------------------------------------------
    // Opción BASE DE DATOS
    //-------------------------------------------------------------------
    private void optionDatabase(){

        // Landscape tablets get the database screen as a dialog built here. Everything else goes
        // to ActivityDatabase. The backup helpers below are wired up only on this tablet path.
        if(func.isTabletLandscape() && ! activity.isFinishing()){
            String backupAutomatic = preferences.getString("backup_automatic","no");
            fileManager = new FileManager(context, activity);
            final Dialog dlg = dialog.buildDialog(R.layout.dialog_for_tablet);
            final TextView textTitle = dialog.setTitleDialog(R.id.titleDialog);
            final ViewGroup container =  (ViewGroup)dlg.findViewById(R.id.frameContainer);
            // The fragment layout is inflated without a parent and is only added to the dialog's
            // frame container just before show.
            View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_database, null);
            final Theme appTheme = new Theme(context, view);
            appTheme.setTextView(R.id.text1);
            textTitle.setText(func.getstr(R.string.dialog_database));

            CheckBox checkBackup = appTheme.setCheckBoxNormal(R.id.checkBackup);
            // Automatic backup is stored as "si" or "no", with "no" as the default.
            if (backupAutomatic.equals("si"))checkBackup.setChecked(true);
            else checkBackup.setChecked(false);

            // Lets fileManager fill its counters into views of this inflated layout, styled
            // through the local appTheme rather than the fragment's own.
            fileManager.setDatabaseCounters(appTheme);
            Button buttonBackup = appTheme.setButton(R.id.buttonBackup);
            Button buttonRestore = appTheme.setButton(R.id.buttonRestore);
            Button buttonReset = appTheme.setButton(R.id.buttonReset);
            Button buttonOk = dialog.setButtonDialog(R.id.buttonOk);
            TextView textVersion = appTheme.setTextView(R.id.textVersion);
            textVersion.setText(func.getDatabaseVersion());
            final TextView textLastBackup = appTheme.setTextView(R.id.textLastBackup);
            textLastBackup.setText(fileManager.getDateLastBackup());
            TextView textActivateTest = (TextView)view.findViewById(R.id.textActivateTest);
            // Hidden entry point for test data. activateTest counts the taps, so only repeated
            // tapping reaches the confirmation.
            textActivateTest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activateTest();
                }
            });

            // The checkbox writes "si" or "no" on every change, independent of the OK button.
            checkBackup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    String backup = "no";
                    if (isChecked) backup = "si";
                    preferences.edit().putString("backup_automatic", backup).apply();
                }
            });
            //Guardar copia
            buttonBackup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogBackup(textLastBackup);
                }
            });
            //Restaurar
            buttonRestore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogListBackups();
                }
            });
            //Reiniciar
            buttonReset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reset is delegated entirely to fileManager; this dialog refreshes no
                    // counters afterwards.
                    fileManager.resetDatabase();
                }
            });
            // OK
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                }
            });
            // The view is attached to the dialog's container after all its listeners are set, and
            // before show.
            container.addView(view);
            dlg.show();
        }
        else{
            // The non-tablet path starts the activity with a slide-in transition. This fragment
            // keeps no reference to it.
            startActivity(new Intent(context, ActivityDatabase.class));
            getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }

    /**
     * With a license, FileShare handles the backup; without one, dialogShare asks before
     * fileManager.createBackup runs. In both cases the last-backup label is then refreshed from
     * fileManager.
     */
    private void dialogBackup(TextView textLastBackup){
        // Si es PRO
        if(func.isPRO()){
            FileShare fileShare = new FileShare(context, activity);
            fileShare.setFileBackup();
        }
        // no es PRO muestro dialogo
        else
            dialogShare();

        textLastBackup.setText(fileManager.getDateLastBackup());
    }

    //-------------------------------------------------------------------
    // Dialogo para compartir backup con la versión free
    //-------------------------------------------------------------------
    private void dialogShare(){
        // Reuses the share layout for the free backup. The file name, icons and hidden format and
        // share rows are fixed, so Send can only create the local backup.
        if (!activity.isFinishing()) {
            final Dialog dlg = dialog.buildDialog(R.layout.dialog_share);
            dialog.setTextDialog(R.id.text1);
            dialog.setTextDialog(R.id.text2);
            dialog.setTextDialog(R.id.text3);
            TextView textFileName = (TextView)dlg.findViewById(R.id.textFileName);
            ImageView imageFormat = (ImageView)dlg.findViewById(R.id.imageFile);
            ImageView imageShare = (ImageView)dlg.findViewById(R.id.imageShare);
            LinearLayout layoutFormat = (LinearLayout)dlg.findViewById(R.id.layoutFormat);
            LinearLayout layoutShare = (LinearLayout)dlg.findViewById(R.id.layoutShare);
            Button buttonSend = dialog.setButtonDialog(R.id.buttonSend);
            Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);

            // The file name shown is a fixed label, set here rather than read from fileManager.
            textFileName.setText("database.db");
            imageFormat.setImageResource(R.drawable.database);
            imageShare.setImageResource(R.drawable.cellphone);
            layoutFormat.setVisibility(View.GONE);
            layoutShare.setVisibility(View.GONE);
            imageFormat.setEnabled(false);

            // Botón enviar
            buttonSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Creates the backup, then dismisses. A Cancel press does neither.
                    fileManager.createBackup();
                    dlg.dismiss();
                }
            });
            // Botón cancelar
            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                }
            });
            dlg.show();
        }
    }

    /**
     * Lists existing backups in the reused schedule layout, with its info text hidden. Tapping a
     * row restores it, Clear all asks before deleting, and Close refreshes the database state.
     */
    private void dialogListBackups(){
        if(! activity.isFinishing()){
            // The list is loaded once, when the dialog opens. deleteAllBackups reloads it with the
            // same argument after deleting.
            final List<RowFileBackup> list = fileManager.getListBackups(true);
            final Dialog dlg = dialog.buildDialog(R.layout.dialog_shedule);
            final TextView titleDialog = dialog.setTitleDialog(R.id.titleDialog);
            final TextView textInfo = dialog.setTextDialog(R.id.textInfo);
            final ListView listBackups = dialog.setListviewDialog(R.id.listShedule);
            final Button buttonClearAll = dialog.setButtonDialog(R.id.buttonCleanAll);
            final Button buttonClose = dialog.setButtonDialog(R.id.buttonClose);
            textInfo.setVisibility(View.GONE);
            titleDialog.setText(R.string.dialog_backup);
            listBackups.setAdapter(new AdapterFileBackup(context, list));
            listBackups.setClickable(false);

            listBackups.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long _id) {
                    // Each row carries its own file and type, and both are handed to
                    // restoreDatabase unchanged.
                    RowFileBackup row = (RowFileBackup) parent.getItemAtPosition(position);
                    fileManager.restoreDatabase(row.getFile(), row.getType());
                }
            });

            // Botón borrar todo
            buttonClearAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button is disabled before the confirmation opens, so a second tap cannot
                    // stack another confirmation dialog.
                    buttonClearAll.setEnabled(false);
                    deleteAllBackups(listBackups);
                }
            });

            // Botón cerrar
            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Restoring may have replaced the data, so the database change handling and
                    // counters run before the dialog closes.
                    updateDatabase();
                    dlg.dismiss();
                }
            });
            dlg.show();
        }
    }

    /**
     * Confirmation for deleting every backup. On yes it deletes, reloads the list and sets a new
     * adapter on the ListView passed in, so the open backup list shows the result at once.
     */
    private void deleteAllBackups(final ListView listBackups){
        if (!activity.isFinishing()) {
            final Dialog dlg = dialog.buildDialog(R.layout.dialog_confirm);
            YoYo.with(Techniques.StandUp).duration(1000).playOn(dlg.findViewById(R.id.titleDialog));
            TextView text = dialog.setTextDialog(R.id.textBody);
            Button buttonOk = dialog.setButtonDialog(R.id.buttonOk);
            Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);
            text.setText(func.getstr(R.string.message_question_10));
            buttonOk.setText(func.getstr(R.string.button_yes));
            buttonCancel.setText(func.getstr(R.string.button_no));

            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is fetched again after deleting rather than cleared locally, so the
                    // view reflects whatever files fileManager still finds.
                    fileManager.deleteAllBackups();
                    List<RowFileBackup> list = fileManager.getListBackups(true);
                    listBackups.setAdapter(new AdapterFileBackup(context, list));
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
    }

    /**
     * Opens a writable database from a new Database helper and passes it to onDatabaseChanged. It
     * then has fileManager refresh its counters, which relies on fileManager having been set by
     * optionDatabase.
     */
    private void updateDatabase(){
        Database database = new Database(context);
        SQLiteDatabase sqLiteDatabase = database.getWritableDatabase();
        database.onDatabaseChanged(sqLiteDatabase);
        fileManager.updateDatabaseCounters();
    }

    /**
     * Every call builds a new Database. The confirmation only appears from the third tap on, and
     * only if the "movimientos" table is empty; otherwise an attention dialog is shown instead.
     */
    private void activateTest(){
        Database database = new Database(context);
        if(counter<3) counter++;
        else{
            // Loading test data is refused while any movements exist, so existing records are
            // never mixed with generated ones.
            if(!database.isEmpty("movimientos"))
                dialog.createDialog(R.string.message_attention_20, "", R.layout.dialog_attention);
            else{
                if (!activity.isFinishing()) {
                    final Dialog dlg = dialog.buildDialog(R.layout.dialog_confirm);
                    YoYo.with(Techniques.StandUp).duration(1000).playOn(dlg.findViewById(R.id.titleDialog));
                    TextView text = dialog.setTextDialog(R.id.textBody);
                    Button buttonOk = dialog.setButtonDialog(R.id.buttonOk);
                    Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);
                    text.setText("Activate test mode?");

                    buttonOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The confirmation closes before TestData starts, and TestData gets
                            // the same fileManager used by this database dialog.
                            dlg.dismiss();
                            TestData testData = new TestData(context, fileManager);
                            testData.execute();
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
            }
        }
    }

    //-------------------------------------------------------------------
    // Opción CONTRASEÑA
    //-------------------------------------------------------------------
    private void optionPassword(){
        // The dialog shows the stored protection state. The password and email fields are enabled
        // only while the checkbox is ticked, and Save either validates and stores a password or
        // clears every password setting.
        if (!activity.isFinishing()){
            final Dialog dlg = dialog.buildDialog(R.layout.dialog_password);
            final String protection = preferences.getString("protection", "");
            final String password = preferences.getString("password", "");
            final String email = preferences.getString("password_email", "");
            dialog.setTextDialog(R.id.text1);
            dialog.setTextDialog(R.id.text2);
            dialog.setTextDialog(R.id.text3);
            dialog.setTextDialog(R.id.text4);
            final CheckBox checkProtection = dialog.setCheckBoxDialog(R.id.checkActivar);
            final EditText editPassword1 = dialog.setEditDialog(R.id.editPassword1);
            final EditText editPassword2 = dialog.setEditDialog(R.id.editPassword2);
            final EditText editEmail = dialog.setEditDialog(R.id.editEmail);
            Button buttonSave = dialog.setButtonDialog(R.id.buttonSave);
            Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);

            // With protection on, both password fields are prefilled with the stored password.
            // With it off, the fields start disabled, though the stored email is still shown.
            if (protection.equals("si")){
                checkProtection.setChecked(true);
                editPassword1.setText(password);
                editPassword2.setText(password);
            }
            else{
                editPassword1.setEnabled(false);
                editPassword2.setEnabled(false);
                editEmail.setEnabled(false);
            }
            editEmail.setText(email);

            // Ticking the box only enables or disables the three fields. Nothing is stored until
            // Save.
            checkProtection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                editPassword1.setEnabled(isChecked);
                editPassword2.setEnabled(isChecked);
                editEmail.setEnabled(isChecked);
                }
            });

            buttonSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String pass = editPassword1.getText().toString();

                    // Checks run in order: empty, then contains a space, then matches the second
                    // field. For example, "ab c" stops at the space check, while "abc" against
                    // "abd" reaches the mismatch message. Only a plain space is tested, not other
                    // whitespace.
                    if (checkProtection.isChecked()){

                        // Muestro Error: Contraseña vacia
                        if (pass.equals(""))
                            dialog.createDialog(R.string.message_attention_08, "", R.layout.dialog_attention);

                            // Muestro Error: La contraseña no debe contener espacios
                        else if (pass.indexOf(" ") > -1)
                            dialog.createDialog(R.string.message_attention_08, "", R.layout.dialog_attention);

                            // Si coinciden...
                        else if (pass.equals(editPassword2.getText().toString())){
                            // Protection, password and email are written as three separate edits;
                            // the dialog then confirms and closes. On a failed check the dialog
                            // stays open.
                            preferences.edit().putString("protection", "si").apply();
                            preferences.edit().putString("password", pass).apply();
                            preferences.edit().putString("password_email", editEmail.getText().toString()).apply();
                            dialog.createDialog(R.string.message_information_03, "", R.layout.dialog_information);
                            dlg.dismiss();
                        }

                        // Muestro Error: Las contraseñas no coinciden
                        else
                            dialog.createDialog(R.string.message_attention_09, "", R.layout.dialog_attention);
                    }
                    else{
                        // An unticked box on Save disables protection, stores "no" and empties the
                        // password and email.
                        dlg.dismiss();
                        preferences.edit().putString("protection", "no").apply();
                        preferences.edit().putString("password", "").apply();
                        preferences.edit().putString("password_email", "").apply();
                    }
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
    }

    //-------------------------------------------------------------------
    // Opción Valorar app
    //-------------------------------------------------------------------
    private void optionRateApp(){
        // Asks the user to rate the app. OK opens the store listing for func.getPackageApp(), and
        // both buttons close the dialog.
        if (!activity.isFinishing()) {
            final Dialog dlg = dialog.buildDialog(R.layout.dialog_rate_app);
            YoYo.with(Techniques.Tada).duration(1000).playOn(dlg.findViewById(R.id.imageHeart));
            dialog.setTextDialog(R.id.text1);
            dialog.setTextDialog(R.id.text2);
            Button buttonOk = dialog.setButtonDialog(R.id.buttonOk);
            Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);

            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The market scheme is tried first. If no installed app handles it, the
                    // ActivityNotFoundException leads to the same listing at the store's web
                    // address.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://" + func.getPackageApp())
                        ));
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/" + func.getPackageApp())
                        ));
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
    }

    //-------------------------------------------------------------------
    // Opción acerca de licencia
    //-------------------------------------------------------------------
    private void optionAboutPRO(){
        // Tablet form of the PRO information. The about_pro fragment layout is styled and placed
        // in the dialog, and Buy opens the store entry for the license package.
        if(func.isTabletLandscape() && ! activity.isFinishing()){
            final Dialog dlg = dialog.buildDialog(R.layout.dialog_for_tablet);
            final TextView textTitle = dialog.setTitleDialog(R.id.titleDialog);
            final ViewGroup container = (ViewGroup)dlg.findViewById(R.id.frameContainer);
            View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_about_pro, null);
            final Theme appTheme = new Theme(context, view);
            appTheme.setScrollMain(R.id.scrollMain);
            appTheme.setTextView(R.id.text1);
            appTheme.setTextView(R.id.text2);
            appTheme.setTextView(R.id.text3);
            appTheme.setTextView(R.id.text4);
            appTheme.setTextView(R.id.text5);
            appTheme.setTextView(R.id.text6);
            appTheme.setTextView(R.id.text7);
            appTheme.setTextView(R.id.text8);
            appTheme.setTextView(R.id.text9);
            appTheme.setTextView(R.id.text10);
            appTheme.setTextView(R.id.text11);
            appTheme.setTextView(R.id.text12);
            appTheme.setTextView(R.id.text13);
            appTheme.setTextView(R.id.text14);
            appTheme.setTextView(R.id.text15);
            appTheme.setTextView(R.id.text16);
            appTheme.setTextView(R.id.text17);
            appTheme.setTextView(R.id.text18);
            appTheme.setTextView(R.id.text19);
            Button buttonBuy = appTheme.setButton(R.id.buttonBuy);
            Button buttonOk = dialog.setButtonDialog(R.id.buttonOk);
            textTitle.setText(func.getstr(R.string.title_activity_about_pro));
            buttonBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Same two-step store launch as the rate option, but for
                        // func.getPackageLicense() and started on the cached activity.
                        activity.startActivity(new Intent(
                                Intent.ACTION_VIEW, Uri.parse("market://" + func.getPackageLicense())));
                    } catch (ActivityNotFoundException e) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/" + func.getPackageLicense())));
                    }
                }
            });
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                }
            });
            container.addView(view);
            dlg.show();
        }
        else{
            startActivity(new Intent(context, ActivityAboutPRO.class));
            getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }

    //-------------------------------------------------------------------
    // Opción desarrollo
    //-------------------------------------------------------------------
    private void optionDevelopment(){
        // Tablet form of the development screen. Its three buttons lead to the FAQ page, the
        // suggestions flow and the translation dialog.
        if(func.isTabletLandscape() && ! activity.isFinishing()){
            final Dialog dlg = dialog.buildDialog(R.layout.dialog_for_tablet);
            final TextView textTitle = dialog.setTitleDialog(R.id.titleDialog);
            final ViewGroup container = (ViewGroup)dlg.findViewById(R.id.frameContainer);
            View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_development, null);
            final Theme appTheme = new Theme(context, view);
            appTheme.setTextView(R.id.text0);
            appTheme.setTextView(R.id.text1);
            appTheme.setTextView(R.id.text2);
            appTheme.setTextView(R.id.text3);
            appTheme.setTextView(R.id.text4);
            Button buttonFAQ = appTheme.setButton(R.id.buttonFAQ);
            Button buttonSuggestions = appTheme.setButton(R.id.buttonSuggestions);
            Button buttonTranslations = appTheme.setButton(R.id.buttonTranslations);
            textTitle.setText(func.getstr(R.string.title_activity_development));

            // The contributions header and its cells are styled here. The buttons have no
            // listeners on these views.
            appTheme.setDialogLayout(R.id.layoutMain);
            appTheme.setHeaderText(R.id.textContributions);
            appTheme.setCellNormal(R.id.textElment1);
            appTheme.setCellNormal(R.id.textElment2);
            appTheme.setCellNormal(R.id.textElment3);
            appTheme.setCellNormal(R.id.textElment4);
            appTheme.setCellNormal(R.id.textElment5);
            appTheme.setCellNormal(R.id.textElment6);
            appTheme.setCellNormal(R.id.textElment7);
            appTheme.setCellNormal(R.id.textElment8);
            appTheme.setCellNormal(R.id.textElment9);

            //Boton más información
            buttonFAQ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the FAQ page in a browser chosen by the system.
                    openLink();
                }
            });

            //Boton sugerencias
            buttonSuggestions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogReadFAQ();
                }
            });

            //Boton traducciones
            buttonTranslations.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogTranslations();
                }
            });

            Button buttonOk = dialog.setButtonDialog(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                }
            });
            container.addView(view);
            dlg.show();
        }
        else{
            startActivity(new Intent(context, ActivityDevelopment.class));
            getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }

    //Abrir link FAQ
    private void openLink(){
        // The English page is the default. The Spanish page is used only when the string resource
        // lenguage reads exactly "spanish".
        String url ="http://www.app-faq.example/faq_english.html";
        if(func.getstr(R.string.lenguage).equals("spanish"))
            url ="http://www.app-faq.example/faq_spanish.html";
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(browser);
    }

    // Pregunta si se leyó el FAQ: sí abre las sugerencias, no abre el FAQ
    private void dialogReadFAQ(){
        // A gate before suggestions. Yes means the FAQ has been read and goes on to
        // dialogSuggestions; No closes the dialog and opens the FAQ instead.
        if (!activity.isFinishing()) {
            final Dialog dlg = dialog.buildDialog(R.layout.dialog_confirm);
            YoYo.with(Techniques.StandUp).duration(1000).playOn(dlg.findViewById(R.id.titleDialog));
            TextView text = dialog.setTextDialog(R.id.textBody);
            Button buttonOk = dialog.setButtonDialog(R.id.buttonOk);
            Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);
            text.setText(R.string.message_question_14);

            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                    dialogSuggestions();
                }
            });

            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                    openLink();
                }
            });
            dlg.show();
        }
    }

    //Dialogo para enviar sugerencias
    private void dialogSuggestions(){
        // Collects free text and sends it as an email. The device details and app version are
        // added automatically.
        if (!activity.isFinishing()) {
            final Dialog dlg = dialog.buildDialog(R.layout.dialog_suggestions);
            final EditText editBody = dialog.setEditDialog(R.id.editBody);
            Button buttonSend = dialog.setButtonDialog(R.id.buttonSend);
            Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);
            dialog.setTextDialog(R.id.textEmail);
            // Send starts disabled. func.getWatcher is given both the field and the button, so
            // typing is what drives its state.
            buttonSend.setEnabled(false);
            editBody.addTextChangedListener(func.getWatcher(editBody, buttonSend));

            // Botón enviar
            buttonSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The body is the typed text, a blank line, then the lines from getDeviceInfo.
                    // The subject is the app folder label and version from getAppVersion.
                    String text = editBody.getText().toString() + "\n \n" + getDeviceInfo();
                    Intent email = new Intent(Intent.ACTION_SEND);
                    email.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                    email.putExtra(Intent.EXTRA_SUBJECT, getAppVersion());
                    email.putExtra(Intent.EXTRA_TEXT, text);
                    // The message/rfc822 type makes the chooser offer mail apps, titled with the
                    // app name.
                    email.setType("message/rfc822");
                    startActivity(Intent.createChooser(email,func.getstr(R.string.app_name)));
                    dlg.dismiss();
                }
            });

            // Botón cancelar
            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dlg.dismiss();
                }
            });
            dlg.show();
        }
    }

    // Dialogo para enviar traducciones
    private void dialogTranslations(){
        // Lets the user pick one of the app's strings and propose a new wording. The picked text
        // is kept in originalString and copied into the edit field.
        if (!activity.isFinishing()) {
            final Dialog dlg = dialog.buildDialog(R.layout.dialog_translate);
            final TextView spinerString = dialog.setSpinnerDialog(R.id.spinnerString);
            final EditText editString = dialog.setEditDialog(R.id.editString);
            Button buttonSend = dialog.setButtonDialog(R.id.buttonSend);
            Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);
            dialog.setTextDialog(R.id.text1);
            dialog.setTextDialog(R.id.text2);
            buttonSend.setEnabled(false);
            editString.addTextChangedListener(func.getWatcher(editString, buttonSend));

            spinerString.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This inner dlg hides the outer one inside the listener, so dismissing it
                    // closes only the picker list.
                    if (!activity.isFinishing()) {
                        final Dialog dlg = dialog.buildDialog(R.layout.dialog_list_choice);
                        final List<String> list = getListStrings();
                        final ListView listChoice = (ListView)dlg.findViewById(R.id.listChoice);
                        listChoice.setAdapter(new ArrayAdapter<>(dlg.getContext(),
                                android.R.layout.simple_list_item_1, list));
                        listChoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The picked string is stored and also written into the field,
                                // which changes the text and so triggers the watcher.
                                originalString = list.get(position);
                                editString.setText(originalString);
                                dlg.dismiss();
                            }
                        });
                        dlg.show();
                    }
                }
            });

            // Botón enviar
            buttonSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Send is refused when nothing was ever picked or the text is unchanged.
                    // Sending "Save" back as "Save" shows the attention message instead of an
                    // email.
                    if(originalString == null || originalString.equals(editString.getText().toString()))
                        dialog.createDialog(R.string.message_attention_15, "", R.layout.dialog_attention);
                    else{
                        // The body has the language resource, then the old and new text, each
                        // quoted on its own line. With language "spanish", picking 'Save' and
                        // typing 'Guardar' gives "spanish", "'Save' ", "->", "'Guardar'".
                        String text = func.getstr(R.string.lenguage) + "\n'"
                                + originalString + "' \n->\n'" + editString.getText().toString() + "'";
                        Intent email = new Intent(Intent.ACTION_SEND);
                        email.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                        email.putExtra(Intent.EXTRA_SUBJECT, getAppVersion() + " sugerencia de traducción");
                        email.putExtra(Intent.EXTRA_TEXT, text);
                        email.setType("message/rfc822");
                        startActivity(Intent.createChooser(email,func.getstr(R.string.app_name)));
                        dlg.dismiss();
                    }
                }
            });

            // Botón cancelar
            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dlg.dismiss();
                }
            });
            dlg.show();
        }
    }

    // Obtengo la versión de la aplicación
    private String getAppVersion(){
        // Returns the app folder label, a space and the versionName. If the package lookup fails,
        // a "?" stands in for the version.
        String result = func.getstr(R.string.app_folder);
        String version = "?";
        try {
            PackageManager p = context.getPackageManager();
            version = p.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result + " " + version;
    }

    // Obtengo los datos del dispositivo
    private String getDeviceInfo() {
        // Each part ends with a newline, so the result is one "Label: value" line per field, with
        // the package line last and no trailing newline.
        String id = "Device: " + Build.DEVICE + "\n";
        String model = "Model: " + Build.MODEL + "\n";
        String serial = "Serial: " + Build.SERIAL + "\n";
        String devideID =  "ID: " + Build.ID + "\n";
        String display =  "Display: " + Build.DISPLAY + "\n";
        String android =  "Android: " + Build.VERSION.RELEASE + "\n";
        String pakage = "mic.app.gastosdiarios";

        // The package reported follows the license check, not the running package name.
        if(func.isPRO()) pakage =  "mic.app.gastosdiarios_licencia";
        String country;

        // Country comes from the SIM's ISO code. On devices where R.bool.isTablet is true, it is
        // replaced with the country of the current configuration locale.
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        country = "Country: " + tm.getSimCountryIso() + "\n";
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);

        if(isTablet){
            Configuration config = context.getResources().getConfiguration();
            Locale locale  = config.locale;
            country = "Country: " + locale.getCountry() + "\n";
        }

        // Concatenated in a fixed order: device, model, serial, ID, display, Android release,
        // country, package.
        return id + model + serial + devideID + display + android + country + "Package: " + pakage;
    }

    //--------------------------------------------------------
    // Obtengo una lista con todos los strings de la app
    //--------------------------------------------------------
    private List<String> getListStrings() {
        // Reflection over the generated R.string class gives one field per string resource. Each
        // field's name is the key tested below, and its int value is the id that func.getstr
        // resolves.
        Field[] fields = R.string.class.getFields();
        List<String> list = new ArrayList<>();

        try {
            for (int i = 0; i < fields.length; i++) {
                String key = fields[i].getName();

                // The listed keys are left out of the list users can pick for translation. Any
                // other key is resolved to its text in the current language and added.
                if (
                        !(key.equals("about_app_1"))
                                && !(key.equals("developer_name"))
                                && !(key.equals("about_app_5"))
                                && !(key.equals("text_empty"))
                                && !(key.equals("lenguage"))
                                && !(key.equals("operation_text_5"))
                                && !(key.equals("main_number_1"))
                                && !(key.equals("main_number_2"))
                                && !(key.equals("list_report_text_2"))
                                && !(key.equals("datepicker_text"))
                                && !(key.equals("timepicker_text"))
                                && !(key.equals("main_number_3"))
                                && !(key.equals("list_mov_text_2"))
                                && !(key.equals("list_mov_text_3"))
                                && !(key.equals("list_mov_text_4"))
                                && !(key.equals("list_operation_text_08"))
                                && !(key.equals("infinite_symbol"))
                                && !(key.equals("message_attention_20"))
                        )
                    list.add(func.getstr(fields[i].getInt(R.string.class)));
            }
        } catch (Exception ignored) {
        }
        // The HashSet removes duplicate texts, so two keys sharing the same wording appear once.
        // Collections.sort then orders the result by plain String comparison, which puts uppercase
        // before lowercase.
        HashSet<String> hash = new HashSet<>();
        hash.addAll(list);
        list.clear();
        list.addAll(hash);
        Collections.sort(list);
        return list;
    }

    //-------------------------------------------------------------------
    // Opción informacion
    //-------------------------------------------------------------------
    private void optionHelp(){
        // Tablet form of the help screen. Every icon and text in the help layout is styled through
        // the local Theme before the view is added to the dialog.
        if(func.isTabletLandscape() && ! activity.isFinishing()){
            final Dialog dlg = dialog.buildDialog(R.layout.dialog_for_tablet);
            final TextView textTitle = dialog.setTitleDialog(R.id.titleDialog);
            final ViewGroup container = (ViewGroup)dlg.findViewById(R.id.frameContainer);
            View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_help, null);
            Button buttonOk = dialog.setButtonDialog(R.id.buttonOk);
            final Theme appTheme = new Theme(context, view);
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
            appTheme.setTextView(R.id.text_movement_list);
            appTheme.setTextView(R.id.text_budgets);
            appTheme.setTextView(R.id.text_report_by_date);
            appTheme.setTextView(R.id.text_report_by_category);
            appTheme.setTextView(R.id.text_trends);
            appTheme.setTextView(R.id.text_agenda);
            appTheme.setTextView(R.id.text_accounts);
            appTheme.setTextView(R.id.text_frequent_records);
            appTheme.setTextView(R.id.text_projections);
            appTheme.setTextView(R.id.text_settings);
            textTitle.setText(func.getstr(R.string.title_activity_help));

            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                }
            });
            container.addView(view);
            dlg.show();
        }
        else{
            startActivity(new Intent(context, ActivityHelp.class));
            getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }

    /**
     * Reports a screen view named after this class's simple name to the application's default
     * Google Analytics tracker. The application object must be an AnalyticsApplication, or the
     * cast fails.
     */
    private void handleScreenTrackingAnalytics () {
        AnalyticsApplication application = (AnalyticsApplication)activity.getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName(getClass().getSimpleName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
