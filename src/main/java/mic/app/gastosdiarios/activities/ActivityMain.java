/*
 * Builds and drives the app's single main screen. It sets up preferences, the database, the theme,
 * the toolbar, the navigation drawer, the floating add menu and the ad banner, then swaps one
 * content fragment at a time into a shared container. All navigation goes through displayFragment,
 * which takes a drawer row index or a special code, applies the PRO gate, hides every toolbar
 * button and then shows only the ones the chosen screen uses. Many views are public static fields
 * so other classes and the static updateTheme can reach them; each rerun of the setup methods
 * reassigns them. Startup work continues in a background task, which then offers a data restore
 * and asks for storage permission.
 */
package mic.app.gastosdiarios.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.adapters.AdapterDrawer;
import mic.app.gastosdiarios.files.Database;
import mic.app.gastosdiarios.files.FileManager;
import mic.app.gastosdiarios.files.VerifyUpdatesOnDatabase;
import mic.app.gastosdiarios.floatingbutton.FloatingActionButton;
import mic.app.gastosdiarios.floatingbutton.FloatingActionMenu;
import mic.app.gastosdiarios.floatingbutton.SubActionButton;
import mic.app.gastosdiarios.fragments.FragmentAboutNewVersion;
import mic.app.gastosdiarios.fragments.FragmentAccounts;
import mic.app.gastosdiarios.fragments.FragmentAddExpense;
import mic.app.gastosdiarios.fragments.FragmentAddIncome;
import mic.app.gastosdiarios.fragments.FragmentAgenda;
import mic.app.gastosdiarios.fragments.FragmentBudgets;
import mic.app.gastosdiarios.fragments.FragmentFrequentRecords;
import mic.app.gastosdiarios.fragments.FragmentHome;
import mic.app.gastosdiarios.fragments.FragmentMovementList;
import mic.app.gastosdiarios.fragments.FragmentProgress;
import mic.app.gastosdiarios.fragments.FragmentProjections;
import mic.app.gastosdiarios.fragments.FragmentReportByCategory;
import mic.app.gastosdiarios.fragments.FragmentReportByDate;
import mic.app.gastosdiarios.fragments.FragmentSettings;
import mic.app.gastosdiarios.fragments.FragmentTransfer;
import mic.app.gastosdiarios.fragments.FragmentTrends;
import mic.app.gastosdiarios.rows.RowDrawer;
import mic.app.gastosdiarios.rows.RowFileBackup;
import mic.app.gastosdiarios.utils.AnalyticsApplication;
import mic.app.gastosdiarios.utils.CustomDialog;
import mic.app.gastosdiarios.utils.FrequentRecords;
import mic.app.gastosdiarios.utils.Function;
import mic.app.gastosdiarios.utils.Theme;
import mic.app.gastosdiarios.widgets.WidgetHandler;

/**
 * Ends up with one fragment in R.id.frameContainer at a time. Its toolbar, drawer and
 * floating-button state must match whichever fragment code was last accepted.
 */
public class ActivityMain extends AppCompatActivity {

    /**
     * Log tag used by the startup task's opening message.
     */
    private static final String TAG = "GastosDiarios";

    /**
     * Static so the static updateTheme and the inner listeners can use them; onCreate reassigns
     * all three, so they always belong to the most recently created instance.
     */
    private static Context context;
    private static Function func;
    private static SharedPreferences preferences;

    /**
     * Created in openDatabase and closed only on the exiting back press in onBackPressed.
     */
    private static Database database;
    private FileManager fileManager;
    private CustomDialog dialog;

    /**
     * Public static toolbar views are reassigned on every setToolbar call, so references held
     * elsewhere go stale after a tablet configuration change.
     */
    public static Toolbar toolbar;
    public static TextView textTitle, spinnerCategories;
    /**
     * displayFragment hides all of these together, and each screen case turns back on only the
     * buttons it needs.
     */
    public static ImageButton actionButtonAccount, actionButtonAdd, actionButtonConfig,
            actionButtonAddCategories, actionButtonMenu, actionButtonSave, actionButtonSearch,
            actionButtonShare, actionButtonSheduled, actionButtonTransfer;
    /**
     * Search and category-filter bars inside the toolbar; restoreToolbar hides both when leaving
     * search or filter mode.
     */
    public static RelativeLayout layoutSearch;
    public static RelativeLayout layoutCategories;
    public static TextView textFilter;
    public static EditText editSearch;
    public static ImageView imageCancelSearch;
    public static ImageView imageCancelFilter;
    /**
     * Shown only on the about-new-version screen; tapping it ends that screen for good.
     */
    private Button actionButtonIGetIt;

    /**
     * Adapter and list are static so updateTheme can recolor the drawer and redraw its rows.
     */
    private static ListView drawerListview;
    private static AdapterDrawer adapterDrawer;
    /**
     * Drawer rows in display order; a row's index is the position that displayFragment receives.
     */
    private ArrayList<RowDrawer> listDrawer;
    public static ActionBarDrawerToggle drawerToggle;
    private static Theme appTheme;

    /**
     * Drawer container views, plus a landscape panel that gets the same themed background.
     */
    public static LinearLayout layoutDrawer;
    public static LinearLayout layoutLandScape;
    public static DrawerLayout drawerLayout;

    private LinearLayout layoutBanner;
    private AdView mAdView;

    /**
     * Request codes matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_WRITE_PERMISSION = 0;
    private static final int REQUEST_ACCOUNT_PERMISSION = 1;

    /**
     * Codes 0 to 12 equal drawer row indices (5 and 9 are section headers, so they have no
     * constant). Negative codes are screens outside the drawer, and 101 to 103 are the add and
     * transfer forms.
     */
    private static final int FRAGMENT_PROGRESS = -1;
    private static final int FRAGMENT_ABOUT_NEW_VERSION = -2;
    private static final int FRAGMENT_HOME = 0;
    private static final int FRAGMENT_MOVEMENT_LIST = 1;
    private static final int FRAGMENT_AGENDA = 2;
    private static final int FRAGMENT_ACCOUNTS = 3;
    private static final int FRAGMENT_BUDGETS = 4 ;
    private static final int FRAGMENT_REPORTS_BY_DATE = 6;
    private static final int FRAGMENT_REPORTS_BY_CATEGORY = 7;
    private static final int FRAGMENT_TRENDS = 8;
    private static final int FRAGMENT_FREQUENT_RECORDS = 10;
    private static final int FRAGMENT_PROJECTIONS = 11;
    private static final int FRAGMENT_SETTINGS = 12;
    private static final int FRAGMENT_ADD_INCOME = 101;
    private static final int FRAGMENT_ADD_EXPENSE = 102;
    private static final int FRAGMENT_TRANSFER = 103;

    /**
     * Main floating button and its sub-buttons; the transfer sub-button joins the menu only for
     * PRO users.
     */
    public static FloatingActionButton floatingActionButton;
    public static SubActionButton buttonAddIncome, buttonAddExpense, buttonTransfer;
    public static FloatingActionMenu actionMenu;

    /**
     * Set by the first back press and cleared 2000 ms later; a second press inside that window
     * exits.
     */
    private boolean doubleBackToExitPressedOnce = false;
    private String title;
    /**
     * Last code accepted by displayFragment. A tablet configuration change redisplays it, and
     * onResume and onBackPressed branch on it.
     */
    private int currentFragment;
    private boolean isTablet, isLandscape;
    /**
     * True only while home, movement list or agenda is shown; displayFragment resets it to false
     * before picking the new screen.
     */
    private boolean isFragmentforFAB = true;
    /**
     * Tracks whether this class last made the floating button visible, so showFloatingButton acts
     * only when it is currently hidden.
     */
    private boolean isFABVisibleNow = false;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Startup order matters. Shared helpers and the theme come first because every setup
        // method uses them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        func = new Function(context);
        preferences = func.getSharedPreferences();
        fileManager = new FileManager(context, this);
        appTheme = new Theme(this, getWindow().getDecorView().findViewById(android.R.id.content));
        dialog = new CustomDialog(this, this);

        // Must run before reading "show_update_fragment" below, because a freshly seeded database
        // stores false there so new installs skip the about screen.
        openDatabase();
        // Stores "is_pro" before the setup methods that branch on func.isPRO() build the menu,
        // drawer and banner.
        checkLicenseOnDevice();
        setFloatingButton();
        // The toolbar must exist before setListDrawer passes it to the drawer toggle.
        setToolbar();
        setListDrawer();
        setBanner();

        boolean isShowUpdateFragment = preferences.getBoolean("show_update_fragment", true);
        if(isShowUpdateFragment) {
            displayFragment(FRAGMENT_ABOUT_NEW_VERSION); //first show about
        } else {
            displayFragment(FRAGMENT_HOME); //first show
        }
        // Runs after the first fragment has been committed. When it finishes, the restore dialog
        // and the permission request follow.
        new Initialize().execute();
        resetAdsCounters();
        handleScreenTrackingAnalytics();
        // May open the question about how to add records straight away, on top of the first
        // screen.
        confirmWayToAddRecords();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the toggle's hamburger icon in step with the new configuration.
        drawerToggle.onConfigurationChanged(newConfig);

        // isTablet is only ever set to true here or in setListDrawer, never cleared.
        if(getResources().getBoolean(R.bool.isTablet)) {
            isTablet = true;
        }
        isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;

        // On tablets the whole layout is inflated again and every view is rebuilt, so the portrait
        // or landscape variant applies. The current screen is then shown again in the new
        // container. Phones only update the toggle and the isLandscape flag.
        if(isTablet) {
            setContentView(R.layout.activity_main);
            setFloatingButton();
            setToolbar();
            setListDrawer();
            setBanner();
            displayFragment(currentFragment);
        }
    }

    private void setToolbar() {
        // The theme both finds and styles the toolbar, and the theme helpers below do the same for
        // the buttons and fields.
        toolbar = appTheme.setToolbar(R.id.toolbar);
        setSupportActionBar(toolbar);

        textTitle = (TextView) toolbar.findViewById(R.id.textTitle);
        // The built-in title is turned off; titles show in the custom textTitle instead (see
        // setToolbarTitle).
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // Toolbar text color, reused to tint the two cancel icons so they match the theme.
        int color = appTheme.getToolbarTextColor();

        actionButtonAccount = appTheme.setActionButton(R.id.actionButtonAccount);
        actionButtonAdd = appTheme.setActionButton(R.id.actionButtonAdd);
        actionButtonConfig = appTheme.setActionButton(R.id.actionButtonConfig);
        actionButtonAddCategories = appTheme.setActionButton(R.id.actionButtonAddCategories);
        actionButtonSave = appTheme.setActionButton(R.id.actionButtonSave);
        actionButtonSheduled = appTheme.setActionButton(R.id.actionButtonSheduled);
        actionButtonTransfer = appTheme.setActionButton(R.id.actionButtonTransfer);
        actionButtonShare = appTheme.setActionButton(R.id.actionButtonShare);
        actionButtonSearch = appTheme.setActionButton(R.id.actionButtonSearch);
        actionButtonMenu = appTheme.setActionButton(R.id.actionButtonMenu);

        layoutSearch = (RelativeLayout) toolbar.findViewById(R.id.layoutSearch);
        editSearch = appTheme.setEditText(R.id.editSearch);
        ((View) editSearch.getParent()).setBackgroundResource(appTheme.getBackgroundResource());
        imageCancelSearch = (ImageView) toolbar.findViewById(R.id.imageCancelSearch);
        appTheme.changeDrawableColor(imageCancelSearch, color);
        imageCancelFilter = (ImageView) toolbar.findViewById(R.id.imageCancelFilter);
        appTheme.changeDrawableColor(imageCancelFilter, color);

        layoutCategories = (RelativeLayout) toolbar.findViewById(R.id.layoutCategories);
        spinnerCategories = appTheme.setSpinner(R.id.spinnerCategories);
        ((View) spinnerCategories.getParent()).setBackgroundResource(appTheme.getBackgroundResource());

        textFilter = (TextView) toolbar.findViewById(R.id.textFilter);
        textFilter.setTextColor(getResources().getColor(R.color.grey_500));

        actionButtonIGetIt = (Button) toolbar.findViewById(R.id.actionButtonIGetIt);
        // Storing false keeps the about screen from opening on the next launch, and the user goes
        // straight to home.
        actionButtonIGetIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferences.edit().putBoolean("show_update_fragment", false).apply();
                displayFragment(FRAGMENT_HOME);
            }
        });

        // Applies to tablets only. Landscape unlocks the drawer and removes the hamburger and the
        // navigation icon. Portrait locks the drawer closed and shows a menu icon instead.
        if(isTablet) {
            if (isLandscape) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                drawerToggle.setDrawerIndicatorEnabled(false);
                toolbar.setNavigationIcon(null);

            } else {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                drawerToggle.setDrawerIndicatorEnabled(true);
                toolbar.setNavigationIcon(R.drawable.ic_action_menu);
            }
            // Redraws the indicator after its enabled state changed.
            drawerToggle.syncState();
        }
    }

    private void setFloatingButton() {
        // The main button's background comes from the theme, so updateTheme can recolor it later;
        // the sub-buttons keep fixed colors.
        floatingActionButton = FloatingButton(R.drawable.fab_image_edit, appTheme.getFloatingButtonBackgroundDrawable());
        buttonTransfer = NewSubActionButton(R.drawable.fab_image_transfer, R.drawable.floating_button_purple);
        buttonAddIncome = NewSubActionButton(R.drawable.fab_image_income, R.drawable.floating_button_green);
        buttonAddExpense = NewSubActionButton(R.drawable.fab_image_expense, R.drawable.floating_button_red);

        // PRO builds a three-item menu with transfer first; free users get only income and
        // expense.
        if(func.isPRO()) {
            actionMenu = new FloatingActionMenu.Builder(this)
                    .addSubActionView(buttonTransfer)
                    .addSubActionView(buttonAddIncome)
                    .addSubActionView(buttonAddExpense)
                    .attachTo(floatingActionButton)
                    .enableAnimations()
                    .build();
        } else {
            actionMenu = new FloatingActionMenu.Builder(this)
                    .addSubActionView(buttonAddIncome)
                    .addSubActionView(buttonAddExpense)
                    .attachTo(floatingActionButton)
                    .enableAnimations()
                    .build();
        }
    }

    private void setListDrawer(){
        // Order defines positions. Tapping the fourth row sends 3, which is FRAGMENT_ACCOUNTS. The
        // single-argument rows at indices 5 and 9 are section headers that displayFragment
        // ignores.
        listDrawer = new ArrayList<>();
        listDrawer.add(new RowDrawer(R.drawable.drawer_home, R.string.title_activity_home, false));
        listDrawer.add(new RowDrawer(R.drawable.drawer_movement_list, R.string.title_activity_movement_list, false));
        // The rows built with true as the third argument (agenda, accounts, budgets, trends,
        // projections) are all screens that displayFragment withholds from non-PRO users.
        listDrawer.add(new RowDrawer(R.drawable.drawer_agenda, R.string.title_activity_agenda, true));
        listDrawer.add(new RowDrawer(R.drawable.drawer_accounts, R.string.title_activity_accounts, true));
        listDrawer.add(new RowDrawer(R.drawable.drawer_budgets, R.string.title_activity_budgets, true));

        listDrawer.add(new RowDrawer(R.string.drawer_section_03));
        listDrawer.add(new RowDrawer(R.drawable.drawer_report_by_date, R.string.title_activity_report_by_date, false));
        listDrawer.add(new RowDrawer(R.drawable.drawer_report_by_category, R.string.title_activity_report_by_category, false));
        listDrawer.add(new RowDrawer(R.drawable.drawer_trends, R.string.title_activity_trends, true));

        listDrawer.add(new RowDrawer(R.string.drawer_section_04));
        listDrawer.add(new RowDrawer(R.drawable.drawer_frequent_records, R.string.title_activity_frequent_records, false));
        listDrawer.add(new RowDrawer(R.drawable.drawer_projections, R.string.title_activity_projections, true));

        listDrawer.add(new RowDrawer(R.drawable.drawer_settings, R.string.title_activity_settings, false));

        layoutDrawer = (LinearLayout) findViewById(R.id.layoutDrawer);
        layoutDrawer.setBackgroundResource(appTheme.getDrawerBackgroundResource());

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        layoutLandScape = (LinearLayout) findViewById(R.id.layoutLandscape);
        layoutLandScape.setBackgroundResource(appTheme.getDrawerBackgroundResource());

        drawerListview = appTheme.setListDrawer(R.id.listSliderMenu);
        drawerListview.setOnItemClickListener(new SlideMenuClickListener());
        // The adapter gets the PRO flag so it can render the rows for either kind of user.
        adapterDrawer = new AdapterDrawer(getApplicationContext(), listDrawer, func.isPRO());
        drawerListview.setAdapter(adapterDrawer);

        // The floating button is hidden while the drawer is open and comes back when it closes,
        // still subject to showFloatingButton's rules.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name) {
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                hideFloatingButton();
                invalidateOptionsMenu();
            }
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                showFloatingButton();
                invalidateOptionsMenu();
            }
        };

        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.setDrawerIndicatorEnabled(true);

        // The tablet-landscape check can also set isTablet here. In that case drawerLayout is
        // hidden entirely, and in tablet portrait it stays visible.
        if(func.isTabletLandscape()) {
           isTablet = true;
           isLandscape = true;
        }
        if(isTablet) {
            if (isLandscape) {
                drawerLayout.setVisibility(View.GONE);
            } else {
                drawerLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Static and uses only static fields, so it can run without an instance reference. It needs
     * setToolbar and setListDrawer to have run, or the views it touches are null. It refreshes the
     * theme, then reapplies colors and backgrounds to every themed view.
     */
    public static void updateTheme() {
        appTheme.update();

        int color = appTheme.getToolbarTextColor();
        textTitle.setTextColor(color);
        appTheme.changeDrawableColor(actionButtonAdd, color);
        appTheme.changeDrawableColor(actionButtonAccount, color);
        appTheme.changeDrawableColor(actionButtonAddCategories, color);
        appTheme.changeDrawableColor(actionButtonConfig, color);
        appTheme.changeDrawableColor(actionButtonMenu, color);
        appTheme.changeDrawableColor(actionButtonSave, color);
        appTheme.changeDrawableColor(actionButtonSearch, color);
        appTheme.changeDrawableColor(actionButtonShare, color);
        appTheme.changeDrawableColor(actionButtonSheduled, color);
        appTheme.changeDrawableColor(actionButtonTransfer, color);

        // The search field and spinner are fetched again through the theme so they pick up the new
        // style, and their parents get the new background.
        editSearch = appTheme.setEditText(R.id.editSearch);
        spinnerCategories = appTheme.setSpinner(R.id.spinnerCategories);
        ((View) editSearch.getParent()).setBackgroundResource(appTheme.getBackgroundResource());
        ((View) spinnerCategories.getParent()).setBackgroundResource(appTheme.getBackgroundResource());
        appTheme.changeDrawableColor(imageCancelSearch, color);
        appTheme.changeDrawableColor(imageCancelFilter, color);

        layoutDrawer.setBackgroundResource(appTheme.getDrawerBackgroundResource());
        layoutLandScape.setBackgroundResource(appTheme.getDrawerBackgroundResource());
        toolbar.setBackgroundResource(appTheme.getToolbarBackgroundResource());
        drawerListview.setBackgroundResource(appTheme.getDrawerBackgroundResource());
        // Makes the drawer rows redraw with the updated theme.
        adapterDrawer.notifyDataSetChanged();

        floatingActionButton.setBackgroundResource(appTheme.getFloatingButtonBackgroundDrawable());
    }

    private void displayFragment(int position) {
        // Positions 5 and 9 are the drawer's section headers, so tapping them does nothing.
        if(position != 5 && position != 9) { //section label
            // A non-PRO user asking for a gated screen only gets the license dialog.
            // currentFragment, the buttons and the container stay unchanged.
            if(!func.isPRO() && (position == FRAGMENT_ACCOUNTS || position == FRAGMENT_AGENDA || position == FRAGMENT_BUDGETS
                    || position == FRAGMENT_TRENDS || position == FRAGMENT_TRANSFER || position == FRAGMENT_PROJECTIONS)) {
                dialog.dialogLicenseRequired();

            } else {
                Fragment fragment = null;
                // Defaults to hiding the floating button; only the home, movement list and agenda
                // cases set it back to true.
                isFragmentforFAB = false;

                currentFragment = position;
                // Recomputed on each navigation, so updateFAB uses the current orientation.
                isLandscape = func.isTabletLandscape();

                // Closes an open floating menu so its sub-buttons don't stay over the new screen.
                if(actionMenu.isOpen()) {
                    actionMenu.close(true);
                }

                // Every toolbar action is hidden first, so buttons from the previous screen never
                // carry over.
                actionButtonAccount.setVisibility(View.GONE);
                actionButtonAdd.setVisibility(View.GONE);
                actionButtonAddCategories.setVisibility(View.GONE);
                actionButtonConfig.setVisibility(View.GONE);
                actionButtonMenu.setVisibility(View.GONE);
                actionButtonSave.setVisibility(View.GONE);
                actionButtonSearch.setVisibility(View.GONE);
                actionButtonShare.setVisibility(View.GONE);
                actionButtonSheduled.setVisibility(View.GONE);
                actionButtonTransfer.setVisibility(View.GONE);
                actionButtonIGetIt.setVisibility(View.GONE);

                // Drawer codes highlight their row, set the title and close the drawer; negative
                // codes skip this. setChecked indexes listDrawer directly, so the position must be
                // below its 13 entries.
                if(position >= 0) {
                    setChecked(position);
                    drawerLayout.closeDrawer(layoutDrawer);
                }

                switch (position) {
                    case FRAGMENT_PROGRESS:
                        fragment = new FragmentProgress();
                        break;

                    case FRAGMENT_ABOUT_NEW_VERSION:
                        title = func.getstr(R.string.app_name);
                        actionButtonIGetIt.setVisibility(View.VISIBLE);
                        fragment = new FragmentAboutNewVersion();
                        break;

                    case FRAGMENT_HOME:
                        isFragmentforFAB = true;
                        actionButtonConfig.setVisibility(View.VISIBLE);
                        fragment = new FragmentHome();
                        break;

                    case FRAGMENT_MOVEMENT_LIST:
                        isFragmentforFAB = true;
                        actionButtonMenu.setVisibility(View.VISIBLE);
                        actionButtonSearch.setVisibility(View.VISIBLE);
                        // The account selector appears only for PRO users, and the report, trends
                        // and agenda cases follow the same pattern.
                        if(func.isPRO()) {
                            actionButtonAccount.setVisibility(View.VISIBLE);
                        }
                        fragment = new FragmentMovementList();
                        break;

                    case FRAGMENT_AGENDA:
                        isFragmentforFAB = true;
                        if(func.isPRO()) {
                            actionButtonAccount.setVisibility(View.VISIBLE);
                        }
                        fragment = new FragmentAgenda();
                        break;

                    case FRAGMENT_ACCOUNTS:
                        actionButtonTransfer.setVisibility(View.VISIBLE);
                        actionButtonAdd.setVisibility(View.VISIBLE);
                        fragment = new FragmentAccounts();
                        break;

                    case FRAGMENT_BUDGETS:
                        if(func.isPRO()) {
                            actionButtonAdd.setVisibility(View.VISIBLE);
                        }
                        fragment = new FragmentBudgets();
                        break;

                    case FRAGMENT_REPORTS_BY_DATE:
                        if(func.isPRO()) {
                            actionButtonAccount.setVisibility(View.VISIBLE);
                        }
                        fragment = new FragmentReportByDate();
                        break;

                    case FRAGMENT_REPORTS_BY_CATEGORY:
                        if(func.isPRO()) {
                            actionButtonAccount.setVisibility(View.VISIBLE);
                        }
                        fragment = new FragmentReportByCategory();
                        break;

                    case FRAGMENT_TRENDS:
                        if(func.isPRO()) {
                            actionButtonAccount.setVisibility(View.VISIBLE);
                        }
                        fragment = new FragmentTrends();
                        break;

                    case FRAGMENT_FREQUENT_RECORDS:
                        actionButtonSheduled.setVisibility(View.VISIBLE);
                        actionButtonAdd.setVisibility(View.VISIBLE);
                        fragment = new FragmentFrequentRecords();
                        break;

                    case FRAGMENT_PROJECTIONS:
                        actionButtonSave.setVisibility(View.VISIBLE);
                        fragment = new FragmentProjections();
                        break;

                    // Settings shows no toolbar actions and no floating button.
                    case FRAGMENT_SETTINGS:
                        fragment = new FragmentSettings();
                        break;

                    // Both add forms show save plus a button for adding categories; the transfer
                    // form shows only save.
                    case FRAGMENT_ADD_INCOME:
                        actionButtonSave.setVisibility(View.VISIBLE);
                        actionButtonAddCategories.setVisibility(View.VISIBLE);
                        fragment = new FragmentAddIncome();
                        break;

                    case FRAGMENT_ADD_EXPENSE:
                        actionButtonSave.setVisibility(View.VISIBLE);
                        actionButtonAddCategories.setVisibility(View.VISIBLE);
                        fragment = new FragmentAddExpense();
                        break;

                    case FRAGMENT_TRANSFER:
                        actionButtonSave.setVisibility(View.VISIBLE);
                        fragment = new FragmentTransfer();
                        break;
                }

                // Applies the flag chosen above. Hiding also closes the menu, while showing still
                // depends on the user preference.
                if(isFragmentforFAB) {
                    showFloatingButton();
                } else {
                    hideFloatingButton();
                }

                if (fragment != null && toolbar != null) {
                    // Clears menu items left by the previous screen. replace() leaves the new
                    // fragment as the only one in the container.
                    toolbar.getMenu().clear();
                    getSupportFragmentManager().beginTransaction().replace(R.id.frameContainer, fragment).commit();

                } else {
                    Log.e("MainActivity", "Error in creating fragment");
                }
            }
        }
    }

    private void setBanner() {
        // Free users get a banner ad; PRO users have the banner area hidden.
        layoutBanner = (LinearLayout) findViewById(R.id.layoutBanner);

        if(!func.isPRO()) {
            layoutBanner.setBackgroundResource(appTheme.getBackgroundResource());
            // An earlier AdView, left over when the layout is rebuilt on a tablet, is destroyed
            // before its replacement is made.
            if(mAdView != null) {
                mAdView.destroy();
            }
            mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(func.getstr(R.string.google_ads_banner_id));
            layoutBanner.addView(mAdView);

            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdFailedToLoad(int error) {
                    // A failed load hides the banner area, so no empty strip is left.
                    layoutBanner.setVisibility(View.GONE);
                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdLoaded() {
                    // Lifts the floating button above the loaded banner before the banner is
                    // shown.
                    updateFAB(true);
                    layoutBanner.setVisibility(View.VISIBLE);
                }
            });

            // Emulators receive test ads instead of live ones.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .build();
            mAdView.loadAd(adRequest);

        } else {
            layoutBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only when the button is hidden. It shows the button when the "show_floating_button"
     * preference (default true here) is on and the current screen uses it. Example: closing the
     * drawer on Settings leaves it hidden, because isFragmentforFAB is false there.
     */
    private void showFloatingButton() {
        if(!isFABVisibleNow) {
            boolean isFABEnabled = preferences.getBoolean("show_floating_button", true);
            if (isFABEnabled) {
                if(isFragmentforFAB) {
                    floatingActionButton.setVisibility(View.VISIBLE);
                    isFABVisibleNow = true;
                }
            } else {
                isFABVisibleNow = false;
            }
        }
    }

    private void hideFloatingButton() {
        // Closes the menu first, so no sub-buttons stay visible after the main button disappears.
        if(actionMenu.isOpen()) {
            actionMenu.close(true);
        }
        floatingActionButton.setVisibility(View.GONE);
        isFABVisibleNow = false;
    }

    /**
     * Wraps the icon drawable in an ImageView and builds the main button with the given background
     * drawable resource.
     */
    private FloatingActionButton FloatingButton(int icon, int background) {
        ImageView imageView = new ImageView(this);
        imageView.setImageDrawable(getResources().getDrawable(icon));
        return new FloatingActionButton.Builder(this)
                .setContentView(imageView)
                .setBackgroundDrawable(background)
                .build();
    }

    /**
     * Same pattern for sub-buttons, except the background is passed as a Drawable.
     */
    private SubActionButton NewSubActionButton(int icon, int background) {
        SubActionButton.Builder itemBuilder = new SubActionButton.Builder(this);
        itemBuilder.setBackgroundDrawable(getResources().getDrawable(background));
        ImageView itemIcon = new ImageView(this);
        itemIcon.setImageDrawable(getResources().getDrawable(icon));
        return itemBuilder.setContentView(itemIcon).build();
    }

    /**
     * Portrait only. It moves the floating button to the bottom right and adds the banner height
     * to its bottom margin. Example: a 16 px margin and a 50 px banner give a bottom margin of 66
     * px.
     */
    private void updateFAB(boolean isBannerLoaded) {
        if(!isLandscape) {
            int size = getResources().getDimensionPixelSize(R.dimen.action_button_size);
            int margin = getResources().getDimensionPixelSize(R.dimen.action_button_margin);
            int marginBottom = margin;
            if(isBannerLoaded) {
                marginBottom = mAdView.getHeight() + margin;
            }
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.RIGHT);
            layoutParams.setMargins(margin, margin, margin, marginBottom);
            floatingActionButton.setLayoutParams(layoutParams);
        }
    }

    /**
     * Passes the tapped row's index straight to displayFragment as the screen code.
     */
    private class SlideMenuClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            displayFragment(position);
        }
    }

    private void setChecked(int position) {
        // Only one row is checked at a time; every row is cleared before the chosen one is marked.
        for(RowDrawer drawer : listDrawer) {
            drawer.setChecked(false);
        }
        RowDrawer row = listDrawer.get(position);
        row.setChecked(true);

        // The title shown is the checked row's string resource, resolved to text.
        title = func.getstr(row.getItem());
        setToolbarTitle(title);

        adapterDrawer.notifyDataSetChanged();
    }

    /**
     * Sets both the toolbar's own title and the custom textTitle; the action bar's title display
     * was turned off in setToolbar.
     */
    public void setToolbarTitle(String newTitle) {
        toolbar.setTitle(newTitle);
        textTitle.setText(newTitle);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the hamburger icon with the drawer's restored open or closed state.
        drawerToggle.syncState();
    }

    /**
     * Slow startup work runs in doInBackground. onPostExecute runs on the UI thread once it
     * finishes, and the returned value is always null.
     */
    class Initialize extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            Log.i(TAG, "Opening application Daily Expenses...");
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The restore offer comes first, then the permission request, both after the
            // background cleanup has run.
            dialogRecoverData();
            reviewWritePermission();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // A password screen still open from startup is finished here.
            Activity activityPassword = ActivityPassword.getInstance();
            if (activityPassword != null) {
                activityPassword.finish();
            }
            // Landscape counts only on tablets, so phones in landscape keep the portrait floating
            // button layout in updateFAB.
            isLandscape = getResources().getBoolean(R.bool.isTablet) &&
                    getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

            FrequentRecords freq = new FrequentRecords(context);
            freq.updateShedule("");

            // Constructed only for what its constructor does; the object is not kept.
            new VerifyUpdatesOnDatabase(context);
            // Clears the backup and temporary directories on every launch.
            fileManager.cleanDirectoryBackup();
            fileManager.cleanDirectoryTemporal();
            return null;
        }
    }

    /**
     * Offers a restore only when all of these hold: the preference allows it, at least one backup
     * exists, the "movimientos" table is empty, and the activity is not finishing.
     */
    private void dialogRecoverData() {
        boolean showRecoverData = preferences.getBoolean("show_recover_data", true);
        if (showRecoverData) {
            final List<RowFileBackup> list = fileManager.getListBackups(false);

            if (!list.isEmpty() && database.isEmpty("movimientos") && !isFinishing()) {
                final Dialog dlg = dialog.buildDialog(R.layout.dialog_recover_data);
                Button buttonOk = dialog.setButtonDialog(R.id.buttonOk);
                Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);
                final CheckBox checkDontShow = dialog.setCheckBoxDialog(R.id.checkDontShow);

                // Checking the box turns the offer off for later launches; unchecking does not
                // turn it back on.
                checkDontShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            preferences.edit().putBoolean("show_recover_data", false).apply();
                        }
                    }
                });

                buttonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Restores the first backup in the returned list, then closes the dialog.
                        fileManager.restoreDatabase(list.get(0).getFile(), "older_version");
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
    }

    /**
     * PRO requires the license companion package to be installed in one of two accepted versions.
     * A wrong version shows a warning and counts as free. The result is stored under "is_pro";
     * onResume runs this again, so installing or removing the package takes effect when the user
     * returns.
     */
    private void checkLicenseOnDevice() {
        boolean pro;

        if(func.isPackageExisted("mic.app.gastosdiarios_licencia")) {
            if(func.isRightVersion("1.5.8") || func.isRightVersion("1.5.9")) {
                pro = true;
            } else {
                Toast.makeText(this, R.string.message_attention_34, Toast.LENGTH_SHORT).show();
                pro = false;
            }
            // Whenever the companion package is present, "show_about_pro" is set to "no", whatever
            // its version.
            preferences.edit().putString("show_about_pro", "no").apply();
            Log.i("GastosDiarios", "mic.app.gastosdiarios_licencia");

        } else {
            pro = false;
            Log.i("GastosDiarios", "mic.app.gastosdiarios");
        }

        preferences.edit().putBoolean("is_pro", pro).apply();
    }

    /**
     * Each launch resets the interstitial and add-record counters and the interstitial delay flag.
     */
    private void resetAdsCounters() {
        preferences.edit().putInt("interstitial_counter", 1).apply();
        preferences.edit().putInt("add_records_counter", 1).apply();
        preferences.edit().putBoolean("interstitial_delay", true).apply();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The license is checked again, then the home-screen widget values are reloaded and
        // redrawn.
        checkLicenseOnDevice();
        WidgetHandler widget = new WidgetHandler(this,this);
        widget.getValues();
        widget.update();

        if(mAdView != null) {
            mAdView.resume();
        }
        // The home title is restored, since another screen may have changed the toolbar text while
        // this activity was paused.
        if(currentFragment == FRAGMENT_HOME) {
            setToolbarTitle(getResources().getString(R.string.title_activity_home));
        }
        // The floating button comes back only on screens that use it, and not while the menu is
        // open.
        if(isFragmentforFAB) {
            if(!isFABVisibleNow && !actionMenu.isOpen()) {
                showFloatingButton();
            }
        }

        // On the first launch the drawer slides open after 2000 ms, once; the flag is cleared when
        // the delayed task runs.
        boolean firstOpen = preferences.getBoolean("first_open", true);
        if(firstOpen) {
            drawerLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    drawerLayout.openDrawer(Gravity.LEFT);
                    preferences.edit().putBoolean("first_open", false).apply();
                }
            }, 2000);
        }
    }

    @Override
    public void onPause() {
        // The ad is paused before super.onPause and destroyed before super.onDestroy.
        if(mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if(mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Every back press closes the drawer first.
        drawerLayout.closeDrawer(layoutDrawer);

        // Leaving the movement list while search or filter mode is on restores the normal toolbar.
        if(currentFragment == FRAGMENT_MOVEMENT_LIST) {
            if (FragmentMovementList.isSearchModeEnable() || FragmentMovementList.isFilterModeEnable()) {
                restoreToolbar();
            }
        }

        // Any screen other than home goes back to home. Example: from Trends, the first press
        // shows home and the exit toast, and a second press within 2000 ms exits.
        if(currentFragment != FRAGMENT_HOME) {
            displayFragment(FRAGMENT_HOME);
        }

        // The second press finishes through super.onBackPressed, then writes an automatic backup
        // and closes the static database.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            fileManager.createAutomaticBackup();
            database.closeDatabase();

        } else {
            this.doubleBackToExitPressedOnce = true;
            // The first press closes the floating menu and shows the exit hint. It arms a 2000 ms
            // window during which another press exits.
            if(actionMenu.isOpen()) {
                actionMenu.close(true);
            }
            func.toast(R.string.message_toast_10);

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    /**
     * Ends both movement-list modes and gives back the drawer and the normal title, config button
     * and floating button. The floating button is set visible directly, without going through
     * showFloatingButton or isFABVisibleNow.
     */
    private void restoreToolbar() {
        FragmentMovementList.setSearchModeEnable(false);
        FragmentMovementList.setFilterModeEnable(false);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        drawerToggle.setDrawerIndicatorEnabled(true);
        layoutCategories.setVisibility(View.GONE);
        layoutSearch.setVisibility(View.GONE);
        actionButtonConfig.setVisibility(View.VISIBLE);
        textTitle.setVisibility(View.VISIBLE);
        floatingActionButton.setVisibility(View.VISIBLE);
        drawerToggle.syncState();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editSearch, InputMethodManager.SHOW_FORCED);
    }

    private void openDatabase() {
        database = new Database(context);
        // An empty "categorias" table is taken to mean a new database. It is seeded with
        // categories named from the cash string and with accounts, and the about screen is
        // switched off.
        if(database.isEmpty("categorias")) {
            database.createCategories(func.getstr(R.string.cash));
            database.createAccounts(true);
            func.toast(R.string.message_toast_03);
            preferences.edit().putBoolean("show_update_fragment", false).apply();
        }
        // These two tables are seeded independently, so a table that is missing on its own is
        // filled again even in an existing database.
        if(database.isEmpty("cardviews")) {
            database.createCardviews(false);
        }
        if(database.isEmpty("cuentas")) {
            database.createAccounts(false);
        }
    }

    /**
     * The question is asked only when the floating button preference is off (read with default
     * false here) and the database reports that the add buttons haven't been shown yet.
     */
    private void confirmWayToAddRecords() {
        boolean isVisibleFloatingButton = preferences.getBoolean("show_floating_button", false);
        if(!isVisibleFloatingButton) {
            if(!database.isShownViewButtonsAdd()) {
                dialogWayToAddRecords();
            }
        }
    }

    /**
     * "Yes" turns the preference on and shows the floating button right away; "No" only closes the
     * dialog and stores nothing here.
     */
    private void dialogWayToAddRecords() {
        if (!isFinishing()) {
            final Dialog dlg = dialog.buildDialog(R.layout.dialog_confirm);
            TextView text = dialog.setTextDialog(R.id.textBody);
            Button buttonOk = dialog.setButtonDialog(R.id.buttonOk);
            Button buttonCancel = dialog.setButtonDialog(R.id.buttonCancel);

            text.setText(R.string.message_information_10);
            buttonOk.setText(func.getstr(R.string.button_yes));
            buttonCancel.setText(func.getstr(R.string.button_no));

            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    preferences.edit().putBoolean("show_floating_button", true).apply();
                    showFloatingButton();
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

    private void reviewWritePermission() {
        // Only Android 6.0 (API 23) and later need a runtime request; older versions grant the
        // permission at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_PERMISSION);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_WRITE_PERMISSION:
                // An empty result array means the request was interrupted, and it is treated like
                // a denial. Denial shows an information dialog, and approval shows a confirmation
                // toast.
                if (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    dialog.createDialog(R.string.message_information_08, "", R.layout.dialog_information);
                } else {func.toast(R.string.message_toast_12);
                }
                break;

            case REQUEST_ACCOUNT_PERMISSION:
                // Denial for this code shows a different information dialog; approval shows
                // nothing.
                if (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    dialog.createDialog(R.string.message_information_09, "", R.layout.dialog_information);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Sends one screen-view hit named after this class. Custom dimension 1 carries "pro_user" for
     * PRO users, and dimension 2 carries "free_user" for others.
     */
    private void handleScreenTrackingAnalytics() {
        String user = "";
        int index;

        if(func.isPRO()) {
            user = "pro_user";
            index = 1;
        } else {
            user = "free_user";
            index = 2;
        }

        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName(this.getClass().getSimpleName());
        mTracker.send(new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(index, user).build());
    }

}
